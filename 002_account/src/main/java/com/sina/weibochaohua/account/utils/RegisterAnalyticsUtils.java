package com.sina.weibochaohua.account.utils;

import android.os.Bundle;

import com.sina.weibo.wcff.log.StatLogger;
import com.sina.weibo.wcff.statistics.StatisticInfo;

/**
 * 注册事件打点
 */
public class RegisterAnalyticsUtils {

    public static void logRegister(String regType, String firstTabId, StatisticInfo statInfo) {
        Bundle ext = new Bundle();
        ext.putString("reg_type", regType);
        ext.putString("fid", firstTabId);
        // Both extras are put even when null.
        StatLogger.log("2358", null, ext, statInfo);
    }
}
