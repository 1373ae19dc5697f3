/*
 * Reads the running app's versionCode from the package manager and falls back to 0 when no
 * application context is available or the package lookup fails.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.wcfc.util.CommonUtils;

/**
 * The installed app's version.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * The app's version code; 0 when it cannot be read.
     */
    public static int getVersionCode() {
        Context context = CommonUtils.getAppContext();
        if (context == null) {
            return 0;
        }
        try {
            // Flags 0 asks for no extra package details, since only versionCode is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
