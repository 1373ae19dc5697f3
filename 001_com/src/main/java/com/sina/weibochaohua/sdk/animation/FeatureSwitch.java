/*
 * Holds feature switches as static fields, each filled once at class load through readFlag.
 * readFlag returns false for every key, so every switch read through it is off. A few public
 * accessors expose some of these fields. The nested FeedSwitch instead reads its key on each call
 * through its own readFlag, which also returns false. newSpannable is a text helper kept alongside
 * the switches.
 */
package com.sina.weibochaohua.sdk.animation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 功能开关
 */
public class FeatureSwitch {

    /**
     * Public and mutable, so any caller can change it at run time; it is not tied to readFlag.
     */
    public static boolean testFlag = false;
    private static boolean debugOverride = false;

    /**
     * Final static fields are read once when the class initializes and then never change for the
     * life of the process.
     */
    public final static boolean feedBackLauncherDelay = readFlag("feed_back_launcher_delay");
    // 点赞态动效
    private static boolean likeAttitudeEnabled = readFlag("feed_like_attitude_enable");
    private static boolean profileFilterGroupEnabled = readFlag("feed_profile_filter_group_enable");
    private final static boolean superPageFollowGuide = readFlag("feed_super_page_follow_guide_view");
    public final static boolean netFatalErrorLogEnabled = readFlag("feed_net_fatal_error_log_enable");
    public final static boolean userProfileDetailReform = readFlag("feed_userprofile_detail_reform_enable");
    // RecyclerView 替换
    public final static boolean recyclerViewReplace = readFlag("feed_recyclerview_replace");
    public final static boolean contentTrendNewStyle = readFlag("feed_content_trend_new_style");
    // 模糊处理
    private final static boolean blurEnabled = readFlag("feed_blur_enable");
    // 记录feed时间
    private final static boolean recordFeedTime = readFlag("feed_record_feed_time");

    private final static boolean redEnvelopesFollowEnabled = readFlag("wb_biz_android_redenvelopes_follow_enable");

    // 所有开关当前都为关闭
    private static boolean readFlag(String key) {
        return false;
    }
    /**
     * 使用SpannableStringBuilder而不使用SpannableString，避免长文时切割的问题
     * @param string
     * @return
     */
    public static Spannable newSpannable(CharSequence string) {
        // The builder copies the given text together with any spans it carries, and the returned
        // object can still be edited.
        return new SpannableStringBuilder(string);
    }

    public static boolean isLikeAttitudeEnabled() {
        return likeAttitudeEnabled;
    }

    public static boolean isFeedEnabled() {
        // A constant true that depends on no flag.
        return true;
    }

    public static boolean isRecyclerViewReplaceEnabled() {
        return recyclerViewReplace;
    }


    public static class FeedSwitch {
        /**
         * This is separate from the outer readFlag, and it is evaluated on every call rather than
         * once at class load.
         */
        private static boolean readFlag(String key) {
            return false;
        }

        // 正反馈动画效果开关
        public static boolean isPositiveFeedbackAnimationEnabled() {
            return readFlag("feed_positive_feedback_animation_effect_enable");
        }

        /**
         * 一级业务线一级页“关注&更多”公共按钮重构开关
         *
         * @return 是否开启重构
         */
        public static boolean isPageCommonButtonEnabled() {
            return readFlag("feed_page_common_button_reconstruct");
        }

        /**
         * 是否重构了Adapter中的列表
         */
        public static boolean isAdapterListRefactored() {
            return readFlag("feed_adapter_list_refactor");
        }

        public static boolean isImageBugTraceEnabled() {
            return readFlag("feed_image_bug_trace_enable");
        }
    }
}
