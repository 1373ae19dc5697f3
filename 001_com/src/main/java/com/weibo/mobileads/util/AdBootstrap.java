package com.weibo.mobileads.util;

import android.content.Context;

import java.io.File;

/**
 * Prepares the SDK before a splash ad is built: makes sure the ad cache folder exists and starts
 * the monitor-URL sender (WeiboAdTracking). The second argument is the SDK's log level (-1 keeps
 * the default).
 */
public class AdBootstrap {
    public static void prepare(Context context, int logLevel) {
        if (context != null) {
            AdUtil.setAppContext(context.getApplicationContext());
            com.weibo.mobileads.controller.WeiboAdTracking.getInstance().init(context);
        }
        String dir = AdUtil.getAdCacheDir();
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }
}
