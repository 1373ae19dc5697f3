package com.weibo.mobileads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers each ad's tracking URL (from the ad response) so trackers built from an ad id can
 * send to it.
 */
public class AdUrlResolver {
    private static volatile AdUrlResolver instance;
    private final SharedPreferences prefs;

    private AdUrlResolver(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("weibo_ad_urls", Context.MODE_PRIVATE);
    }

    public static AdUrlResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (AdUrlResolver.class) {
                if (instance == null) {
                    instance = new AdUrlResolver(context);
                }
            }
        }
        return instance;
    }

    public void putUrl(String adId, String url) {
        if (adId != null) {
            prefs.edit().putString(adId, url).apply();
        }
    }

    public String getUrl(String adId) {
        return adId == null ? "" : prefs.getString(adId, "");
    }
}
