package com.weibo.mobileads.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display metrics of the screen the ad is shown on.
 */
public class ScreenUtil {
    /**
     * Throws on a null context. The metrics are those of that context's resources.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
