/*
 * Reads the saved user list from the AccountManager service inside doInBackground and hands it to
 * a UserListCallback. A non-null list goes to onUsersLoaded, even when it is empty. A null list,
 * or a cancelled task, goes to onNoUsers.
 */
package com.sina.weibochaohua.account.task;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;

import java.util.List;

/**
 * The user list task load the local user data.
 */
public class UserListTask extends LoadingAsyncTask<Void, Void, List<User>> {

    private UserListCallback callback;

    /**
     * 用户列表加载结果的回调接口。
     */
    public interface UserListCallback {

        void onUsersLoaded(List<User> userList);
        void onNoUsers();
    }

    /**
     * A new use list task for the given activity.
     * @param activity The activity context.
     * @param callback The callback being used to deliver the results.
     */
    public UserListTask(BaseActivity activity, UserListCallback callback) {
        super(activity);
        this.callback = callback;
    }

    /**
     * Does not call super.onPreExecute and shows no loading text.
     */
    @Override
    protected void onPreExecute() {
        if (!isContextAlive()) return;
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        return loadUsers(params);
    }

    /**
     * An IllegalStateException from the account service is swallowed and becomes a null list,
     * which deliverUsers reports as onNoUsers.
     */
    protected List<User> loadUsers(Void... args) {
        if (!isContextAlive()) return null;

        List<User> userList = null;
        try {
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            userList = accountManager.getUserList();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return userList;
    }

    @Override
    protected void onPostExecute(List<User> userList) {
        deliverUsers(userList);
    }

    /**
     * Unlike deliverUsers, this does not check whether the context is still alive before calling
     * back.
     */
    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onNoUsers();
        }
    }

    /**
     * Nothing is delivered when the context is gone or callback is null; an empty non-null list
     * still counts as loaded.
     */
    protected void deliverUsers(List<User> userList) {
        super.onPostExecute(userList);
        if (!isContextAlive() || callback == null) return;
        if (userList != null) {
            callback.onUsersLoaded(userList);
        } else {
            callback.onNoUsers();
        }
    }
}
