/*
 * Preference store chosen once, in the constructor, by login state: the current user's
 * "user_config" store, or "user_defualt_config" when nobody is logged in.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.SharedPreferences;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.storage.StorageManager;

public class UserConfig extends BaseConfig implements Configurable {

    public UserConfig(AppContext context) {
        super(context);
    }

    @Override
    protected SharedPreferences getPrefs() {
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        AccountManager accountManager = context.getAppCore().getService(AccountManager.class);

        User user = accountManager.getCurrentUser();
        if (null != user) {
            return storageManager.getUserSharedPreferences("user_config", user);
        }else {
            return storageManager.getSharedPreferences("user_defualt_config");
        }
    }

    @Override
    public void init() {

    }

}
