// Stand-in for the device-id native library (not served by any registry). It replaces the
// library's DeviceId.getDeviceId: a stable id for this install, 32 hex characters (callers cut
// the first 32), derived from the platform's ANDROID_ID and the package name.
package com.sina.deviceidjnisdk;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class DeviceId {

    private static String cached;

    public static synchronized String getDeviceId(Context context) {
        if (cached == null) {
            String androidId = null;
            String pkg = "";
            if (context != null) {
                pkg = context.getPackageName();
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Throwable ignored) {
                    androidId = null;
                }
            }
            cached = md5Hex((androidId == null ? "no-android-id" : androidId) + "|" + pkg);
        }
        return cached;
    }

    static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
