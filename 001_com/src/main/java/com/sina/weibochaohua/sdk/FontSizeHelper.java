/*
 * Reads the small font size in pixels from resources and caches it in a static field. While the
 * cache holds -1 or any non-positive value, each call reads the resource again.
 */
package com.sina.weibochaohua.sdk;

import android.content.Context;

import com.sina.weibochaohua.foundation.R;

public class FontSizeHelper {

    private static int cachedSmallFontSize = -1;

    public static int getSmallFontSize(Context context) {
        return cachedSmallFontSize > 0 ? cachedSmallFontSize : (cachedSmallFontSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_small));
    }

}
