package com.weibo.mobileads;

import android.content.Context;

/**
 * Location given to monitor URLs (macro __LBS__). The app asks for no location permission, so no
 * location is known and the value is empty.
 */
public class LocationHelper {
    private static volatile LocationHelper instance;
    private String location = "";

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public static LocationHelper getLocation(Context context) {
        return getInstance(context);
    }

    public String getLocation() {
        return location;
    }

    public void stopListening() {
    }
}
