// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces WbUserInfoHelper: the SDK's saved visitor login (prefs "wb_sdk_user_key").
package com.sina.weibo.sdk.network.base;

import android.content.Context;

public class WbUserInfoHelper {

    private static WbUserInfoHelper instance;
    private Context context;

    public static synchronized WbUserInfoHelper getInstance() {
        if (instance == null) {
            instance = new WbUserInfoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clearUserInfo() {
        if (context != null) {
            context.getSharedPreferences("wb_sdk_user_key", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
