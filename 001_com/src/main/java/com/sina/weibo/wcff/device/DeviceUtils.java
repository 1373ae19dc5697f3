/*
 * Gathers device and app facts: a device key, a readable device-info string, and the version name
 * and code from PackageManager. getDeviceId tries DensityUtils.getImei, then getAndroidId, then a
 * fixed constant, and passes the chosen id through the SecretProvider service, which AppBootstrap
 * must already provide. getDeviceInfo builds on getVersionName.
 */
package com.sina.weibo.wcff.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.security.SecretProvider;
import com.sina.weibo.wcff.utils.DensityUtils;

public class DeviceUtils {

    /**
     * Always returns a non-null string: a null or empty key from the SecretProvider becomes the
     * empty string.
     */
    public static String getDeviceId(Context context) {
        String deviceId = DensityUtils.getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DensityUtils.getAndroidId(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "000000000000000";
        }

        if (!TextUtils.isEmpty(deviceId)) {
            SecretProvider secretProvider = AppBootstrap.getInstance().getService(SecretProvider.class);
            deviceId = secretProvider.getDeviceKey(deviceId);
        }

        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }

        return deviceId;
    }

    public static String getDeviceInfo(Context ctx) {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append("-").append(Build.MODEL);
        builder.append("__");
        builder.append("wbchaohua");
        builder.append("__");
        try {
            // getVersionName may return null; the NullPointerException from replaceAll then lands
            // in the catch below. Each run of whitespace becomes one underscore, so a version name
            // x  y yields x_y.
            String versionName = getVersionName(ctx).replaceAll("\\s+", "_");
            builder.append(versionName);
        } catch (Exception e) {
            builder.append("unknown");
        }

        // Parts are joined with double underscores, giving
        // manufacturer-model__wbchaohua__version__android__android followed directly by the OS
        // release, with no separator before it.
        builder.append("__").append("android").append("__android").append(Build.VERSION.RELEASE);
        return builder.toString();
    }

    public static String getVersionName(Context ctx) throws PackageManager.NameNotFoundException {
        String versionName;
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 64);
        if (packageInfo == null) {
            versionName = null;
        } else {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    /**
     * 获取当前程序的版本号
     */
    public static String[] getVersionNameAndCode(final Context context) {
        // Index 0 holds the version name and index 1 the version code as text; if the package
        // lookup fails, both stay null.
        String[] versions = new String[2];
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            String version = packInfo.versionName;
            int code = packInfo.versionCode;
            versions[0] = version;
            versions[1] = String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        return versions;
    }
}
