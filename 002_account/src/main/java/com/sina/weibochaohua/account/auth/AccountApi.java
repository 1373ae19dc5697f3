/*
 * Static helpers that each point a caller-supplied request builder at one account endpoint, run it
 * through the NetworkManager service fetched from AppBootstrap, and turn the reply into a result
 * object. When that service is missing, the methods that check for it return null without sending
 * anything. Inside the try-wrapped methods, APIException and, where declared, JSONException are
 * rethrown, while any other Throwable is dropped and null is returned. Phone registration and full
 * login add a stored "smid" config value when it is non-empty. Full login also reads a first-login
 * flag from shared preferences and clears it once a user with a uid comes back, so isFirstLogin
 * and clearFirstLogin share that stored flag.
 */
package com.sina.weibochaohua.account.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.api.UserApi;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibochaohua.account.models.JsonUserMobileInfo;
import com.sina.weibochaohua.account.models.NewRegistResult;
import com.sina.weibochaohua.account.models.ThirdBindPhoneResult;
import com.sina.weibochaohua.account.response.JsonNetResult;
import com.sina.weibochaohua.account.response.RecommendPageResult;
import com.sina.weibochaohua.account.response.RequestSendCodeResult;

import org.json.JSONException;

public class AccountApi {
    /**
     * The reply is deserialized straight into JsonNetResult by executeCachedAs. A Throwable of any
     * other kind, such as a null builder failing on setUrl, leaves the result null.
     */
    public static JsonNetResult fetchRecommendFollow(RequestImpl.RequestBuilder builder) throws JSONException {
        JsonNetResult result = null;
        try {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager != null) {
                builder.setUrl("https://api.weibo.cn/2/account/recommend_interestfollow");
                RequestImpl request = builder.build();
                result = manager.executeCachedAs(request, JsonNetResult.class);
            }
        } catch (Throwable e) {
            if (e instanceof APIException) {
                throw (APIException) e;
            } else if (e instanceof JSONException) {
                throw (JSONException) e;
            }
        }
        return result;
    }

    /**
     * 获取推荐用户集合
     *
     * @param builder 构造推荐用户集合请求参数
     * @return 推荐用户集合对象
     */
    public static RecommendPageResult fetchRecommendUsers(RequestImpl.RequestBuilder builder) throws JSONException {
        RecommendPageResult result = null;
        try {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager != null) {
                builder.setUrl("https://api.weibo.cn/2/account/recommend_interestusers");
                RequestImpl request = builder.build();
                // Unlike the executeCachedAs calls, this takes the raw body and hands it to
                // RecommendPageResult.parse, so parse errors come back as JSONException.
                Response response = manager.execute(request);
                String responseStr = response.getBody();
                result = RecommendPageResult.parse(responseStr);
            }
        } catch (Throwable e) {
            if (e instanceof APIException) {
                throw (APIException) e;
            } else if (e instanceof JSONException) {
                throw (JSONException) e;
            }
        }
        return result;
    }

    /**
     * 获取个人用户信息
     *
     * @param builder 构造个人用户信息请求参数
     * @return 个人用户信息对象
     */
    public static JsonUserInfo fetchUserInfo(RequestImpl.RequestBuilder builder) {
        return UserApi.getUserInfo(builder);
    }

    /**
     * 通过手机号注册
     *
     * @param builder 通过手机号注册请求
     * @return 用户基本信息集合对象
     */
    public static NewRegistResult registerByPhone(RequestImpl.RequestBuilder builder) {
        // Returns null for a null builder or a missing network service, and both checks happen
        // before any parameters are added.
        NewRegistResult result = null;
        if (null != builder) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return result;
            }
            // The smid value is read from the config at index 0 and added only when non-empty, so
            // a missing or blank value sends no smid parameter at all.
            ConfigManager configManger = AppBootstrap.getInstance().getService(ConfigManager.class);
            AppConfig appConfig = (AppConfig) configManger.getConfig(0);
            String smid = appConfig.getString("smid", null);
            if (!TextUtils.isEmpty(smid)) {
                builder.addParam("smid", smid);
            }

            try {
                builder.setHostCode(1007).disableLoginCheck().setUrl("https://api.weibo.cn/2/register/by_phone");
                RequestImpl request = builder.build();
                // Only APIException escapes this catch, so a parse or network failure of any other
                // kind returns null to the caller.
                result = manager.executeCachedAs(request, NewRegistResult.class);
            } catch (Throwable e) {
                if (e instanceof APIException) {
                    throw (APIException) e;
                }
            }
        }
        return result;
    }

    /**
     * Hits the same endpoint as requestRegisterCode, but the reply is parsed into NewRegistResult
     * rather than RequestSendCodeResult. A null builder throws here, before the null check in
     * executeSmsRequest.
     */
    public static NewRegistResult sendRegisterCode(RequestImpl.RequestBuilder builder) {
        RequestImpl registerSMSParam = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/register/sendcode").build();
        return executeSmsRequest(registerSMSParam);
    }

    public static NewRegistResult sendLoginCode(RequestImpl.RequestBuilder builder) {
        RequestImpl loginSendCodeParam = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/login_sendcode").build();
        return executeSmsRequest(loginSendCodeParam);

    }

    public static NewRegistResult verifyLoginSms(RequestImpl.RequestBuilder builder) {
        RequestImpl loginVerifyCodeParam = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/login_smsverify").build();
        return executeSmsRequest(loginVerifyCodeParam);
    }

    /**
     * Shared by the three SMS methods above: a null request or a missing service returns null. The
     * parsed result is logged under the "devlog" tag, and only APIException is rethrown.
     */
    private static NewRegistResult executeSmsRequest(RequestImpl registerSMSParam) {
        NewRegistResult result = null;
        if (registerSMSParam != null) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return result;
            }
            try {
                result = manager.executeCachedAs(registerSMSParam, NewRegistResult.class);
                Logger.debug("devlog", "register sendcode result:" + result);
            } catch (Throwable e) {
                if (e instanceof APIException) {
                    throw (APIException) e;
                }
            }
        }
        return result;
    }

    public static RequestSendCodeResult requestRegisterCode(RequestImpl.RequestBuilder builder) {
        RequestImpl registerSMSParam = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/register/sendcode").build();
        return executeSendCodeRequest(registerSMSParam);
    }

    public static RequestSendCodeResult requestLoginCode(RequestImpl.RequestBuilder builder) {
        RequestImpl loginSendCodeParam = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/login_sendcode").build();
        return executeSendCodeRequest(loginSendCodeParam);
    }

    /**
     * Mirrors executeSmsRequest step for step, but deserializes into RequestSendCodeResult for the
     * requestRegisterCode and requestLoginCode callers.
     */
    private static RequestSendCodeResult executeSendCodeRequest(RequestImpl registerSMSParam) {
        RequestSendCodeResult result = null;
        if (registerSMSParam != null) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return result;
            }
            try {
                result = manager.executeCachedAs(registerSMSParam, RequestSendCodeResult.class);
                Logger.debug("devlog", "register sendcode result:" + result);
            } catch (Throwable e) {
                if (e instanceof APIException) {
                    throw (APIException) e;
                }
            }
        }
        return result;
    }

    /**
     * 用户登录
     *
     * @param builder 用户登录请求
     * @return 用户基本信息
     */
    public static User loginUser(RequestImpl.RequestBuilder builder) throws JSONException {
        // This method has no try block, so any exception from executeCachedAs reaches the caller
        // unchanged.
        User user = null;
        if (null != builder) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return user;
            }
            ConfigManager configManger = AppBootstrap.getInstance().getService(ConfigManager.class);
            AppConfig appConfig = (AppConfig) configManger.getConfig(0);
            String smid = appConfig.getString("smid", null);
            if (!TextUtils.isEmpty(smid)) {
                builder.addParam("smid", smid);
            }
            builder.addParam("gsid", "");
            // The stored flag defaults to true, so a fresh install sends firstLogin=1 on every
            // attempt until one login returns a user with a uid.
            if (isFirstLogin()) {
                builder.addParam("firstLogin", 1);
            }
            RequestImpl request = builder.setHostCode(1007).disableLoginCheck().setUrl("https://api.weibo.cn/2/account/login").build();
            user = manager.executeCachedAs(request, User.class);
            // This must run after the call, because the flag is cleared only when the returned
            // user is non-null with a non-empty uid. A failed login keeps firstLogin=1 for the
            // next try.
            clearFirstLogin(user);
        }
        return user;
    }

    /**
     * Uses the same login endpoint as loginUser but adds no smid, gsid or first-login parameter
     * and sets no host code. Exceptions propagate, and it returns null for a null builder or a
     * missing service.
     */
    public static User loginBasic(RequestImpl.RequestBuilder builder) throws JSONException {
        User result = null;

        if (builder == null) {
            return result;
        }
        NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
        if (manager == null) {
            return result;
        }
        builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/login");
        RequestImpl request = builder.build();
        result = manager.executeCachedAs(request, User.class);
        return result;
    }

    /**
     * 获取用户手机号信息
     *
     * @param builder 获取用户手机号信息请求
     * @return 用户手机号信息
     */
    public static JsonUserMobileInfo fetchMobileInfo(RequestImpl.RequestBuilder builder) {
        JsonUserMobileInfo userinfo = null;
        if (null != builder) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return userinfo;
            }

            try {
                builder.addParam("gsid", "");
                RequestImpl request = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/mobile_get").build();

                Response response = manager.execute(request);
                // The raw body goes straight into the JsonUserMobileInfo constructor, and any
                // parse failure other than APIException is dropped, returning null.
                userinfo = new JsonUserMobileInfo(response.getBody());
            } catch (Throwable e) {
                if (e instanceof APIException) {
                    throw (APIException) e;
                }
            }
        }
        return userinfo;
    }

    public static ThirdBindPhoneResult bindThirdPhone(RequestImpl.RequestBuilder builder) {
        ThirdBindPhoneResult result = null;
        if (null != builder) {
            NetworkManager manager = AppBootstrap.getInstance().getService(NetworkManager.class);
            if (manager == null) {
                return result;
            }

            try {
                // The login check is disabled here as well, so the request is built without
                // requiring a logged-in session.
                RequestImpl request = builder.disableLoginCheck().setUrl("https://api.weibo.cn/2/account/bind_third_phone").build();
                result = manager.executeCachedAs(request, ThirdBindPhoneResult.class);
            } catch (Throwable e) {
                if (e instanceof APIException) {
                    throw (APIException) e;
                }
            }

        }
        return result;
    }

    /**
     * When the "ACCOUNT_LOGIN" preferences have no "sp_key_is_first_login" key yet, this returns
     * true.
     */
    private static boolean isFirstLogin() {
        StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
        SharedPreferences sp = storageManager.getSharedPreferences("ACCOUNT_LOGIN");
        boolean firstLogin = sp.getBoolean("sp_key_is_first_login", true);
        return firstLogin;
    }

    private static void clearFirstLogin(User account) {
        if (account == null) {
            return;
        }
        if (TextUtils.isEmpty(account.getUid()) || TextUtils.isEmpty(account.getUid())) {
            return;
        }
        StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
        SharedPreferences sp = storageManager.getSharedPreferences("ACCOUNT_LOGIN");
        // commit() writes synchronously, so the cleared flag is stored before loginUser returns
        // its user.
        sp.edit().putBoolean("sp_key_is_first_login", false).commit();

    }

}
