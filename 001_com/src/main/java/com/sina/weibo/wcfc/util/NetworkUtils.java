/*
 * Reports connectivity from the states that ConnectivityManager gives for network types 0 and 1. A
 * network counts as up when its state is CONNECTED or CONNECTING, so a link that is still being
 * set up already gives true. Any exception is logged and the answer stays false.
 */
package com.sina.weibo.wcfc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkUtils {
    private static long lastCheckTime = 0L;
    private static int cachedNetworkType = -1;

    public NetworkUtils() {
    }

    public static boolean isWifiConnected(Context context) {
        boolean ret = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starting from UNKNOWN means that a null NetworkInfo for the type leaves the result
            // false.
            State wifi = State.UNKNOWN;
            NetworkInfo networkInfo;
            networkInfo = connectivityManager.getNetworkInfo(1);
            if (networkInfo != null) {
                wifi = networkInfo.getState();
            }

            if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.e("NetWorkUtils", e.getMessage(), e.getCause());
        }

        return ret;
    }

    public static boolean isNetworkAvailable(Context aContext) {
        // A null context returns false before any lookup, while isWifiConnected has no such check
        // and relies on its catch block.
        if (aContext == null) {
            return false;
        } else {
            boolean ret = false;

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                State mobile = State.UNKNOWN;
                State wifi = State.UNKNOWN;
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
                if (networkInfo != null) {
                    mobile = networkInfo.getState();
                }

                networkInfo = connectivityManager.getNetworkInfo(1);
                if (networkInfo != null) {
                    wifi = networkInfo.getState();
                }

                // The two checks are independent: either type being connected or connecting sets
                // the result, so both must be down for false.
                if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
                    ret = true;
                }

                if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                    ret = true;
                }
            } catch (Exception e) {
                Logger.e("NetWorkUtils", e.getMessage(), e.getCause());
            }

            return ret;
        }
    }

}
