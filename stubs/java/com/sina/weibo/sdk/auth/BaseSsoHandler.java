// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces BaseSsoHandler: starts the host app's authorization screen for a result and hands
// the answer to authorizeCallBack. Without the host app the listener gets onFailure.
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.WbAppInfoManager;

public class BaseSsoHandler {

    protected Context mAuthActivity;
    protected WbAuthListener authListener;
    protected int ssoRequestCode = -1;
    protected int ssoRequestType = 3;

    public BaseSsoHandler(Activity activity) {
        this.mAuthActivity = activity;
    }

    public boolean isWbAppInstalled() {
        return WbAppInfoManager.getInstance(mAuthActivity).getWbAppInfo() != null;
    }

    protected void fillExtraIntent(Intent intent, int ssoRequestCode) {
        intent.putExtra("_weibo_appPackage", mAuthActivity.getPackageName());
        intent.putExtra("_weibo_transaction", String.valueOf(System.currentTimeMillis()));
    }

    protected void resetIntentFillData() {
    }

    protected void startClientAuth(int requestCode) {
        WbAppInfo info = WbAppInfoManager.getInstance(mAuthActivity).getWbAppInfo();
        if (info == null) {
            fail();
            return;
        }
        Intent intent = new Intent(WbAppInfoManager.ACTION_SSO);
        if (info.getAuthActivityName() != null) {
            intent.setClassName(info.getPackageName(), info.getAuthActivityName());
        } else {
            intent.setPackage(info.getPackageName());
        }
        fillExtraIntent(intent, requestCode);
        try {
            ((Activity) mAuthActivity).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail();
        }
    }

    private void fail() {
        if (authListener != null) {
            authListener.onFailure(new WbConnectErrorMessage());
        }
    }

    /** Called from the host activity's onActivityResult. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
