package com.weibo.mobileads;

import android.content.Context;

/**
 * Tracking configuration of the SDK. No configuration server is named in this build, so the
 * fetch keeps the defaults of SdkSettings.
 */
public class ConfigSettings {
    public static void fetchFromNet(Context context) {
        // No configuration endpoint exists in this build: SdkSettings keeps its stored values or
        // defaults.
    }
}
