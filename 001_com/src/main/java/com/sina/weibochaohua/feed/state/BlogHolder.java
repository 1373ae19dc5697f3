/*
 * Holds static feed state shared across callers: a switch, a position, a timestamp and one cached
 * copy of a blog. cacheBlog replaces that cached copy, and passing null clears it. The remaining
 * methods are null-tolerant checks on a blog: whether it carries complaint text, whether the
 * logged-in user wrote it, and whether its comment approval setting is on.
 */
package com.sina.weibochaohua.feed.state;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.sdk.models.Status;

public class BlogHolder {
    public static boolean enabled = false;
    public static int position = -1;
    public static long timestamp = -1;

    private static Status cachedBlog;

    public static void cacheBlog(Status blog) {
        if (blog == null) {
            cachedBlog = null;
        } else {
            // Fills a fresh Status with only id, text, user, creation date, type, pictures and any
            // retweet; the new object is stored before filling, so a failure partway leaves a
            // partly filled cache.
            try {
                cachedBlog = new Status();
                cachedBlog.setId(blog.getId());
                cachedBlog.setText(blog.getText(true));
                cachedBlog.setUser(blog.getUser());
                cachedBlog.setCreated_at(blog.getCreatedDateStr());
                cachedBlog.setMblogType(blog.getMblogType());
                cachedBlog.setPicInfos(blog.getPicInfos());
                // The retweet is set only when the source has one.
                if (blog.getRetweeted_status() != null) {
                    Status retweetedStatus = blog.getRetweeted_status();
                    cachedBlog.setRetweeted_status(retweetedStatus);
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean hasComplaint(Status blog) {
        return blog != null && !TextUtils.isEmpty(blog.getComplaint());
    }

    public static boolean isOwnBlog(Status blog) {
        User user = LoginUtils.getCurrentUser();
        // Both ids must be non-empty, so two empty ids never count as a match.
        return blog != null && !TextUtils.isEmpty(blog.getUserId())
                && user != null && !TextUtils.isEmpty(user.getUid())
                && TextUtils.equals(user.getUid(), blog.getUserId());
    }

    public static boolean isApprovalCommentEnabled(Status blog) {
        // Only approval type 1 yields true; missing manage info or any other type yields false.
        return blog != null && blog.getCommentManageInfo() != null
                && blog.getCommentManageInfo().getApprovalCommentType() == 1;
    }

}
