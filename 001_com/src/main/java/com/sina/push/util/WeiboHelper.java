/*
 * Static bridges to host utilities reached by reflection. They act only when
 * PushUtils.isSpecialAppId is true; otherwise openScheme does nothing and isLauncher returns
 * false. Each bridge looks up a class by name and calls a static method on it. Reflection failures
 * are printed instead of thrown, so a missing host class only disables the feature.
 */
package com.sina.push.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeiboHelper {

    public static void openScheme(Context context, String scheme) {

        // Nothing happens unless PushUtils.isSpecialAppId is true.
        if (PushUtils.isSpecialAppId(context)) {
            PushLog.debug("openScheme start!!!");
            try {
                // If the class or method is missing, the failure is only logged and the scheme is
                // not opened.
                Class<?> SchemeUtilClass = Class.forName("com.sina.weibo.utils.SchemeUtils");
                Class[] typeArgs = new Class[]{Context.class, String.class};

                Method method = SchemeUtilClass.getMethod("openScheme", typeArgs);
                Object[] valueArgs = new Object[]{context, scheme};
                // The receiver is null, so the target must be a static method taking (Context,
                // String).
                method.invoke(null, valueArgs);
                PushLog.debug("openScheme Finished");
            } catch (ClassNotFoundException e) {
                PushLog.error("Class not found");
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                PushLog.error("no such method as openScheme");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isLauncher(Context context) {
        // Stays false when the app id is not special or when any reflective step throws one of the
        // caught exceptions.
        boolean isLauncher = false;
        if (PushUtils.isSpecialAppId(context)) {
            isLauncher = false;
            PushLog.debug("isLauncher start!!!");
            try {
                Class<?> utilClass = Class.forName("com.sina.weibo.utils.OEMUtils");
                PushLog.debug("before getMethod");
                Method method = utilClass.getMethod("isLauncher", Context.class);
                PushLog.debug("after getMethod");

                PushLog.debug("before method.invoke");
                // The returned object is cast to Boolean and unboxed, so the target is expected to
                // return a boolean.
                isLauncher = (Boolean) method.invoke(null, context);
                PushLog.debug("after method.invoke");
                PushLog.debug("isLauncher Finished, result = " + isLauncher);
            } catch (ClassNotFoundException e) {
                PushLog.error("Class not found");
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                PushLog.error("no such method as isLauncher");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return isLauncher;

    }


}
