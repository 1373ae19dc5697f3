/*
 * Looks up this app's own ApplicationInfo through the PackageManager and turns it into an icon or
 * a label, returning null or "" instead of throwing when the lookup fails.
 */
package com.sina.weibochaohua.account.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * This app's own icon and label, shown on the authorization screen.
 */
public class AppInfoUtils {

    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return info.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            // A missing label becomes "" so callers can set it as text without a null check.
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
