package com.sina.weibochaohua.foundation.base;

/**
 * A part of a screen that wants the back key first; returns true when it handled it.
 */
public interface OnBackPressedListener {
    /**
     * Return false to let the screen handle back as usual.
     */
    boolean onBackPressed();
}
