/*
 * Routes from a comment item on a detail page to that comment's floor page. Both public entry
 * points delegate to openCommentFrom and differ only in lastPage, either null or "detail_weibo".
 * That value goes, together with the root comment id, an optional reply id and the status's
 * bulletin flag, into a URI built by DetailRouter, which RouterManager then navigates to.
 */
package com.sina.weibochaohua.feed.detail.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

import static com.sina.weibochaohua.foundation.utils.NullSafety.requireNonNull;

/**
 * 详情页路由跳转到评论楼层
 */

public class CommentRouter {
    public static void openComment(final Activity context, final CommentItem itemData, final Status status, boolean showReplyId) {
        openCommentFrom(context, itemData, status, null, showReplyId);
    }

    public static void openCommentFromDetail(final Activity context, final CommentItem itemData, final Status status, boolean showReplyId) {
        openCommentFrom(context, itemData, status, "detail_weibo", showReplyId);
    }

    public static void openCommentFrom(final Activity context, final CommentItem itemData, final Status status, String lastPage, boolean showReplyId) {
        // itemData, context and status must be non-null; a missing comment or an empty root id
        // makes the call do nothing.
        requireNonNull(itemData);
        requireNonNull(context);
        requireNonNull(status);
        
        JsonComment comment = itemData.getComment();
        if (comment != null) {
            String cmtId = comment.getRootId();
            // Without showReplyId an empty reply id is sent, so only the root comment is
            // addressed.
            String replyId = showReplyId ? comment.getId() : "";
            if (!TextUtils.isEmpty(cmtId)) {
                Uri uri = DetailRouter.buildBulletinCommentUri(cmtId,
                        replyId, String.valueOf(status.getIsShowBulletin()), lastPage);
                // The context must be a BaseActivity for this cast chain to succeed.
                RouterManager.getInstance().routeToUri(uri)
                        .setPackageName(context.getPackageName())
                        .navigate((ContextDelegate) (BaseActivity) context);
            }
        }
    }
}
