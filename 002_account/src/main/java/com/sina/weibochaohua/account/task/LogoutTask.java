/*
 * Removes the guest user through the AccountManager service in the background and hands true or
 * false to a ResultCallback. It is built with a null context, so no activity is tied to it.
 */
package com.sina.weibochaohua.account.task;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;

public class LogoutTask extends LoadingAsyncTask<Void, Void, Boolean> {

    private ResultCallback<Boolean> callback;

    /**
     * A new logout task.
     * @param callback The callback being used to deliver the results.
     */
    public LogoutTask(ResultCallback<Boolean> callback) {
        super(null);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doLogout(params);
    }

    /**
     * Returns false both when AccountManager is missing and when removeGuestUser throws, so the
     * callback cannot tell the two cases apart.
     */
    protected Boolean doLogout(Void... args) {
        try {
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            if (null == accountManager) {
                return false;
            }
            accountManager.removeGuestUser();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLogoutResult(result);
    }

    /**
     * Runs super.onPostExecute first, then the callback, and a null callback simply drops the
     * result.
     */
    protected void onLogoutResult(Boolean result) {
        super.onPostExecute(result);
        if (null != callback) {
            callback.onResult(result);
        }
    }

}
