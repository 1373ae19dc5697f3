package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.view.View;

/**
 * Device facts used by the picture views.
 */
public class DeviceUtils {

    /**
     * Pixel width of the context's current configuration, so it follows rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isHardwareAccelerated(View view) {
        // A null view counts as not accelerated.
        return view != null && view.isHardwareAccelerated();
    }

    /**
     * Whether big pictures open in their original size. The app has no setting that turns this
     * on, so the large size is used.
     */
    public static boolean isOriginalPicMode(Context context) {
        // The context is not read; the result is always false.
        return false;
    }
}
