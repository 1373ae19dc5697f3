/*
 * On each return to the foreground it asks the UserUpdateSender singleton whether the cookies have
 * expired, and if so it registers a one-time callback. When new cookie data arrives, the callback
 * sends the current user through the same sender. Each of the three callback paths removes the
 * callback, so callbacks do not pile up across foreground events. Going to the background does
 * nothing.
 */
package com.sina.weibo.wcff.cookie;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.lifecycle.ForegroundListener;
import com.sina.weibo.wcff.model.CookieData;
import com.sina.weibo.wcff.utils.UserUpdateSender;

public class CookieRefresher implements ForegroundListener {

    private PageContext appContext;

    public CookieRefresher(PageContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onForeground() {
        final UserUpdateSender cookieTask = UserUpdateSender.getInstance(appContext);

        boolean isExpire = cookieTask.isExpired();
        // Cookies that have not expired mean no callback is registered on this foreground event.
        if (!isExpire) return;

        UserUpdateSender.Callback callback = new UserUpdateSender.Callback() {

            @Override
            public void onCookieUpdated(CookieData cookieData) {
                cookieTask.removeCallback(this);

                // The account service comes from the AppBootstrap singleton, not from the stored
                // page context.
                AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
                User user = accountManager.getCurrentUser();
                cookieTask.sendUpdate(user);
            }

            @Override
            public void onCancel() {
                cookieTask.removeCallback(this);
            }

            @Override
            public void onFailure() {
                cookieTask.removeCallback(this);
            }

        };
        cookieTask.addCallback(callback);
    }

    @Override
    public void onBackground() {

    }

}
