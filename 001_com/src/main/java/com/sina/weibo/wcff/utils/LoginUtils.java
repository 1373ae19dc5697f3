/*
 * Answers login questions by reading the login state and current user from the AccountManager
 * service that AppBootstrap holds, and opens the login page through the router.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcfc.util.FeatureFlags;

/**
 * 登陆工具类
 */
public class LoginUtils {

    /**
     * Login state values compared with AccountManager.getLoginState(). Any other value makes both
     * type checks false.
     */
    private static final int TRANS_SUPPORTED = 2;
    private static final int TRANS_UNSUPPORTED = 1;

    //是否是2类账号
    public static boolean isTypeTwoAccount(){
        AccountManager manager = AppBootstrap.getInstance().getService(AccountManager.class);
        int loginState = manager.getLoginState();
        return loginState==TRANS_SUPPORTED;
    }

    /**
     * 是否是1类账号
     * */
    public static boolean isTypeOneAccount(){
        AccountManager manager = AppBootstrap.getInstance().getService(AccountManager.class);
        int loginState = manager.getLoginState();
        return loginState==TRANS_UNSUPPORTED;
    }

    //获取2类用户
    public static User getTypeTwoUser(){
        AccountManager manager = AppBootstrap.getInstance().getService(AccountManager.class);
        int loginState = manager.getLoginState();

        // Returns the current user only when the state is 2; otherwise it returns null.
        return loginState == TRANS_SUPPORTED?manager.getCurrentUser():null;
    }
    //是否是不支持的账号
    public static boolean isUnsupported(){
        // A fixed result: no account is reported as unsupported.
        return false;
    }



    public static User getCurrentUser(){
        AccountManager manager = AppBootstrap.getInstance().getService(AccountManager.class);
        return manager.getCurrentUser();
    }

    //获取2类账号的状态值
    public static int getTypeTwoCode(){
        return TRANS_SUPPORTED;
    }

    public static void launchLogin(Context context){
        // When FeatureFlags reports login disabled, nothing happens. Otherwise the "login" path is
        // opened with an empty bundle.
        if (!FeatureFlags.isLoginDisabled()){
            Bundle bundle = new Bundle();
            RouterManager.getInstance().routeToPath("login").withBundle(bundle).go(context);
        }
    }
}
