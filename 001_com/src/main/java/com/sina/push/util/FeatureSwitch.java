/*
 * Reflectively asks a grey-scale helper class whether one feature key is enabled, and reports the
 * new push service as enabled only when the helper says so and the device runs Android O or later.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过灰度开关确定是否启用新的推送服务
 */
public class FeatureSwitch {
    private static String featureKey = "wb_new_push_service_enabled";

    public static boolean isNewServiceEnabled(Context context) {
        boolean result = false;
        try {
            Class<?> clz = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
            Constructor[] cons = clz.getDeclaredConstructors();
            AccessibleObject.setAccessible(cons, true);
            Object obj;
            // Each constructor is invoked with no arguments; any exception ends the loop, and
            // result keeps whatever value it last had.
            for (Constructor con : cons) {
                if (con.isAccessible()) {
                    obj = con.newInstance();
                    Method method = clz.getMethod("isFeatureEnabled", String.class);
                    result = (Boolean) method.invoke(obj, featureKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        PushLog.debug("PushGreySwitchUtil: isNewServiceEnabled return = " + result);
        return result;
    }
}
