package com.sina.weibo.wcff.utils;

import android.content.Context;

/**
 * Where the splash ads come from and which ad position this app asks for.
 */
public final class AdUtils {

    /** Ad server the ad SDK calls. */
    public static final String AD_HOST = "http://sdkapp.mobile.sina.cn";

    /** Path of the ad request on {@link #AD_HOST}. */
    public static final String AD_PATH = "/interface/sdk/sdkad.php";

    /** Server the ad SDK reports ad clicks to (sdkclick.php). */
    public static final String AD_CLICK_HOST = "http://sdkclick.mobile.sina.cn";

    private static final String AD_POSITION_ID = "pos_chaohua_splash";

    private AdUtils() {
    }

    /**
     * The ad position (posid) of the app's splash and return-from-background ads.
     */
    public static String getAdId(Context context) {
        // The context is not read. Every call gives the same position.
        return AD_POSITION_ID;
    }
}
