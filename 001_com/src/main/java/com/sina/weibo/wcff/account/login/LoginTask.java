package com.sina.weibo.wcff.account.login;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.Request;

/**
 * Runs AccountManager.login with the request given through setmParams, off the main thread.
 * Failures are dropped: the next login-required request starts another login.
 */
public class LoginTask extends ExtendedAsyncTask<Request, Void, User> {

    @Override
    protected User doInBackground(Request... params) {
        // Missing or null parameters give null without touching the account service.
        if (params == null || params.length == 0 || params[0] == null) {
            return null;
        }
        try {
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            return accountManager.login(params[0]);
        } catch (Throwable e) {
            return null;
        }
    }
}
