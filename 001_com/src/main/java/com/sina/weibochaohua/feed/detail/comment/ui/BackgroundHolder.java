/*
 * Lets callers set a row's background, toggle and query its highlight, and read the typed data it
 * displays.
 */
package com.sina.weibochaohua.feed.detail.comment.ui;

import android.graphics.drawable.Drawable;

public interface BackgroundHolder<T> {
    void setItemBackgroundResource(int background);

    void setBackgroundDrawable2(Drawable d);

    void setHighlighted(boolean high);

    boolean isHighlighted();

    T getData();
}
