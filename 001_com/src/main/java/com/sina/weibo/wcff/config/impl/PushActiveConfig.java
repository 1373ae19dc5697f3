/*
 * A preference store named "push_active_common_config", used only through BaseConfig's accessors.
 * The constructor opens the shared store, and init switches to the logged-in user's store of the
 * same name, falling back to the shared one.
 */
package com.sina.weibo.wcff.config.impl;

import android.content.SharedPreferences;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.storage.StorageManager;

public class PushActiveConfig extends BaseConfig implements Configurable {

    public PushActiveConfig(AppContext context) {
        super(context);
    }

    @Override
    protected SharedPreferences getPrefs() {
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        return storageManager.getSharedPreferences("push_active_common_config");
    }

    @Override
    public void init() {
        // prefs follows the account only when init runs. Values written before that went to
        // whichever store was open at the time.
        StorageManager storageManager = context.getAppCore().getService(StorageManager.class);
        AccountManager accountManager = context.getAppCore().getService(AccountManager.class);

        User user = accountManager.getCurrentUser();
        if (null != user) {
            prefs = storageManager.getUserSharedPreferences("push_active_common_config", user);
        }else {
            prefs = storageManager.getSharedPreferences("push_active_common_config");
        }
    }
}
