package com.weibo.mobileads;

import android.content.Context;

/**
 * SDK-wide exposure settings (from the ad config, with defaults): how long an ad must be visible,
 * how often it is measured, the minimum visible share and how long a tracker waits for its view.
 */
public class SdkSettings {
    private static final String PREFS = "weibo_ad_sdk_settings";

    private static int get(Context con, String key, int def) {
        if (con == null) {
            return def;
        }
        return con.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void put(Context con, String key, int value) {
        con.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getDisplayExposureMs(Context con) {
        return get(con, "display_exposure_ms", 1000);
    }

    public static int getVideoExposureMs(Context con) {
        return get(con, "video_exposure_ms", 2000);
    }

    public static int getPollInterval(Context con) {
        return get(con, "poll_interval_ms", 100);
    }

    public static int getMinVisiblePercent(Context con) {
        return get(con, "min_visible_percent", 50);
    }

    public static int getTrackTimeout(Context con) {
        return get(con, "track_timeout_ms", 30000);
    }

    public static int getConfigVersion(Context con) {
        return get(con, "config_version", 0);
    }
}
