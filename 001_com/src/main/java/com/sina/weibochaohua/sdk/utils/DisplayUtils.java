/*
 * Reads screen size and density from display metrics. dpToPx uses the system resources and needs
 * no context, while the other methods read the metrics of the given context.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and dp conversion.
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 10 dp gives
        // 15.0 + 0.5, which casts to 15, and 1 dp gives 1.5 + 0.5 = 2 instead of 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Fills rect with the screen bounds (0, 0, width, height). */
    public static void getScreenRect(Context context, Rect rect) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        rect.set(0, 0, dm.widthPixels, dm.heightPixels);
    }
}
