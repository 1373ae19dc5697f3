/*
 * Looks up the host package through PackageManager. It wraps the package name, the first activity
 * inside that package answering the SSO action, and the package's versionCode into a WbAppInfo2.
 * Each getWbAppInfo call queries the package manager again, so installs and removals are seen on
 * the next call.
 */
package com.sina.weibochaohua.foundation.account.quickauth.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sina.weibochaohua.foundation.account.quickauth.module.WbAppInfo2;

import java.util.List;

/**
 * Finds the installed host app that answers quick-auth requests.
 */
public class AppInfoProvider {

    public static final String HOST_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private static AppInfoProvider instance;
    private final Context context;

    private AppInfoProvider(Context context) {
        // Keeps the application context when there is one, so the process-wide instance does not
        // hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppInfoProvider getInstance(Context context) {
        // Only the context passed on the first call is used; contexts given on later calls are
        // ignored.
        if (instance == null) {
            instance = new AppInfoProvider(context);
        }
        return instance;
    }

    /**
     * The host app, or null when it is not installed.
     */
    public WbAppInfo2 getWbAppInfo() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(HOST_PACKAGE, 0);
            String activity = null;
            Intent intent = new Intent(ACTION_SSO);
            intent.setPackage(HOST_PACKAGE);
            List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
            if (found != null && !found.isEmpty() && found.get(0).activityInfo != null) {
                activity = found.get(0).activityInfo.name;
            }
            // activity stays null when nothing in the package answers the action. BaseAuthHandler
            // then addresses the intent by package alone.
            return new WbAppInfo2(HOST_PACKAGE, activity, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
