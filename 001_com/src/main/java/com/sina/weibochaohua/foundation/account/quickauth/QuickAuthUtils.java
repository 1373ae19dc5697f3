package com.sina.weibochaohua.foundation.account.quickauth;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibochaohua.account.utils.AccountUtils;

/**
 * Values the quick-auth requests send and the check on an answering package.
 */
public class QuickAuthUtils {

    /**
     * The aid this install got at login.
     */
    public static String getAid() {
        ConfigProvider provider = AppBootstrap.getInstance().getService(ConfigProvider.class);
        // Without the config service the aid is empty rather than null, so callers can send it as
        // it is.
        if (provider == null) {
            return "";
        }
        AppConfig config = (AppConfig) provider.getConfig(0);
        // A missing config or aid also gives an empty string.
        return config == null || config.getAid() == null ? "" : config.getAid();
    }

    /**
     * MD5 of the package's signing certificate.
     */
    public static String getKeyHash(Context context, String packageName) {
        String hash = AccountUtils.getSignatureMd5(context, packageName);
        // A null hash becomes an empty string.
        return hash == null ? "" : hash;
    }

    /**
     * A package is accepted when it is installed and signed the same way as the host app
     * this build trusts (the one AppInfoProvider found).
     */
    public static boolean isValidPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        String hash = AccountUtils.getSignatureMd5(context, packageName);
        // A signature that cannot be read rejects the package.
        if (hash == null) {
            return false;
        }
        com.sina.weibochaohua.foundation.account.quickauth.module.WbAppInfo2 host =
                com.sina.weibochaohua.foundation.account.quickauth.sso.AppInfoProvider
                        .getInstance(context).getWbAppInfo();
        if (host == null) {
            return false;
        }
        // Accepted only when both MD5s match; a null host hash makes equals return false.
        return hash.equals(AccountUtils.getSignatureMd5(context, host.getPackageName()));
    }
}
