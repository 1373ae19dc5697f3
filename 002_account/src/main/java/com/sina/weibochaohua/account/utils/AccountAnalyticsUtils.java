/*
 * Builds action log entries for login, sign-up and input events and passes them to ActionLogger
 * together with the caller's statistics context. The bundle-based methods build a Bundle and send
 * it through logActionWithBundle, which drops the event when the name is empty or statInfo is
 * null. Every method except logEvent skips logging for a null statInfo. The two enums map inputs
 * and login methods to the strings placed in the log content.
 */
package com.sina.weibochaohua.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.log.ActionLog2;
import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.statistics.StatisticsAware;

public class AccountAnalyticsUtils {

    public static void logAction(String action, StatisticsAware statInfo) {
        if (TextUtils.isEmpty(action) || (null == statInfo)) {
            return;
        }
        ActionLogger.log(new ActionLog2(action), statInfo);
    }

    /**
     * The bundle entries become extras of the log. The guard runs only here, after callers such as
     * logFastLogin have already built their bundle.
     */
    public static void logActionWithBundle(String actionSuffix, Bundle bundle, StatisticsAware statInfo) {
        if (TextUtils.isEmpty(actionSuffix) || (null == statInfo)) {
            return;
        }
        ActionLog2 logInfo = new ActionLog2(actionSuffix);
        logInfo.putAllExtras(bundle);
        ActionLogger.log(logInfo, statInfo);
    }

    /**
     * The same bundle is logged twice, under fastlogin and under onekeyLogin, so each call
     * produces two entries.
     */
    public static void logFastLogin(String contentClick, String resultCode, String failReason, StatisticsAware statInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("contentClick", contentClick);
        bundle.putString("resultcode", resultCode);
        bundle.putString("failReason", failReason);
        logActionWithBundle("fastlogin", bundle, statInfo);
        logActionWithBundle("onekeyLogin", bundle, statInfo);
    }

    public static void logInput(InputType type, StatisticsAware statInfo) {
        if (type == null || statInfo == null) {
            return;
        }
        ActionLog2 input = new ActionLog2("input");
        // pageType and inputType both come from the enum, e.g. NICKNAME gives sign_info and
        // nickName.
        input.putContent("pageType", type.getPage());
        input.putContent("inputType", type.getType());
        ActionLogger.log(input, statInfo);
    }

    public static void logLoginTypeClick(LoginType type, StatisticsAware statInfo) {
        if (type == null || statInfo == null) {
            return;
        }
        ActionLog2 input = new ActionLog2("loginTypeClick");
        input.putContent("clickName", type.getType());
        ActionLogger.log(input, statInfo);
    }

    public static void logLoginClick(LoginType type, StatisticsAware statInfo) {
        if (type == null || statInfo == null) {
            return;
        }
        ActionLog2 input = new ActionLog2("loginClick");
        input.putContent("loginMethod", type.getType());
        ActionLogger.log(input, statInfo);
    }

    public static void logSignSex(String sex, StatisticsAware statInfo) {
        if (TextUtils.isEmpty(sex) || statInfo == null) {
            return;
        }
        ActionLog2 sexClick = new ActionLog2("signSex");
        sexClick.putContent("sexClick", sex);
        ActionLogger.log(sexClick, statInfo);
    }

    public static void logSignBirth(String birthday, StatisticsAware statInfo) {
        if (TextUtils.isEmpty(birthday) || statInfo == null) {
            return;
        }
        ActionLog2 birthClick = new ActionLog2("signBirth");
        birthClick.putContent("birthClick", birthday);
        ActionLogger.log(birthClick, statInfo);
    }

    /**
     * There is no null or empty check here, unlike the other methods; eventCode and statInfo go
     * straight to the logger.
     */
    public static void logEvent(String eventCode, StatisticsAware statInfo) {
        ActionLog2 input = new ActionLog2(eventCode);
        ActionLogger.log(input, statInfo);
    }

    public static void logLoginSuccess(String loginType, boolean isSuccess, String failReason, StatisticsAware statInfo) {
        Bundle bundle = new Bundle();
        // The boolean is stored as the text "true" or "false".
        bundle.putString("isSuccess", String.valueOf(isSuccess));
        bundle.putString("failReason", failReason);
        bundle.putString("loginMethod", loginType);
        logActionWithBundle("loginSuccess", bundle, statInfo);
    }

    public static void logLoginApi(String isRegister, String loginType, String isSuccess, String failReason, StatisticsAware statInfo) {
        Bundle bundle = new Bundle();
        // isRegister must be an integer string, e.g. "1" is stored as the int 1. Null or
        // non-numeric text throws NumberFormatException before logActionWithBundle's check runs.
        bundle.putInt("isRegister", Integer.parseInt(isRegister));
        bundle.putString("isSuccess", isSuccess);
        bundle.putString("failReason", failReason);
        bundle.putString("loginMethod", loginType);
        logActionWithBundle("loginApi", bundle, statInfo);
    }

    public static void logThirdLogin(String loginType, String thirdSource, String wxCode, String openId, String accessToken, StatisticsAware statInfo) {
        Bundle bundle = new Bundle();
        // Records only whether wxCode and accessToken are non-empty, as "true" or "false", while
        // openId is stored as passed. The current thread id is added as a string.
        bundle.putString("wechat_code_login", String.valueOf(!TextUtils.isEmpty(wxCode)));
        bundle.putString("open_id_login", openId);
        bundle.putString("access_token_login", String.valueOf(!TextUtils.isEmpty(accessToken)));
        bundle.putString("loginMethod", loginType);
        bundle.putString("third_source_login", thirdSource);
        bundle.putString("thread_id_login", Thread.currentThread().getId() + "");
        logActionWithBundle("thirdLogin", bundle, statInfo);
    }

    /**
     * type fills inputType and page fills pageType. NICKNAME is the only constant on sign_info;
     * the other four are on login_page.
     */
    public static enum InputType {
        ACCOUNT("account", "login_page"),
        PASSWORD("password", "login_page"),
        PHONENUMBER("phoneNumber", "login_page"),
        VALIDCODE("validCode", "login_page"),
        NICKNAME("nickName", "sign_info");


        private String type;
        private String page;

        InputType(String type, String page) {
            this.type = type;
            this.page = page;
        }

        public String getType() {
            return type;
        }

        public String getPage() {
            return page;
        }
    }

    /**
     * SMS and SMS_REGISTER both log as sms, so log entries cannot tell them apart.
     */
    public static enum LoginType {
        QQ("qq"),
        WECHAT("wx"),
        SMS("sms"),
        SMS_REGISTER("sms"),
        FASTLOGIN("fast_login"),
        QUICKLOGIN("quick_login"),
        PWD("pwd"),
        ACCOUNTSAFE("account_safe"),
        ACCOUNTMANAGER("account_manager");


        private String type;

        LoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

}
