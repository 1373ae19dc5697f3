/*
 * Builds, off the UI thread, the list of accounts to show: the given user first with state 0, then
 * each stored user with a different uid with state 1, leaving out stored users of type 1. Each
 * entry gets a profile image URL from the AccountManager's full user info when that lookup works.
 * onPostExecute passes the list to the callback. Without an AccountManager the list is empty, even
 * when a user was given.
 */
package com.sina.weibochaohua.account.task;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.account.AccountManagerActivity.AccountState;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class LoadAccountsTask extends LoadingAsyncTask<Void, Void, List<AccountState>> {

    private ResultCallback<List<AccountState>> callback;
    private User user;

    public LoadAccountsTask(BaseActivity activity, User user, ResultCallback<List<AccountState>> callback) {
        super(activity);

        this.callback = callback;
        this.user = user;
    }

    @Override
    protected List<AccountState> doInBackground(Void... params) {
        List<AccountState> userList = new ArrayList<AccountState>();

        AccountManager aManager = AppBootstrap.getInstance().getService(AccountManager.class);
        if (aManager != null) {
            List<User> allUsers = aManager.getAllUsers();

            if (this.user != null) {
                // assume this.user is a valid user, even it is not in the 'aManager.getUsers()'
                AccountState accountState = buildUserState(aManager, this.user);
                // State 0 marks the given user, as opposed to 1 for the other stored accounts.
                accountState.state = 0;

                userList.add(accountState);
            }

            for (User user : allUsers) {
                // Type 1 users are left out; the given user is not checked for this and is always
                // kept.
                if (user.getUserType() == 1) {
                    continue;
                }
                // Matching by uid keeps the given user from being listed twice; this.user.getUid()
                // must not be null here.
                if (this.user != null && this.user.getUid().equals(user.getUid())) {
                    // has been added
                } else {
                    AccountState accountState = buildUserState(aManager, user);
                    accountState.state = 1;
                    userList.add(accountState);
                }
            }
        }

        return userList;
    }

    /**
     * A failed or null full-info lookup still gives an entry, with profileImage left unset.
     */
    private AccountState buildUserState(AccountManager aManager, User user) {
        JsonUserInfo userInfo = null;
        AccountState accountState = new AccountState(user);
        try {
            userInfo = aManager.getFullUserInfo(user);
        } catch (Throwable error) {
            // do nothing
        }
        if (userInfo != null) {
            accountState.profileImage = userInfo.getProfileImageUrl();
        }
        return accountState;
    }

    @Override
    protected void onPostExecute(List<AccountState> result) {
        // super.onPostExecute runs before the callback gets the list.
        super.onPostExecute(result);

        if (callback != null) {
            callback.onResult(result);
        }
    }
}
