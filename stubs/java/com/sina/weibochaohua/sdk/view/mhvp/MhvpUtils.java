// Small replacement for the header view pager library's helpers (not served by any registry).
package com.sina.weibochaohua.sdk.view.mhvp;

import android.content.Context;
import android.util.DisplayMetrics;

public class MhvpUtils {

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
