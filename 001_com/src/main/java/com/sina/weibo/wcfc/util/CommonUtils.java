/*
 * Holds a process-wide application Context and a set of small static helpers: number and byte-size
 * formatting, package lookup, broadcasts, reflection checks and a host test on URLs. init must run
 * before getAppContext, which throws until the context is stored; ToastUtils reads the context
 * through that getter. formatCountString parses text and hands it to formatCount, which turns the
 * empty string that formatCountUnit gives for zero or negative numbers into "0".
 */
package com.sina.weibo.wcfc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public final class CommonUtils {

    /**
     * Stores the application context, not the one passed in, so an Activity given to init is not
     * the object kept here.
     */
    private static Context appContext = null;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        // Use before init fails at once with a NullPointerException, instead of handing callers
        // null.
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    /**
     * 格式化数字格式，输出2万 2亿等.  若numString 转型失败，则返回原字符串
     *
     * @param numString 数字字符串
     * @return 格式化后的字符串
     */
    public static String formatCountString(String numString) {

        // Null or empty input yields null, while "0" yields "0" through formatCount.
        if (TextUtils.isEmpty(numString)) {
            return null;
        }

        try {
            // Input that Long.parseLong rejects, such as "12a" or a value beyond the long range,
            // is caught below and returned unchanged.
            long num = Long.parseLong(numString);
            return formatCount(num);
        } catch (Throwable e) {

        }
        return numString;
    }

    public static String formatCount(long num) {

        String value = formatCountUnit(num);

        if (TextUtils.isEmpty(value)) {
            value = "0";
        }

        return value;
    }

    public static String formatCountUnit(long num) {

        // Division is integer and truncates: 56789 gives 56789/10000 = 5, so "5万", and 123456789
        // gives 123456789/100000000 = 1, so "1亿". Zero and negative numbers match no branch and
        // return the empty string.
        long i = 0;
        String result = "";
        if (num == 0) {
            result = "";
        } else if (num > 0 && num < 10000) {
            result = String.valueOf(num);

        } else if (num >= 10000 && num < 100000000) {
            i = num / 10000;
            result = i + "万";
        } else if (100000000 <= num) {
            i = num / 100000000;
            result = i + "亿";
        }

        return result;
    }

    /**
     * 格式化文件大小显示的格式
     *
     * @param length 字节长度
     * @return 格式化标识
     */
    public static String formatFileSize(long length) {
        String size = "";
        // The pattern "#" keeps no fraction digits and rounds half-even, so 1536 bytes gives
        // 1536/1024 = 1.5 and prints "2KB"; the limits 1024, 1024² and 1024³ all still fit in an
        // int.
        DecimalFormat df = new DecimalFormat("#");
        if (length < 1024) {
            size = df.format((double) length) + "BT";
        } else if (length < 1024 * 1024) {
            size = df.format((double) length / 1024) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            size = df.format((double) length / (1024 * 1024)) + "MB";
        } else {
            size = df.format((double) length / (1024 * 1024 * 1024)) + "GB";
        }
        return size;
    }

    /**
     * 检测该包名所对应的应用是否存在
     *
     * @param packageName 包名
     * @return 存在返回true , 不存在返回false
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {

        boolean flag = false;

        try {
            // Any failure, including a null
            // context or name, returns false.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            flag = false;
            e.printStackTrace();
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    public static void sendBroadcastInPackage(Context ctx, Intent intent) {
        // A null context sends nothing; otherwise the caller's Intent itself is changed so that
        // delivery is limited to this app's own package.
        if (ctx != null) {
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
        }
    }

    public static void sendLocalBroadcast(Context ctx, Intent intent) {
        // Delivery goes through the in-process LocalBroadcastManager, so only receivers registered
        // with it in this process see the intent.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * return true if Obj instance of specific class
     */
    public static boolean isInstanceOf(Object obj, Class clz) {
        // The check uses the object's runtime class, so a null object is never an instance, while
        // subclasses and implemented interfaces count.
        return obj != null && isAssignable(obj.getClass(), clz);
    }

    private static boolean isAssignable(Class obj, Class clz) {
        return clz.isAssignableFrom(obj);
    }

    /**
     * @return true if has ValueAnimator
     */
    public static boolean isAnimatorAvailable() {
        try {
            // Class.forName either returns a class or throws, so once the class loads the null
            // check is always true; a missing class falls through to false.
            return Class.forName("android.animation.ValueAnimator") != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测Url的host是否不是微博API
     *
     * @param url
     * @return
     */
    public static boolean isNotWeiboApi(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Only these two exact hosts count as the API; any other host, including subdomains, or a
        // URL with no host returns true.
        return !"api.weibo.cn".equals(host) && !"api.weibo.com".equals(host);
    }

}
