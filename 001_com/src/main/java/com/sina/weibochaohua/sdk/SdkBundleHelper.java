package com.sina.weibochaohua.sdk;

import android.os.Bundle;

/**
 * Reads the values another app put in the bundle of a share request.
 */
public class SdkBundleHelper {

    /** Package of the app that sent the request, to which the answer goes. */
    public static String getTargetPackage(Bundle bundle) {
        // Gives null for a null bundle or a missing key.
        return bundle != null ? bundle.getString("_weibo_appPackage") : null;
    }
}
