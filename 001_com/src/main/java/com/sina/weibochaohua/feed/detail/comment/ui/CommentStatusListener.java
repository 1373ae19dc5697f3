/*
 * Queries whether a comment, by ID, is loaded, and reports a change in its load state along with a
 * position.
 */
package com.sina.weibochaohua.feed.detail.comment.ui;

public interface CommentStatusListener {
    boolean isCommentLoaded(String cmt_id);

    void notifyCommentChanged(String cmt_id, boolean mIsLoad, int position);
}
