/*
 * Resolves the host app through AppInfoProvider and builds an SSO-action intent aimed at its auth
 * activity, or at its package alone when no activity resolved. It adds the caller's package and a
 * time-based transaction extra, then starts the intent for a result. A missing host or an
 * unresolvable activity is reported through onAuthResult with RESULT_CANCELED and null data, the
 * same hook the host activity's onActivityResult feeds.
 */
package com.sina.weibochaohua.foundation.account.quickauth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibochaohua.foundation.account.quickauth.module.WbAppInfo2;

/**
 * Starts the host app's authorization screen for a result and receives that result.
 */
public class BaseAuthHandler {

    protected Activity activity;

    public BaseAuthHandler() {
    }

    public BaseAuthHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean isWbAppInstalled() {
        return activity != null && AppInfoProvider.getInstance(activity).getWbAppInfo() != null;
    }

    /**
     * Extras every authorization request carries: the caller's package.
     */
    protected void addAuthExtras(Intent intent, int code) {
        // activity must be set before this runs. The no-argument constructor leaves it null, so a
        // subclass built that way has to assign it before starting authorization.
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        intent.putExtra("_weibo_transaction", String.valueOf(System.currentTimeMillis()));
    }

    protected void startAuthActivity(int requestCode) {
        WbAppInfo2 info = AppInfoProvider.getInstance(activity).getWbAppInfo();
        if (info == null) {
            onAuthResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent intent = new Intent(AppInfoProvider.ACTION_SSO);
        if (info.getAuthActivityName() != null) {
            intent.setClassName(info.getPackageName(), info.getAuthActivityName());
        } else {
            intent.setPackage(info.getPackageName());
        }
        addAuthExtras(intent, requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            onAuthResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Called by the host activity's onActivityResult.
     */
    public void onAuthResult(int requestCode, int resultCode, Intent data) {
    }
}
