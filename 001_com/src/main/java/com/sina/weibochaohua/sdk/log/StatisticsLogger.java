/*
 * Sends app statistics through class i, and holds no state of its own since every method is
 * static. initStatistics sets i up with values from the app config, and onResume and onPause pass
 * the Context on. logEvent and logEventWithParams build a string map from the current user's uid
 * plus optional JSON parameters, then log it under a UI code.
 */
package com.sina.weibochaohua.sdk.log;

import android.content.Context;

import com.sina.weibo.sdk.a.i;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.utils.LoginUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志统计
 */
public class StatisticsLogger {


    /**
     * Any Throwable, such as a missing ConfigProvider or a config that is not an AppConfig, is
     * printed and swallowed. The remaining steps are skipped, but the caller carries on.
     */
    public static void initStatistics(AppBootstrap core) {
        //统计相关

        try {
            ConfigProvider provider=  core.getService(ConfigProvider.class);
            AppConfig config = (AppConfig) provider.getConfig(0);
            Map<String,String> additionalInfoMap = new HashMap<String, String>();
            additionalInfoMap.put("version", config.getFrom());
            i.a(CommonUtils.getAppContext(), "YOUR_APP_KEY", config.getWm(), additionalInfoMap);
            i.c(CommonUtils.getAppContext());

            i.a(30000L);    // 修改本地上传的时间间隔
            i.a(false);    // 不在wifi的条件下也传递log

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void onResume(Context context) {
        i.b(context);
    }

    public static void onPause(Context context) {
        i.a(context);
    }

    public static void logEvent(Context context,String uiCode){
        logEventWithParams(context,uiCode,null);
    }

    /**
     * c_uid is put first, so a JSON key named c_uid overwrites it: uid 123 with {"c_uid":"9"} logs
     * c_uid=9. Values are stored in string form, so 5 becomes "5". With no user and null JSON the
     * map is empty.
     */
    public static void logEventWithParams(Context context,String uiCode,JSONObject jsonObject){
        Map<String, String> tmpActionLogMap = new HashMap<String, String>();
        User user = LoginUtils.getCurrentUser();
        if (null != user) {
            tmpActionLogMap.put("c_uid", user.getUid());
        }

        if (null != jsonObject) {
            Iterator<String> keyItr = jsonObject.keys();
            String key;
            while(keyItr.hasNext())
            {
                key = keyItr.next();
                tmpActionLogMap.put(key, jsonObject.opt(key).toString());
            }
        }
        i.a(context, uiCode, tmpActionLogMap);
    }




}
