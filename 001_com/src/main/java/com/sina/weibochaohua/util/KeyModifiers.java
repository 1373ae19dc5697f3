/*
 * Deprecated static helpers that forward to KeyEvent's own modifier checks and return their
 * results unchanged.
 */
package com.sina.weibochaohua.util;

import android.view.KeyEvent;

@Deprecated
public final class KeyModifiers {

    /**
     * @see android.view.KeyEvent#hasNoModifiers()
     */
    @Deprecated
    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    /**
     * @see android.view.KeyEvent#hasModifiers(int)
     */
    @Deprecated
    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
