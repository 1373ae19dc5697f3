// Stand-in for the device-id native library's factory (not served by any registry). It replaces
// getInstance(..).getDeviceId(), calculateM (a check value over pin and device id) and getIValue
// (a per-install value), computed here with MD5 instead of native code.
package com.sina.deviceidjnisdk;

import android.content.Context;

public class DeviceIdFactory {

    private final Context context;

    private DeviceIdFactory(Context context) {
        this.context = context;
    }

    public static DeviceIdFactory getInstance(Context context) {
        return new DeviceIdFactory(context);
    }

    public String getDeviceId() {
        return DeviceId.getDeviceId(context);
    }

    public static String calculateM(Context context, String pin, String deviceId) {
        return DeviceId.md5Hex(String.valueOf(pin) + "|" + String.valueOf(deviceId));
    }

    public static String getIValue(Context context) {
        return DeviceId.getDeviceId(context).substring(0, 8);
    }
}
