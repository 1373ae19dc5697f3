/*
 * Offers checks on a Status that return false for null, and saves a comment like count under the
 * key weibo_cmt_like_count in the default key-value store.
 */
package com.sina.weibochaohua.sdk.utils;

import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.regex.Pattern;

public class StatusUtils {
    private static final String TAG = StatusUtils.class.getSimpleName();
    /**
     * Matches one tag from < to the next >, e.g. <a href=x>; a > inside an attribute value ends
     * the match early.
     */
    private static Pattern HTML_TAG_PATTERN = Pattern.compile("<[^>]+>");
    public static int count = 0;

    public static boolean isPlaceMblog(Status mblog) {
        if (mblog == null)
            return false;

        return mblog.isPlaceMblog();
    }

    /**
     * 判断微博类型是否为1
     */
    public static boolean isMblogTypeOne(Status mblog) {
        return mblog != null && mblog.getMblogType() == 1;
    }

    /**
     * 当前来源文本是否可点击
     *
     * @param weibo 微博
     */
    public static boolean isSourceClickable(Status weibo) {
        if (weibo == null) {
            return false;
        } else {
            int result = weibo.getSourceAllowClick();
            return isClickAllowed(result);
        }
    }

    public static boolean isClickAllowed(int result) {
        // Only 1 allows a click; 0, 2 or any other value does not.
        return result == 1;
    }

    /**
     * 保存评论喜欢的数量
     */
    public static void saveCommentLikeCount(int count) {
        KeyValueStore.getDefaultPreferences(CommonUtils.getAppContext()).edit().putInt("weibo_cmt_like_count", count).apply();
    }
}
