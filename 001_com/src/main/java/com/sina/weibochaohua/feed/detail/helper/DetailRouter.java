/*
 * Builds the URIs and intents that open a post's detail page or a bulletin comment page. The URI
 * forms are assembled as plain query strings and parsed with Uri.parse; the intent forms target
 * DetailWeiboActivity directly. openDetail routes its intent through RouterManager from a
 * PageContext, while buildDetailIntent only returns the intent for the caller to start.
 */
package com.sina.weibochaohua.feed.detail.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.detail.DetailWeiboActivity;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.StatusUtils;

public class DetailRouter {

    public static Uri buildBulletinCommentUri(String rootId, String id, String isShowBulletin, String comeFrom) {
        NullSafety.requireNonNull(rootId);
        NullSafety.requireNonNull(isShowBulletin);
        StringBuilder uriBuilder = new StringBuilder("wbchaohua://detailbulletincomment?");
        //rootid
        uriBuilder.append("comment_id").append("=").append(rootId);
        //isshowbulletin
        uriBuilder.append("&")
                .append("is_show_bulletin")
                .append("=")
                .append(isShowBulletin);
        //rootcomment_from
        if (!TextUtils.isEmpty(comeFrom)) {
            // Only added when comeFrom is non-null and non-empty, so an empty value never appears
            // as root_comment_from=.
            uriBuilder.append("&").append("root_comment_from").append("=").append(comeFrom);
        }
        //anchorid
        if (!TextUtils.isEmpty(id)) {
            // Here id is sent as anchor_id, while rootId goes out as comment_id.
            uriBuilder.append("&").append("anchor_id").append("=").append(id);
        }
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * 构造器
     */
    public static class DetailUriBuilder {

        private String blogId;
        private int tab;
        private boolean needScrollToTab;
        private String anchorId;
        private String mark;
        private int blogType;
        private String analysisExtra;
        /**
         * -1 means no bulletin flag, so build leaves out is_show_bulletin until a value of 0 or
         * more is set.
         */
        private int bulletinType = -1;

        public DetailUriBuilder setBlogId(String blogId) {
            this.blogId = blogId;
            return this;
        }

        /**
         * mark and blogType are set together because build writes them as a pair or not at all.
         */
        public DetailUriBuilder setMark(String mark, int blogType) {
            this.mark = mark;
            this.blogType = blogType;
            return this;
        }

        public DetailUriBuilder setAnalysisExtra(String extra) {
            this.analysisExtra = extra;
            return this;
        }

        public DetailUriBuilder setBulletinType(int bulletinType) {
            this.bulletinType = bulletinType;
            return this;
        }

        public Uri build() {
            // blogId is the only required value; every other setter is optional.
            NullSafety.requireNonNull(blogId);
            StringBuilder uriBuilder = new StringBuilder("wbchaohua://detail?");
            //mblogid
            uriBuilder.append("mblogid").append("=").append(blogId);
            //tab
            if (tab > 0) {
                // Only positive tabs are written, so tab 0 is left to the receiver's default.
                uriBuilder.append("&").append("tab").append("=").append(tab);
            }
            //is scroll to tab
            uriBuilder.append("&").append("need_scroll_to_tab").append("=").append(needScrollToTab ? 1 : 0);
            //anchorcomment id
            if (!TextUtils.isEmpty(anchorId)) {
                uriBuilder.append("&").append("anchor_id").append("=").append(anchorId);
            }
            // blogType starts at 0, so a non-empty mark alone is enough to add both mark and
            // blogtype=0; a negative blogType drops both.
            if (!TextUtils.isEmpty(mark) && blogType >= 0) {
                uriBuilder.append("&")
                        .append("mark")
                        .append("=")
                        .append(mark);
                uriBuilder.append("&")
                        .append("blogtype")
                        .append("=")
                        .append(blogType);
            }
            if (!TextUtils.isEmpty(analysisExtra)) {
                uriBuilder.append("&")
                        .append("analysisextra")
                        .append("=")
                        .append(analysisExtra);
            }
            // Unlike the tab check, 0 passes here and is written as is_show_bulletin=0.
            if (bulletinType >= 0) {
                uriBuilder.append("&").append("is_show_bulletin").append("=").append(bulletinType);
            }
            return Uri.parse(uriBuilder.toString());
        }
    }

    /**
     * 打开detail页面
     */
    public static void openDetail(PageContext pageContext, Status mblog) {
        // A status that StatusUtils.isPlaceMblog reports as a placeholder opens nothing.
        if (!StatusUtils.isPlaceMblog(mblog)) {
            DensityUtils.getDisplayMetrics();
            Intent intentToDetail = new Intent(pageContext.getActivity(), DetailWeiboActivity.class);
            // is_home_feed is always true on this path, which buildDetailIntent never sets.
            intentToDetail.putExtra("is_home_feed", true).putExtra("KEY_MBLOG", mblog);
            // The intent is handed to RouterManager rather than started directly, navigating from
            // pageContext.
            RouterManager.getInstance().routeToIntent(intentToDetail).build().navigate(pageContext);
        }
    }

    /**
     * 构造detail page的intent
     *
     * @param context  上下文
     * @param mblog    微博状态
     * @param tabIndex 初始tab索引
     */
    public static Intent buildDetailIntent(Context context, Status mblog, int tabIndex,
                                           boolean needScrollToTab, boolean needReload) {
        Intent intentToDetail = new Intent(context, DetailWeiboActivity.class);
        intentToDetail.putExtra("KEY_MBLOG", mblog);
        // A negative tabIndex leaves KEY_TAB out, so the activity falls back to its own default
        // tab.
        if (tabIndex >= 0) {
            intentToDetail.putExtra("KEY_TAB", tabIndex);
        }
        // Both flags are always written, even when false.
        intentToDetail.putExtra("KEY_NEED_SCROOLTAB", needScrollToTab);
        intentToDetail.putExtra("KEY_NEED_READLOAD_DATA", needReload);
        return intentToDetail;
    }

}
