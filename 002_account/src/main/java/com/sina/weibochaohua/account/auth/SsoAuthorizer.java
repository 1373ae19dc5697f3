package com.sina.weibochaohua.account.auth;

import com.sina.weibo.wcff.WcffContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.NetworkResponse;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.request.ApiRequest;
import com.sina.weibo.wcff.service.ServiceManager;
import com.sina.weibochaohua.account.authorization.SsoAuthorizeResult;
import com.sina.weibochaohua.account.task.LoginTask;

/**
 * sso 登陆，直接使用微博用户登陆超话
 */
public class SsoAuthorizer {
    /**
     * 使用已有用户的信息登录
     */
    public static User loginWithSso(WcffContext context, User user) {
        // Returns null on any failure; exceptions are printed and swallowed.
        User result = null;
        // user must be non-null, because getName is called on it before the try.
        LoginTask.LoginParams loginParams = new LoginTask.LoginParams(0, user);
        loginParams.userName = user.getName();

        try {
            ApiRequest.Builder builder = LoginTask.buildGsidRequest(context, loginParams);
            result = AccountApi.loginBasic(builder);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    /**
     * Posts to the OAuth sso_authorize endpoint. Returns null for a null builder or a response
     * that is not successful; a missing NetworkManager throws.
     */
    public static SsoAuthorizeResult requestSsoAuthorize(ApiRequest.Builder builder) {
        SsoAuthorizeResult result = null;
        if (null != builder) {
            String url = "https://api.weibo.com/oauth2/sso_authorize";
            builder.setRequestType(1007).usePost().setUrl(url);
            NetworkManager manager = (NetworkManager) ServiceManager.getInstance().getService(NetworkManager.class);
            NetworkResponse response = manager.requestForResponse(builder.build());
            if (response.isSuccess()) {
                result = new SsoAuthorizeResult(response.getResponseString());
            }
        }
        return result;
    }

}
