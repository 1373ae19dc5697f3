package com.sina.weibochaohua.foundation.utils.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes the input screens need to keep fields above the system bars.
 */
public final class InputViewUtils {

    private InputViewUtils() {
    }

    /** Height in pixels of the navigation bar, 0 when the device has none. */
    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        // Read by name from the framework's own dimen; a missing resource gives id 0 and so a
        // height of 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
