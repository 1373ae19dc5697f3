/*
 * Provides debug checks that depend on whether the app's manifest marks it as debuggable. That
 * setting is read once, through the app context, when the class loads. In debuggable builds
 * logError and the assert methods throw; otherwise logError only logs and the asserts do nothing.
 * requireNotNull throws in every build.
 */
package com.sina.weibochaohua.sdk.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.wcfc.util.CommonUtils;

/**
 * 用于调试，assert ,和一些调试工具函数
 */ 
public class DebugHelper {
    /**
     * Read during static initialization, so the app context must be available the first time this
     * class is used.
     */
    private static boolean debuggable = isDebuggable();

    /**
     * 当不在调试模式的时候，输出日志；调试模式下抛出异常
     *
     * @param msg
     * @param e
     */ 
    public static void  logError(String msg,Throwable e) {
        if(debuggable){
            // The original throwable is kept as the cause of the new exception.
            throw new RuntimeException(msg, e);
        }else {
             Log.e("wbdebug", msg, e);
        }

    }

    /**
     * 可以取代assert使用，当在调试模式下value不是true的时候，抛出异常
     *
     * @param value 各种判断条件，应该为true
     */
    public static void assertTrue(boolean value) {
        if (debuggable && !value) {
            throw new RuntimeException("value should be true");
        }
    }

    /**
     * 在调试模式下，当obj为null的时候抛出NPE
     *
     * @param obj
     */
    public static void assertNotNullInDebug(Object obj) {
        if (debuggable && obj == null) {
            throw new NullPointerException("obj不能为null");
        }
    }

    /**
     * 确保obj不是null
     *
     * @param obj
     */
    public static void requireNotNull(Object obj) {
        // Unlike assertNotNullInDebug, this throws whether or not the build is debuggable.
        if (obj == null) {
            throw new NullPointerException("obj不能为null");
        }
    }

    /**
     * 是否是主线程
     *
     * @return
     */ 
    public static boolean isMainThread(){
        // A thread that has no Looper gets null from myLooper, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static boolean isDebuggable() {
        boolean debuggable = false;
        Context context = CommonUtils.getAppContext();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the FLAG_DEBUGGABLE bit from the package's application flags; if the package
            // lookup fails, the result stays false.
            debuggable = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
        }
        return debuggable;
    }
}
