package com.weibo.mobileads.viewability;

import android.graphics.Rect;

/**
 * Measurements of an ad view that the exposure tracker reads to decide whether it is visible.
 */
public interface ViewMetrics {
    int getHeight();

    int getWidth();

    /**
     * Fills the caller's rect instead of returning one.
     */
    void getGlobalVisibleRect(Rect rect);

    /**
     * Writes x then y into loc, so loc needs at least two elements.
     */
    void getLocationOnScreen(int[] loc);

    void getLocationInWindow(int[] loc);

    float getAlpha();

    boolean hasWindowFocus();

    int getVisibility();

    boolean isShown();
}
