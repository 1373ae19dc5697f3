package com.sina.weibochaohua.foundation.router;

import android.os.Bundle;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Interceptor;
import com.sina.weibo.router.Navigator;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

/**
 * Lets a navigation through only for a fully logged-in user (login state 2); anyone else is sent
 * to the given login path instead and the navigation stops.
 */
public class LoginInterceptor implements Interceptor {

    /** The login state of a full (type two) login. */
    public static final int STATE_LOGGED_IN = 2;

    private final String loginPath;

    public LoginInterceptor(String loginPath) {
        this.loginPath = loginPath;
    }

    public String getLoginPath() {
        return loginPath;
    }

    @Override
    public boolean intercept(ContextDelegate delegate, Navigator navigator) {
        AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
        // A missing AccountManager counts as logged out, so the navigation is redirected to login.
        if (accountManager != null && accountManager.getLoginState() == STATE_LOGGED_IN) {
            return false;
        }
        // skipInterceptors keeps the login navigation from running through interceptors again,
        // this one included, so it cannot redirect to itself.
        RouterManager.getInstance().routeToPath(loginPath)
                .skipInterceptors()
                .withExtras(new Bundle())
                .navigate(delegate);
        // true stops the original navigation; nothing here resumes it after login.
        return true;
    }
}
