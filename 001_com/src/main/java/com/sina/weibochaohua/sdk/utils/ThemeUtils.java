package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Colours of the app theme used outside layouts.
 */
public class ThemeUtils {

    /** Blue of text links. */
    public static final int LINK_COLOR = Color.parseColor("#507DAF");

    public static int getLinkColor(Context context) {
        // The context is not read; every caller gets the same constant.
        return LINK_COLOR;
    }
}
