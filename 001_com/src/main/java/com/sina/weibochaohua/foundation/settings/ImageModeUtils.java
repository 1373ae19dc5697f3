package com.sina.weibochaohua.foundation.settings;

import android.content.Context;

/**
 * The picture-loading mode. The app has no setting to turn pictures off, so pictures are always
 * loaded.
 */
public final class ImageModeUtils {

    private ImageModeUtils() {
    }

    /**
     * Ignores context, so callers may pass null.
     */
    public static boolean isNoPicMode(Context context) {
        return false;
    }
}
