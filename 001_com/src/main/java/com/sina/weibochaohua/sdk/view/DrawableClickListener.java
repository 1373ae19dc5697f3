package com.sina.weibochaohua.sdk.view;

/**
 * Told when a compound drawable of a {@link CompoundDrawablesTextView} is clicked.
 */
public interface DrawableClickListener {

    void onDrawableClick(DrawablePosition target);
}
