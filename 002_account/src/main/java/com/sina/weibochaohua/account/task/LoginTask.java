/*
 * Logs a user in from a LoginParams, picking a request builder by loginType and running it through
 * AccountApi inside doInBackground. A returned user that has both gsid and uid is given
 * params.name, saved through AccountManager, has its per-user bottom_nav page index reset to 0,
 * and is passed to onAccountReady, all before doInBackground returns. deliverResult then reports
 * either onLoginError, with the best-known uid, or onLoginSucceeded, and hides the loading text
 * unless setSkipProgress was called. Each static build method sets the same host code, adds fields
 * for its login type, and finishes with addCommonParams.
 */
package com.sina.weibochaohua.account.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.security.RsaEncryptor;
import com.sina.weibo.wcff.security.SignManager;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.utils.AccessCodeUtils;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AreaCodeUtils;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.sdk.models.AccessCode;

/**
 * 登录类。
 *
 */
public class LoginTask extends LoadingAsyncTask<Void, Void, User> {

    /**
     * Also gates the whole post-login path: with a null callback, doLogin returns the user without
     * validating or saving it, and deliverResult calls nothing.
     */
    private LoginCallback callback;
    private LoginParams params;
    /**
     * Set only by the catch in doLogin, which also clears the user, so a non-null value here
     * always comes with a null result.
     */
    private Throwable loginError;
    /**
     * Read by onPreExecute, so setSkipProgress must be called before the task is executed to stop
     * the loading text from showing.
     */
    private boolean skipProgress = false;
    private boolean registerMode = false;
    /**
     * Passed as the PageContext to the static builders and as the context for analytics.
     */
    private BaseActivity activity;

    /**
     * 登录结果的回调接口。
     */
    public interface LoginCallback {

        void onLoginSucceeded(User user);
        /**
         * uid is params.uid when non-empty, otherwise the uid of params.user, otherwise an empty
         * string.
         */
        void onLoginError(Throwable error, String uid);
        /**
         * Invoked from doLogin, after the user is saved and before doInBackground returns, so it
         * always runs before onLoginSucceeded.
         */
        void onAccountReady(User user);
    }

    /**
     * 登录的参数封装类。
     */
    public static class LoginParams {

        /**
         * The default of -1 matches no case in doLogin, so such a task sends no request and ends
         * with neither callback.
         */
        public int loginType = -1;
        //gsid login info
        public User user;
        //password login info
        public String name;
        public String phone;
        public String password;
        public String area;
        //isbind
        public int isBind;
        //第三方相关参数
        public String qqOpenId;
        public String qqAccessToken;
        public String qqExpiresIn;
        public String wechatCode;
        public String smsCode;
        public String smsVerifyCode;
        /**
         * Turned into captcha parameters by AccessCodeUtils.buildCaptchaBundle for password and
         * SMS-code login.
         */
        public AccessCode accessCode;
        public boolean showDialog = true;

        public String mobileAccessToken;
        /**
         * Sent as the operator body field only by buildMobileTokenRequest.
         */
        public String operator = "ct";
        public String fromSource;
        public String number;
        // 登录失败时回传此uid
        public String uid;

        public String username;

        public String verifyCode; // 验证码
        public String retCode; // 获取验证码错误码
        public String userId; // uid
        public int phoneId; // 验证id
        public String verifyType;

        public LoginParams(int loginType) {
            this.loginType = loginType;
        }

        public LoginParams(int loginType, User user) {
            this.loginType = loginType;
            this.user = user;
        }

    }

