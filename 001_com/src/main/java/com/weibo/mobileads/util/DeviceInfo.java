/*
 * Reads device identifiers and environment facts. Several of them are cached in static fields
 * after the first lookup. Most paths swallow failures and return a placeholder string, so callers
 * get a string instead of an exception.
 */
package com.weibo.mobileads.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    /**
     * True only when all three build fields equal the generic values. A device where any one of
     * them differs counts as real.
     */
    public static boolean isEmulator() {
        return "unknown".equals(Build.BOARD) && "generic".equals(Build.DEVICE) && "generic".equals(Build.BRAND);
    }

    private static String imei = null;


    /**
     * A successful lookup returns the device id directly and does not store it. The field is set
     * only to "imei" after an exception, or to "" when context is null, and that value then sticks
     * for later calls.
     */
    public static String getImei(Context context) {
        if (imei == null && context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
            } catch (Exception e) {
                imei = "imei";
            }
        }
        if (imei == null) {
            imei = "";
        }
        return imei;
    }


    private static String operatorName = null;
    public static String getOperatorName(Context context){
        if (operatorName == null) {
            // The "ot" default is stored before the lookup. An exception, such as a null
            // subscriber id, leaves it in place, and the lookup is not retried.
            operatorName = "ot";
            try{
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getSubscriberId();
                // Matching is by prefix on the subscriber id. An id that matches none of the four
                // prefixes keeps "ot".
                if (operator.startsWith("46000") || operator.startsWith("46002")) {
                    operatorName = "cm";
                } else if (operator.startsWith("46001")) {
                    operatorName = "cu";
                } else if (operator.startsWith("46003")) {
                    operatorName = "ct";
                }
            }catch(Exception e){}
        }

        return operatorName;
    }

    public static boolean isSdkAtLeast(int level) {
        // SDK is the API level as a string, parsed here. For example, on level 21,
        // isSdkAtLeast(19) is true.
        int currentSdk = Integer.parseInt(Build.VERSION.SDK);
        return currentSdk >= level;
    }

    private static String androidId = null;
    public static String getAndroidId(Context context){
        if(androidId == null){
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // On an emulator the value becomes the fixed placeholder even if a real id exists. The
            // result is upper-cased once and then cached.
            if (androidId == null || isEmulator()) {
                androidId = "emulator";
            }
            androidId = androidId.toUpperCase();
        }
        return androidId;
    }


    private static String macAddress = null;

    /**
     * 返回大写的MAC地址，获取不到时返回空字符串
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // Not cached, unlike the other lookups, so every call asks WifiManager again.
        String mac = null;
        try{
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String address = wifi.getConnectionInfo().getMacAddress();
            if (address != null) {
                mac = address.toUpperCase();
            }
        }catch(Exception e){

        }
        return mac == null ? "" : mac;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context == null ? new DisplayMetrics() : context.getResources()
                .getDisplayMetrics();
    }

}
