package com.sina.weibochaohua.sdk.utils;

import android.view.View;

/**
 * Sizes of a view's content area (its size less padding).
 */
public class ViewSizeUtils {

    public static int getContentWidth(View view) {
        // Clamped at 0 for a view not yet laid out, or one whose padding exceeds its size.
        return Math.max(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(), 0);
    }

    public static int getContentHeight(View view) {
        return Math.max(view.getHeight() - view.getPaddingTop() - view.getPaddingBottom(), 0);
    }
}
