/*
 * Wraps one JsonComment that callers replace through setComment; nothing here reads it back.
 */
package com.sina.weibochaohua.feed.detail.data;

import com.sina.weibochaohua.sdk.models.JsonComment;

/**
 * 简单评论数据类
 */
public class CommentHolder {
    private JsonComment comment;

    public void setComment(JsonComment mComment) {
        comment = mComment;
    }
}
