/*
 * Logs into the app from an existing account. requestSsoAuthorize sends a builder to an OAuth2 SSO
 * endpoint and wraps a successful body in SsoAuthorizeResult. loginWithSso turns a known User into
 * a gsid login request through LoginTask and sends it via AccountApi.loginBasic.
 */
package com.sina.weibochaohua.account.auth;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.account.authorization.SsoAuthorizeResult;
import com.sina.weibochaohua.account.task.LoginTask;

/**
 * sso 登陆，直接使用微博用户登陆超话
 */
public class SsoAuthorizer {
    /**
     * 使用已有用户的信息登录
     */
    public static User loginWithSso(PageContext context, User user) {
        User result = null;
        LoginTask.LoginParams loginParams = new LoginTask.LoginParams(0, user);
        // The user must be non-null, because getName runs outside the try and a null user would
        // throw to the caller.
        loginParams.username = user.getName();

        try {
            RequestImpl.RequestBuilder builder = LoginTask.buildGsidRequest(context, loginParams);
            result = AccountApi.loginBasic(builder);
        } catch (Throwable throwable) {
            // Any failure in building or sending the request is printed, and null is returned
            // instead.
            throwable.printStackTrace();
        }

        return result;
    }

    public static SsoAuthorizeResult requestSsoAuthorize(RequestImpl.RequestBuilder builder) {
        SsoAuthorizeResult result = null;
        if (null != builder) {
            String url = "https://api.weibo.com/oauth2/sso_authorize";
            builder.setHostCode(1007).setUrl(url);
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            Response response = manager.executeCached(builder.build());
            // A response that does not succeed yields null rather than an exception, so callers
            // must check for null.
            if (response.isSuccess()) {
                result = new SsoAuthorizeResult(response.getBody());
            }
        }
        return result;
    }

}
