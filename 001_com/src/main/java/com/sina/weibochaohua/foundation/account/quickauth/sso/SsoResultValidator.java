/*
 * Checks the package that an SSO login result intent came from. Above support version 10352 it
 * requires the package and transaction extras and validates the package through QuickAuthUtils.
 * With no app info or an older version, it accepts the result.
 */
package com.sina.weibochaohua.foundation.account.quickauth.sso;

import android.content.Context;
import android.content.Intent;

import com.sina.weibochaohua.foundation.account.quickauth.QuickAuthUtils;
import com.sina.weibochaohua.foundation.account.quickauth.module.WbAppInfo2;

/**
 * 通过sso方式登录的一些验证工作
 */
public class SsoResultValidator {
    /**
     * 通过sso方式登录回调验证
     * @return 是否合法
     */
    public static boolean isValidSsoResult(Context context, WbAppInfo2 wbAppInfo, Intent data) {
        boolean valid = true;
        // For example, version 10352 is accepted with no checks, while 10353 with either extra
        // missing or with no intent is rejected.
        if (wbAppInfo != null && wbAppInfo.getSupportVersion() > 10352) {
            valid = false;
            String packageName = data == null ? null : data.getStringExtra("_weibo_appPackage");
            if (packageName != null && data.getStringExtra("_weibo_transaction") != null) {
                valid = QuickAuthUtils.isValidPackage(context, packageName);
            }
        }
        return valid;
    }
}
