/*
 * Opens account screens. The password-recovery web page, registration, main frame and avatar step
 * go through RouterManager by URI or path. The SMS and account-safety verification screens get
 * explicit Intents that are handed to the PageContext. The Intent methods pass login data as
 * extras under fixed key names, and those names are what the target activities receive.
 * replaceFragment swaps a fragment into a container.
 */
package com.sina.weibochaohua.account.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibochaohua.account.VerifyAccountSafeActivity;
import com.sina.weibochaohua.account.VerifySmsCodeActivity;

public class AccountNavigation {
    public static void openForgotPassword(PageContext context, String username) {
        // Config 0 is cast to AppConfig; it supplies aid, from and language for the query string.
        AppConfig appConfig = (AppConfig) AppBootstrap.getInstance().getManager(ConfigManager.class).getConfig(0);
        StringBuilder builder = new StringBuilder();
        builder.append("https://security.example/iforgot/loginname");
        builder.append("?aid=" + appConfig.getAid());
        // Only the username is percent-encoded, e.g. "a b" becomes "a%20b"; the config values are
        // appended as they are.
        builder.append("&loginname=" + Uri.encode(username));
        builder.append("&from=" + appConfig.getFrom());
        builder.append("&showmenu=0");
        builder.append("&lang=" + appConfig.getLanguage());

        Uri uri = Uri.parse(builder.toString());
        RouterManager.getInstance().routeToUri(uri).navigate(context);
    }


    public static void openRegister(PageContext context) {
        RouterManager.getInstance().routeToPath("/account/register").navigate(context);
    }

    /**
     * password and cFrom are added only when non-empty, so the target sees them as absent rather
     * than empty; phone and verify_mode are always set. The intent goes to attachStatistics and is
     * not started in this method.
     */
    public static void openVerifySms(PageContext context, int verify_mode, String userName, String password, String cFrom) {
        Intent intent = new Intent(context.getSysContext(), VerifySmsCodeActivity.class);
        intent.putExtra("phone", userName);
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }
        if (!TextUtils.isEmpty(cFrom)) {
            intent.putExtra("cfrom", cFrom);
        }
        intent.putExtra("verify_mode", verify_mode);
        context.attachStatistics(intent);
    }

    public static void openVerifySmsWithCountryCode(PageContext context, int verify_mode, String userName, String password, String cFrom, String countrycode) {
        Intent intent = new Intent(context.getSysContext(), VerifySmsCodeActivity.class);

        intent.putExtra("phone", userName);
        if (!TextUtils.isEmpty(password)) {
            intent.putExtra("password", password);
        }
        if (!TextUtils.isEmpty(cFrom)) {
            intent.putExtra("cfrom", cFrom);
        }
        // The country code goes under the key code. Apart from that, this matches openVerifySms.
        if (!TextUtils.isEmpty(countrycode)) {
            intent.putExtra("code", countrycode);
        }
        intent.putExtra("verify_mode", verify_mode);
        context.attachStatistics(intent);
    }

    /**
     * errorMessage is read field by field, so it must not be null. The password is stored under
     * pwd, not under password as in the SMS routes.
     */
    public static void openVerifyAccountSafe(PageContext context, ErrorMessage errorMessage, String userName, String password) {
        Intent intent = new Intent(context.getSysContext(), VerifyAccountSafeActivity.class);
        intent.putExtra("msgverify", errorMessage.msgverify);
        intent.putExtra("phonelist", errorMessage.phone_list);
        intent.putExtra("phone", errorMessage.phone);
        intent.putExtra("retcode", errorMessage.retcode);
        intent.putExtra("code", errorMessage.code);
        intent.putExtra("account", userName);
        intent.putExtra("pwd", password);
        Logger.d("acctlog", "start account safe activity msg:" + errorMessage);
        // This uses the ForResult variant with 8, where the SMS routes use attachStatistics.
        context.attachStatisticsForResult(intent, 8);
    }

    public static void openMainFrame(PageContext context) {
        RouterManager.getInstance().routeToPath("/main/frame").navigate(context);
    }

    public static void openFillAvatar(PageContext context) {
        RouterManager.getInstance().routeToPath("/account/filluseravatar").navigate(context);
    }

    /**
     * commit schedules the transaction instead of running it at once. Like any
     * FragmentTransaction.commit, it throws IllegalStateException if the activity's state has
     * already been saved.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerViewId) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerViewId, fragment);
        ft.commit();
    }
}
