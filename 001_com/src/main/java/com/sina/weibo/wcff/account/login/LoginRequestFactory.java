package com.sina.weibo.wcff.account.login;

import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl;

/**
 * Builds the visitor (guest) login request that AccountManager.login runs when no user is
 * logged in. The reply is a User (uid, gsid, aid, cookie, oauth...).
 */
public class LoginRequestFactory {

    public static final String GUEST_LOGIN_URL = "https://api.weibo.cn/2/guest/login";

    /**
     * For callers without a page: FallbackPageContext wraps the app context.
     */
    public static RequestImpl create(AppContext appContext) {
        return createLoginRequest(new FallbackPageContext(appContext));
    }

    public static RequestImpl createLoginRequest(PageContext context) {
        // The three flags ask for the cookie, the user and the oauth data in one reply.
        return new RequestImpl.RequestBuilder(context)
                .setUrl(GUEST_LOGIN_URL)
                .addParam("getcookie", 1)
                .addParam("getuser", 1)
                .addParam("getoauth", 1)
                // this request creates the login, so it must not wait for one
                .disableLoginCheck()
                .build();
    }
}
