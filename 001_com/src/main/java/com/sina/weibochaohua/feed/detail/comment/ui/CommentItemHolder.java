/*
 * Adds an on/off background state to the background contract, with getData keeping the same item
 * type.
 */
package com.sina.weibochaohua.feed.detail.comment.ui;

public interface CommentItemHolder<T> extends BackgroundHolder<T> {

    void setBackgroundState(boolean turnOn);

    @Override
    T getData();
}
