/*
 * Chains the quick-auth steps together on behalf of a UserInfoCallback. doInBackground asks
 * QuickAuthHandler to start authorization. A token that carries a uid starts a new thread that
 * calls requestAccessToken with this task as the TokenCallback, and onAccessToken then calls
 * fetchUserInfo. Each failure path inside this class ends with userInfoListener.onSuccess(null).
 */
package com.sina.weibochaohua.foundation.account.quickauth;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.account.quickauth.callback.AuthListener;
import com.sina.weibochaohua.foundation.account.quickauth.callback.UserInfoCallback;
import com.sina.weibochaohua.foundation.account.quickauth.module.AuthError;
import com.sina.weibochaohua.foundation.account.quickauth.module.AuthToken;
import com.sina.weibochaohua.foundation.account.quickauth.sso.QuickAuthHandler;
import com.sina.weibochaohua.foundation.base.BaseActivity;

/**
 * Get the user info.
 */
public class QuickAuthTask extends LoadingAsyncTask
        implements QuickAuthRequests.TokenCallback {
    private BaseActivity activity;
    private UserInfoCallback userInfoListener;
    private QuickAuthHandler ssoHandler;
    /**
     * Set from the AuthToken on success; onAccessToken uses its own parameter, not this field.
     */
    private String uid;

    @Override
    protected Object doInBackground(Object[] params) {
        // The result is always null; the real outcome reaches userInfoListener through callbacks,
        // which may come after this method returns.
        return quickAuthorize((Void[]) params);
    }

    public QuickAuthTask(BaseActivity context, QuickAuthHandler ssoHandler, UserInfoCallback listener) {
        super(context);
        Logger.d("QuickAuth", "GetGsidTask()");
        userInfoListener = listener;
        activity = context;
        this.ssoHandler = ssoHandler;
    }

    protected Void quickAuthorize(Void... params) {
        ssoHandler.quickAuthorize(new AuthListener() {
            @Override
            public void onSuccess(final AuthToken token) {
                Logger.d("QuickAuth", "quickAuthorize-->onSuccess():");
                // Both a token and a uid must be non-empty; a missing uid rejects even a token
                // that QuickAuthHandler accepted.
                if (token != null && !TextUtils.isEmpty(token.getToken()) && !TextUtils.isEmpty(token.getUid())) {
                    uid = token.getUid();
                    // The sso_authorize request runs on its own thread, not on the thread that
                    // delivers this callback.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            QuickAuthRequests.requestAccessToken(activity, token.getToken(), QuickAuthTask.this);
                        }
                    });
                    thread.start();
                } else {
                    userInfoListener.onSuccess(null);
                }
            }

            @Override
            public void onCancel() {
                userInfoListener.onSuccess(null);
            }

            @Override
            public void onFail(AuthError errorMessage) {
                Logger.d("QuickAuth", "quickAuthorize-->onFail():" + errorMessage);
                userInfoListener.onSuccess(null);
            }
        });
        return null;
    }

    @Override
    public void onAccessToken(String accessToken, String uid) {
        Logger.d("QuickAuth", "generateAccessToken-->onSuccess():" + accessToken);
        // An empty accessToken means the sso_authorize step failed, so no login request is made.
        if (TextUtils.isEmpty(accessToken)) {
            userInfoListener.onSuccess(null);
        } else {
            // fetchUserInfo runs synchronously on the calling thread, which is the thread started
            // in quickAuthorize, and reports straight to userInfoListener.
            QuickAuthRequests.fetchUserInfo(activity, accessToken, userInfoListener);
        }
    }
}
