package com.sina.weibo.wcfc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;

/**
 * Sends the app's broadcasts, limited to this app's package, and answers package questions.
 */
public final class BroadcastUtils {

    private BroadcastUtils() {
    }

    /**
     * Sends the intent to the app's receivers (the package is set, so no other app receives it).
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // A null context or intent sends nothing.
        if (context == null || intent == null) {
            return;
        }
        // A package the caller already set is kept; only an intent with no package gets this app's
        // own.
        if (intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Sends the intent to the receivers registered with the local broadcast manager.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // The application context keeps the manager's singleton from holding on to an activity.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null context or an empty name counts as not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Context getAppContext() {
        return CommonUtils.getAppContext();
    }
}