    /**
     * A new login task for the given activity.
     * @param activity The activity context.
     * @param callback The login callback for retry or login.
     * @param params The login parameter to retrieve.
     */
    public LoginTask(BaseActivity activity, LoginCallback callback, LoginParams params) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.params = params;
    }

    /**
     * 获取登录时显示的文字资源id。
     * @return The login message.
     */
    private int getLoginTextId() {
        int loginText = R.string.logining;
        return loginText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dead context logs a failed login and skips the loading text, but the task keeps
        // running; doLogin then returns null with no error, so only the loading cleanup in
        // deliverResult applies.
        if (!isContextAlive()) {
            logLoginResult("false", "Context不可用");
            return;
        }
        if (!skipProgress) {
            showLoading(getLoginTextId());
        }
    }

    /**
     * Writes analytics only for type 5 (sms) and type 7 (pwd); any other type writes nothing,
     * while null params always log an "unknown" failure.
     */
    private void logLoginResult(String isSuccess, String failReason){
        if(params == null){
            AccountAnalyticsUtils.logLoginApi("0", "unknown", "false", "LoginTaskParams不可用", activity);
            return ;
        }
        switch (params.loginType){
            case 5:
                AccountAnalyticsUtils.logLoginApi("0", "sms", isSuccess, failReason, activity);
                break;
            case 7:
                AccountAnalyticsUtils.logLoginApi("0", "pwd", isSuccess, failReason, activity);
                break;

        }
    }

    @Override
    protected User doInBackground(Void... params) {
        return doLogin(params);
    }

    /**
     * Builds the request for the login type and runs it. On success it saves the user and resets
     * the stored bottom-nav page, all on the background thread. Every exception lands in
     * loginError, and null is returned.
     */
    protected User doLogin(Void... args) {
        // A loginType that matches no case leaves user null and loginError unset, so deliverResult
        // only hides the loading text.
        if (!isContextAlive()) return null;
        User user = null;
        try {
            if (this.params == null) return null;
            int loginType = this.params.loginType;
            // 根据具体的类型进行请求构建
            switch (loginType) {
                case 7: // 密码登录
                    // The "true" entry is written before the request runs, so it is also written
                    // when loginUser then throws.
                    logLoginResult("true", "");
                    user = AccountApi.loginUser(buildPasswordRequest(activity, this.params));
                    break;
                case 0: // gsid登录
                    user = AccountApi.loginBasic(buildGsidRequest(activity, this.params));
                    break;
                case 6: // QQ登录
                    user = AccountApi.loginUser(buildThirdPartyRequest(activity, this.params, true, false));
                    break;
                case 10: // 微信登录
                    user = AccountApi.loginUser(buildThirdPartyRequest(activity, this.params, false, true));
                    break;
                case 11: // 快速登录
                    user = AccountApi.loginUser(buildMobileTokenRequest(activity, this.params));
                    break;
                case 5: // 短信验证码登录
                    logLoginResult("true", "");
                    user = AccountApi.loginUser(buildPhoneRequest(activity, this.params));
                    // Runs after the request, so only the saved user's name is affected: username
                    // takes priority, otherwise the phone number becomes the display name used at
                    // setName below.
                    if (this.params.username != null) {
                        this.params.name = this.params.username;
                    } else {
                        this.params.name = this.params.phone;
                    }
                    break;
                case 8: // 账号安全验证登录
                    user = AccountApi.loginUser(buildSmsRequest(activity, this.params));
                    break;
            }
            // 登陆结果处理
            if (user != null && callback != null) {
                // All of this block is skipped when callback is null, so the user is returned
                // unvalidated and unsaved in that case.
                if (user.getGsid() == null || user.getUid() == null) {
                    // Thrown after the user is already assigned. The catch below drops the user,
                    // so deliverResult reports only onLoginError for this attempt.
                    throw new APIException("no uid or gsid");
                }
                Logger.d("mingxiao", "logintask result goto_scheme:" + user.getGoto_scheme() + ", fast:" + user.getFastregist_callback_scheme());
                // For types other than 5 this is whatever the caller put in params.name, which may
                // be null, as it can be for QQ or WeChat login.
                user.setName(this.params.name);
                AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
                if (null != accountManager) {
                    if (registerMode) {
                        accountManager.saveUser(user);
                    } else {
                        accountManager.saveUser(user);
                    }
                }
                StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
                if(null != storageManager){
                    // The preferences are scoped to the newly logged-in user, so only that user's
                    // bottom-nav page index is reset to 0; commit writes synchronously.
                    SharedPreferences preference = storageManager.getUserSharedPreferences("bottom_nav", user);
                    preference.edit().putInt("bottom_nav_page_index", 0).commit();
                }
                callback.onAccountReady(user);
            }
        } catch (Throwable e) {
            // Exceptions from saving, from the preferences write or from onAccountReady land here
            // too, so such a login is reported as an error even though the user may already be
            // saved.
            loginError = e;
            user = null;
        }
        return user;
    }

    @Override
    protected void onPostExecute(User user) {
        deliverResult(user);
    }

    /**
     * Returns right after super.onPostExecute when the context is gone, skipping the loading
     * cleanup and both callbacks. The error callback runs before hideLoading and the success
     * callback after it.
     */
    protected void deliverResult(User user) {
        super.onPostExecute(user);
        if (!isContextAlive()) return;

        // Also requires non-null params; when params is null, doLogin returns before setting any
        // error, so this branch cannot run for such a task.
        if (loginError != null && callback != null && params != null) {
            String uid = "";
            if (!TextUtils.isEmpty(params.uid)) {
                uid = params.uid;
            } else if (params.user != null && !TextUtils.isEmpty(params.user.getUid())) {
                uid = params.user.getUid();
            }
            AccountAnalyticsUtils.logLoginSuccess(getLoginTypeName(), false, loginError.getMessage(), activity);
            callback.onLoginError(loginError, uid);
        }
        if (!skipProgress) {
            hideLoading();
        }
        // Because the catch in doLogin clears the user whenever it sets loginError, this branch
        // and the error branch never both fire for a result from doLogin.
        if (user != null && callback != null) {
            AccountAnalyticsUtils.logLoginSuccess(getLoginTypeName(),true,"",activity);
            callback.onLoginSucceeded(user);
        }
    }

    /**
     * Maps the same numeric types as doLogin to analytics names; an unmatched type yields an empty
     * string.
     */
    private String getLoginTypeName(){
        String type = "";
        switch (params.loginType){
            case 7:
                type = AccountAnalyticsUtils.LoginType.PWD.getType();
                break;
            case 8:
                type = AccountAnalyticsUtils.LoginType.ACCOUNTSAFE.getType();
                break;
            case 5:
                type =  AccountAnalyticsUtils.LoginType.SMS.getType();
                break;
            case 6:
                type = AccountAnalyticsUtils.LoginType.QQ.getType();
                break;
            case 10:
                type = AccountAnalyticsUtils.LoginType.WECHAT.getType();
                break;
            case 0:
                type = AccountAnalyticsUtils.LoginType.ACCOUNTMANAGER.getType();
                break;
            case 11:
                type = AccountAnalyticsUtils.LoginType.FASTLOGIN.getType();
                break;

        }
        return type;
    }

    /**
     * 跳过进度条。
     */
    public void setSkipProgress() {
        skipProgress = true;
    }

    /**
     * 设置注册模式。
     */
    public void setRegisterMode() {
        registerMode = true;
    }

    /**
     * 登录方式：通过密码请求。
     * @param context The wcff context.
     * @param params The login parameter.
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildPasswordRequest(PageContext context, LoginParams params){
        // The "s" signature covers name and password joined together. If RSA encryption throws,
        // the password field "p" is sent as an empty string.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);
        SignManager encryptSigner = AppBootstrap.getInstance().getService(SignManager.class);
        // With no SignManager registered, no "s" parameter is added at all.
        if(encryptSigner != null)
            builder.addParam("s", encryptSigner.getSign(params.name + params.password));
        String pwd = "";
        try {
            pwd = new RsaEncryptor().encrypt(params.password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.addParam("flag", "1");
        builder.addParam("u", params.name);
        builder.addParam("p", pwd);
        builder.addParams(AccessCodeUtils.buildCaptchaBundle(params.accessCode));

        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }

    /**
     * 登录方式：极速登录。
     * @param context The wcff context.
     * @param params The login parameter.
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildMobileTokenRequest(PageContext context, LoginParams params) {
        // Unlike the other builders, it puts the token, easyregister and operator in the body,
        // while "s" goes out empty as a query parameter.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);

        builder.addBodyParam("mobile_accesstoken", params.mobileAccessToken);
        builder.addBodyParam("easyregister", "1");
        builder.addParam("s", "");
        builder.addBodyParam("operator", params.operator);

        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }

    /**
     * 登录方式：账号安全验证登录。
     * @param context The wcff context.
     * @param params The login parameter.
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildSmsRequest(PageContext context, LoginParams params) {
        // Exactly one credential branch is used: a non-empty qqOpenId wins, then a non-empty
        // wechatCode, and only when both are empty is the name and password pair sent. phoneId is
        // a primitive, so it is sent as 0 when unset.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);
        builder.addParam("code", params.verifyCode);
        builder.addParam("retcode", params.retCode);
        builder.addParam("phone", params.phone);
        builder.addParam("smsverifycode", params.smsVerifyCode);
        builder.addParam("number", params.number);
        builder.addParam("type", params.verifyType);
        builder.addParam("user_id", params.userId);
        builder.addParam("phone_id", Integer.valueOf(params.phoneId));
        builder.addParam("s", "");
        if (!TextUtils.isEmpty(params.qqOpenId)) {
            builder.addParam("qqopenid", params.qqOpenId);
            builder.addParam("qqaccesstoken", params.qqAccessToken);
            builder.addParam("qqtokenexpiresin", params.qqExpiresIn);
            builder.addParam("thirdsource", "qq");
            // Each third-party branch logs a VERIFY_ACCOUNT_SAFE analytics entry while the request
            // is being built, before anything is sent.
            AccountAnalyticsUtils.logThirdLogin("VERIFY_ACCOUNT_SAFE", "qq", "", params.qqOpenId, params.qqAccessToken, context);
        } else if (!TextUtils.isEmpty(params.wechatCode)) {
            builder.addParam("wechat_code", params.wechatCode);
            builder.addParam("thirdsource", "wechat");
            AccountAnalyticsUtils.logThirdLogin("VERIFY_ACCOUNT_SAFE", "wechat", params.wechatCode, "", "", context);
        } else {
            // Mirrors buildPasswordRequest: with no SignManager, only the empty "s" added above is
            // sent, and a failed encryption sends "p" as an empty string.
            builder.addParam("flag", "1");
            builder.addParam("u", params.name);
            SignManager encryptSigner = AppBootstrap.getInstance().getService(SignManager.class);
            if(encryptSigner != null)
                builder.addParam("s", encryptSigner.getSign(params.name + params.password));
            String pwd = "";
            try {
                pwd = new RsaEncryptor().encrypt(params.password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.addParam("p", pwd);
        }

        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }


    /**
     * 登录方式：接号登录。
     * @param context The wcff context.
     * @param params The login parameter.
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildGsidRequest(PageContext context, LoginParams params) {
        // params.user must be non-null and carry the gsid and uid to reuse. The signature covers
        // the uid alone, unlike password login, which signs the name and password.
        User user = params.user;
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);
        builder.addParam("gsid", user.getGsid());
        builder.addParam("u", user.getUid());
        builder.addParam("s",
                AppBootstrap.getInstance().getService(SignManager.class)
                .getSign(user.getUid()));
        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }

    /**
     * 登录方式：验证码登录。
     * @param context The wcff context.
     * @param params The login parameter.
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildPhoneRequest(PageContext context, LoginParams params) {
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);

        // A non-null username replaces the phone fields entirely, so neither phone nor area is
        // sent in that case.
        if (params.username != null) {
            builder.addParam("username", params.username);
        } else {
            // When AreaCodeUtils treats the area as overseas, the phone gets the trimmed area
            // prepended, for example area " 852" and phone "61234567" become "85261234567", while
            // area is sent untrimmed. Otherwise area is sent as an empty string.
            if (AreaCodeUtils.isOverseasAreaCode(params.area)) {
                builder.addParam("phone", params.area.trim() + params.phone);
                builder.addParam("area", params.area);
            } else {
                builder.addParam("phone", params.phone);
                builder.addParam("area", "");
            }
        }
        builder.addParam("smscode", params.smsCode);
        builder.addParam("cfrom", params.fromSource);
        builder.addParam("number", params.number);
        builder.addParam("s", "");
        builder.addParams(AccessCodeUtils.buildCaptchaBundle(params.accessCode));


        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }

    /**
     * 添加登录参数。
     * @param builder The api request builder.
     * @param context The application context.
     */
    public static void addCommonParams(RequestImpl.RequestBuilder builder, Context context) {
        // Every builder in this file calls this last. device_id and imei go in as query parameters
        // and the response flags go in the body.
        builder.addParam("device_id", DeviceId.getDeviceId(context));
        builder.addParam("imei", DensityUtils.getImei(context));

        // 添加访客相关参数
        AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
        if (null != accountManager) {
            User user = accountManager.getCurrentUser();
            // guestid is added only while the current user has userType 1; any other current user,
            // or none, adds nothing here.
            if ((user != null) && (1 == user.getUserType())) {
                //访客登录需要
                builder.addParam("guestid", user.getUid());
            }
        }

        // Sent on every login request so that the server response includes cookie, user and oauth
        // data alongside the device name and entity type.
        builder.addBodyParam("getcookie", Integer.valueOf(1));
        builder.addBodyParam("getuser", Integer.valueOf(1));
        builder.addBodyParam("getoauth", Integer.valueOf(1));
        builder.addBodyParam("device_name", DensityUtils.getDeviceName());
        builder.addBodyParam("entity_type", Short.valueOf((short) 3));
    }

    /**
     * 登录方式：QQ或者微信。
     * @param context The wcff context.
     * @param params The login parameter.
     * @param qq qq登录。
     * @param weChat 微信登录。
     * @return The api request builder.
     */
    public static RequestImpl.RequestBuilder buildThirdPartyRequest(PageContext context, LoginParams params, boolean qq, boolean weChat) {
        // doLogin passes exactly one of qq and weChat as true; the matching block adds the
        // credentials and an empty "s", and logs an analytics entry before the request is sent.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(1007);

        if (qq) {
            builder.addParam("qqopenid", params.qqOpenId);
            builder.addParam("qqaccesstoken", params.qqAccessToken);
            builder.addParam("qqtokenexpiresin", params.qqExpiresIn);
            builder.addParam("thirdsource", "qq");
            builder.addParam("s", "");
            AccountAnalyticsUtils.logThirdLogin("QQ_LOGIN", "qq", "", params.qqOpenId, params.qqAccessToken, context);
        }

        if (weChat) {
            builder.addParam("wechat_code", params.wechatCode);
            builder.addParam("thirdsource", "wechat");
            builder.addParam("s", "");
            AccountAnalyticsUtils.logThirdLogin("WECHAT_LOGIN", "wechat", params.wechatCode, "", "", context);
        }
        // mobile_accesstoken is added only when non-empty and isbind only when positive, while
        // phone, smsverifycode, cfrom and number are always added, even when null.
        if (!TextUtils.isEmpty(params.mobileAccessToken)) {
            builder.addParam("mobile_accesstoken", params.mobileAccessToken);
        }

        if (params.isBind > 0) {
            builder.addParam("isbind", Integer.valueOf(params.isBind));
        }
        builder.addParam("phone", params.phone);
        // The value comes from smsCode, whereas buildSmsRequest fills the same key from
        // smsVerifyCode.
        builder.addParam("smsverifycode", params.smsCode);
        builder.addParam("cfrom", params.fromSource);
        builder.addParam("number", params.number);

        addCommonParams(builder, context.getSysApplicationContext());
        return builder;
    }


}
