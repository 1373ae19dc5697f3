package com.sina.weibo.wcff.account.login;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

/**
 * Loads the current user's full info (from the cache, or from the server when the first
 * parameter is true) and keeps it in AccountManager.
 */
public class RefreshUserInfoTask extends ExtendedAsyncTask<Boolean, Void, JsonUserInfo> {

    private final AppContext appContext;

    public RefreshUserInfoTask(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    protected JsonUserInfo doInBackground(Boolean... params) {
        // Missing, empty or null parameters mean the cache; the null check comes before unboxing.
        boolean fromServer = params != null && params.length > 0 && params[0] != null && params[0];
        try {
            AccountManager accountManager = appContext.getAppCore().getService(AccountManager.class);
            JsonUserInfo userInfo = accountManager.getFullUserInfo(fromServer);
            // A null result leaves the stored info as it was.
            if (userInfo != null) {
                accountManager.setFullUserInfo(userInfo);
            }
            return userInfo;
        } catch (Throwable e) {
            return null;
        }
    }
}
