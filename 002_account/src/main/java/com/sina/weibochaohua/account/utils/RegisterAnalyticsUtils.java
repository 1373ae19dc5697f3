/*
 * Logs a registration event with event code 2358, putting the registration type under reg_type and
 * the first tab id under fid in its extras.
 */
package com.sina.weibochaohua.account.utils;

import android.os.Bundle;

import com.sina.weibo.wcff.log.ActionLogger;
import com.sina.weibo.wcff.statistics.StatisticsAware;

/**
 * 注册事件打点
 */
public class RegisterAnalyticsUtils {

    public static void logRegister(String regType, String firstTabId, StatisticsAware statInfo) {
        Bundle ext = new Bundle();
        ext.putString("reg_type", regType);
        ext.putString("fid", firstTabId);
        ActionLogger.log("2358", null, ext, statInfo);
    }
}
