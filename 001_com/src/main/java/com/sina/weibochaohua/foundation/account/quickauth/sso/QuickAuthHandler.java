/*
 * Launches the quick-auth activity and turns its result into an AuthToken for an AuthListener.
 * quickAuthorize checks that the app is installed and supports quick auth, then stores the
 * listener and state and starts the activity with request code 32974. onAuthResult acts only on
 * that code while in STATE_AUTHORIZING: it reads the token and uid extras, returns to STATE_IDLE
 * and reports success or failure. The listener is set only in quickAuthorizeWithUid, so an attempt
 * must start there before a result can be handled. checkQuickLogin runs this whole flow through a
 * QuickAuthTask.
 */
package com.sina.weibochaohua.foundation.account.quickauth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.foundation.account.quickauth.QuickAuthTask;
import com.sina.weibochaohua.foundation.account.quickauth.callback.AuthListener;
import com.sina.weibochaohua.foundation.account.quickauth.callback.UserInfoCallback;
import com.sina.weibochaohua.foundation.account.quickauth.module.AuthError;
import com.sina.weibochaohua.foundation.account.quickauth.module.AuthToken;
import com.sina.weibochaohua.foundation.account.quickauth.module.WbAppInfo2;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class QuickAuthHandler extends BaseAuthHandler {
    private static final String TAG = QuickAuthHandler.class.getName();
    protected final int STATE_IDLE = 3;
    protected final int STATE_AUTHORIZING = 0;
    protected final int STATE_LOGIN = 1;
    protected final int STATE_SSO = 2;
    protected AuthListener listener;
    /**
     * Stays -1 until an attempt passes both checks and is set to 32974.
     */
    protected int requestCode = -1;
    private String uid;
    /**
     * onAuthResult handles a result only in STATE_AUTHORIZING and then switches back to idle, so a
     * second result for the same code is ignored.
     */
    protected int requestType = STATE_IDLE;

    public QuickAuthHandler() {
    }

    public QuickAuthHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void addAuthExtras(Intent intent, int code) {
        super.addAuthExtras(intent, code);
        if (code == 32974) {
            intent.putExtra("com.sina.weibo.intent.extra.REQUEST_CODE", code);
        }
        // The quick-auth uid extra is added only when a uid was stored; quickAuthorize stores
        // null, so its launches never carry it.
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("com.sina.weibo.intent.extra.QUICK_AUTH_UID", uid);
        }
    }

    public void quickAuthorize(AuthListener listener) {
        quickAuthorizeWithUid(null, STATE_AUTHORIZING, listener);
    }


    private void quickAuthorizeWithUid(String uid, int type, AuthListener listener) {
        // The uid is stored before the checks, so an attempt that fails still replaces the
        // previous value.
        this.uid = uid;
        if (listener == null) {
            throw new RuntimeException("quickAuthorize please set callback listener(WbAuthListener)");
        }

        // These failures are reported synchronously, and requestType and requestCode stay as they
        // were.
        if (!isWbAppInstalled()) {
            listener.onFail(new AuthError());
            return;
        }

        if (!isQuickAuthSupported()) {
            listener.onFail(new AuthError("your install weibo did not support quick auth",
                    "8002"));
            return;
        }

        // The request code, listener and state are set only after both checks pass, just before
        // the launch.
        requestCode = 32974;
        this.listener = listener;
        requestType = type;
        startAuthActivity(requestCode);
    }

    @Override
    public void onAuthResult(int requestCode, int resultCode, Intent data) {
        super.onAuthResult(requestCode, resultCode, data);

        if (32974 == requestCode) {
            if (requestType == STATE_AUTHORIZING) {
                requestType = STATE_IDLE;
                // A missing result intent gives an empty token, which leads to the 8005 failure
                // below.
                String token = data == null ?
                        "" : data.getStringExtra("com.sina.weibo.intent.extra.WB_TOKEN");
                String uid = data == null ?
                        "" : data.getStringExtra("com.sina.weibo.intent.extra.USER_UID");
                // Only the token is checked; the uid may be empty or null here and is rejected
                // later by QuickAuthTask.
                if (!TextUtils.isEmpty(token)) {
                    AuthToken authToken = new AuthToken();
                    authToken.setUid(uid);
                    authToken.setToken(token);

                    listener.onSuccess(authToken);
                } else {
                    listener.onFail(new AuthError("8005", "quick auth get token null"));
                }
            }
        }
    }

    /**
     * 判断是否已登录
     */
    public void checkQuickLogin(BaseActivity context, QuickAuthHandler ssoHandler,
                                 UserInfoCallback listener) {
        Logger.d("QuickAuth", "checkQuickLogin()");
        QuickAuthTask getGsidTask = new QuickAuthTask(context, ssoHandler, listener);
        getGsidTask.executeTask();
    }

    public boolean isQuickAuthSupported() {
        WbAppInfo2 appInfo = AppInfoProvider.getInstance(activity).getWbAppInfo();
        if (appInfo == null) {
            return false;
        }
        // A support version of 10355 or more is enough; below that the installed app's versionName
        // decides.
        if (appInfo.getSupportVersion() >= 10355) {
            return true;
        }

        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(appInfo.getPackageName(), 0);
            String version = pInfo.versionName;
            // For example "4.3.0" splits to 4 and 3 and passes, "4.2.1" fails, and "5.0" fails
            // because it needs more than two parts.
            String [] numbers = version.trim().split("\\.");
            if (numbers.length > 2) {
                int m = Integer.valueOf(numbers[0].trim());
                int s = Integer.valueOf(numbers[1].trim());
                return (m > 4 || (m == 4 && s >= 3));
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }

        return false;
    }

}
