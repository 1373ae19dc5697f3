/*
 * Singleton over a private SharedPreferences file that stores three ints per ad id, each under the
 * id plus a suffix; put writes them together and each getter reads one back.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-ad tracking settings (exposure seconds, visible percent, video duration), 0 when the ad has
 * none, so the SDK defaults apply.
 */
public class AdTrackSettings {
    private static volatile AdTrackSettings instance;
    private final SharedPreferences prefs;

    private AdTrackSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("weibo_ad_track_settings", Context.MODE_PRIVATE);
    }

    public static AdTrackSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AdTrackSettings.class) {
                if (instance == null) {
                    instance = new AdTrackSettings(context);
                }
            }
        }
        return instance;
    }

    public void put(String adId, int exposureSeconds, int visiblePercent, int videoDuration) {
        // One editor writes all three keys and apply saves them asynchronously; for ad id 42 the
        // keys are 42_exp, 42_pct and 42_vdur.
        prefs.edit().putInt(adId + "_exp", exposureSeconds).putInt(adId + "_pct", visiblePercent)
                .putInt(adId + "_vdur", videoDuration).apply();
    }

    public int getExposureSeconds(String adId) {
        // A null id returns 0 at once instead of reading a key built from null; a missing key also
        // gives 0.
        return adId == null ? 0 : prefs.getInt(adId + "_exp", 0);
    }

    public int getVisiblePercent(String adId) {
        return adId == null ? 0 : prefs.getInt(adId + "_pct", 0);
    }

    public int getVideoDuration(String adId) {
        return adId == null ? 0 : prefs.getInt(adId + "_vdur", 0);
    }
}
