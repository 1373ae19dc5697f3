// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbAppInfoManager: finds the installed host app that answers SSO requests.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sina.weibo.sdk.auth.WbAppInfo;

import java.util.List;

public class WbAppInfoManager {

    public static final String HOST_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private static WbAppInfoManager instance;
    private final Context context;

    private WbAppInfoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WbAppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new WbAppInfoManager(context);
        }
        return instance;
    }

    /** The host app, or null when it is not installed. */
    public WbAppInfo getWbAppInfo() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(HOST_PACKAGE, 0);
            Intent intent = new Intent(ACTION_SSO);
            intent.setPackage(HOST_PACKAGE);
            List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
            String activity = null;
            if (found != null && !found.isEmpty() && found.get(0).activityInfo != null) {
                activity = found.get(0).activityInfo.name;
            }
            return new WbAppInfo(HOST_PACKAGE, activity, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
