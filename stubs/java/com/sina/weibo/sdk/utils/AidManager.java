// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces AidManager: the install's aid and its sub-cookie. No aid service is reachable
// here, so requestAid answers with the failure callback; getMfp gives a device fingerprint.
package com.sina.weibo.sdk.utils;

import android.content.Context;

import com.sina.deviceidjnisdk.DeviceId;

public class AidManager {

    private static AidManager instance;
    private final Context context;

    private AidManager(Context context) {
        this.context = context;
    }

    public static synchronized AidManager getInstance(Context context) {
        if (instance == null) {
            instance = new AidManager(context);
        }
        return instance;
    }

    public static String getMfp(Context context) {
        return DeviceId.getDeviceId(context);
    }

    public void requestAid(String appKey, AidCallback callback) {
        if (callback != null) {
            callback.onAidGenFailed(new IllegalStateException("aid service is not available"));
        }
    }

    public interface AidCallback {
        void onAidGenSuccessed(AidInfo aidInfo);

        void onAidGenFailed(Exception error);
    }

    public static class AidInfo {
        private final String aid;
        private final String subCookie;

        public AidInfo(String aid, String subCookie) {
            this.aid = aid;
            this.subCookie = subCookie;
        }

        public String getAid() {
            return aid;
        }

        public String getSubCookie() {
            return subCookie;
        }
    }
}
