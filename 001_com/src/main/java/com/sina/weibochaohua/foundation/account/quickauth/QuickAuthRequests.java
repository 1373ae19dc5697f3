/*
 * Runs the two network steps that follow a quick-auth hand-off. requestAccessToken posts the
 * quick-auth token, app key, aid, package name and key hash to the sso_authorize endpoint through
 * requestSsoAuthorize, and reports the access token to a TokenCallback. fetchUserInfo then sends
 * that access token to the account login endpoint and builds an AvatarUserInfo holding uid, gsid,
 * name and avatar URL from the JSON reply. Failures inside their try blocks reach the callback as
 * null values instead of being thrown.
 */
package com.sina.weibochaohua.foundation.account.quickauth;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.account.quickauth.callback.UserInfoCallback;
import com.sina.weibochaohua.foundation.account.quickauth.module.AvatarUserInfo;
import com.sina.weibochaohua.account.authorization.SsoAuthorizeResult;

import org.json.JSONObject;

public class QuickAuthRequests {
    /**
     * Exchanges the quick-auth token for an access token and hands it to listener.onAccessToken. If
     * an exception is thrown it is printed and the listener is called with null values.
     */
    public static void requestAccessToken(final PageContext context, final String token,
                                          final TokenCallback listener) {
        try {
            // Config 0 is cast to AppConfig; a different type throws ClassCastException, which the
            // catch below reports to the listener as a null result.
            AppConfig config = (AppConfig) AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(0);
            String appKey = config.getAppKey();
            String pkgName = context.getSysApplication().getPackageName();
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(new FallbackPageContext(context));
            builder.addBodyParam("redirect_uri", "http://");
            builder.addBodyParam("client_id", appKey);
            builder.addBodyParam("action", "submit");
            builder.addBodyParam("aid", QuickAuthUtils.getAid());
            builder.addBodyParam("packagename", pkgName);
            builder.addBodyParam("key_hash",
                    QuickAuthUtils.getKeyHash(context.getSysContext(), pkgName));
            builder.addBodyParam("access_token", token);
            builder.addBodyParam("scope", "");
            // requestSsoAuthorize may throw WeiboParseException, and any network exception also
            // ends in the catch blocks below.
            SsoAuthorizeResult result = requestSsoAuthorize(builder);
            if (result == null) {
                listener.onAccessToken(null, null);
            } else {
                // The second argument is null here and in every other call in this method, so the
                // uid never travels through this callback.
                listener.onAccessToken(result.getmAccessToken(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAccessToken(null, null);
        } catch (Throwable t) {
            t.printStackTrace();
            listener.onAccessToken(null, null);
        }
    }

    /**
     * sso get accesstoken
     */
    public static SsoAuthorizeResult requestSsoAuthorize(RequestImpl.RequestBuilder param) throws
            WeiboParseException {
        SsoAuthorizeResult mSsoResult = null;
        // A null builder skips the request entirely and the method returns null.
        if (param != null) {// 参数错误要返回
            final String url = "https://api.weibo.com/oauth2/sso_authorize";
            // The caller's builder is changed in place: host code, request type and URL are set on
            // it before build().
            param.setHostCode(1007).resetRequestType().setUrl(url);
            NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager
                    .class);
            Response response = netWorkManager.executeCached(param.build());
            // A response that is not a success leaves the result null, which requestAccessToken
            // reports as a null token.
            if (response.isSuccess()) {
                // Parsing the message may throw WeiboParseException, which this method does not
                // catch and passes to its caller.
                mSsoResult = new SsoAuthorizeResult(response.getMessage());
            }
        }
        return mSsoResult;
    }

    /**
     * Delivers the outcome of the sso_authorize step; the calls in this class always pass null for
     * uid, and null for the token on failure.
     */
    public interface TokenCallback {
        void onAccessToken(String accessToken, String uid);
    }

    public static void fetchUserInfo(final PageContext context, final String token,
                                     final UserInfoCallback listener) {

        // These lookups run outside the try block, so a missing service or a config that is not an
        // AppConfig throws to the caller and the listener is not called.
        NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
        AppConfig config = (AppConfig) AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(0);
        String appkey = config.getAppKey();

        final String URL_LOGIN = "https://api.weibo.cn/2/account/login";
        RequestImpl request = new RequestImpl.RequestBuilder()
                .setHostCode(1007)
                .setUrl(URL_LOGIN)
                .addParam("access_token", token)
                .addParam("source", appkey)
                .build();
        Response response;
        try {
            response = netWorkManager.execute(request);
            // A null response is treated like a failure and reported as null user info.
            if (response == null) {
                listener.onSuccess(null);
                return;
            }
            // The request counts as a success only if it succeeded and has a non-empty body;
            // otherwise the listener gets null.
            if (response.isSuccess() && !TextUtils.isEmpty(response.getMessage())) {
                JSONObject json = new JSONObject(response.getMessage());
                // optJSONObject yields null when "user" is absent, and optString yields an empty
                // string when "gsid" is absent, so a partial reply still builds a User.
                JsonUserInfo jsonUserInfo = new JsonUserInfo(json.optJSONObject("user"));
                String gsid = json.optString("gsid");
                User user = new User();
                user.setUid(jsonUserInfo.getId());
                user.setGsid(gsid);
                user.setName(jsonUserInfo.getName());
                AvatarUserInfo userInfo = new AvatarUserInfo();
                userInfo.setAvatarUrl(jsonUserInfo.getProfileImageUrl());
                userInfo.setUser(user);
                listener.onSuccess(userInfo);
            } else {
                listener.onSuccess(null);
            }
        } catch (Throwable e) {
            Logger.d("QuickAuth", "error:" + e.toString());
            e.printStackTrace();
            listener.onSuccess(null);
        }
    }
}
