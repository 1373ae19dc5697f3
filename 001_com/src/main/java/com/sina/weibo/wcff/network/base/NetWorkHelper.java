/*
 * Labels the current connection. getNetworkClass asks getNetworkState, which reads the active
 * NetworkInfo from the ConnectivityManager cached at construction. Only for a mobile link does it
 * consult TelephonyManager to turn the radio type into a generation label.
 */
package com.sina.weibo.wcff.network.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkHelper {

    public enum NetworkState {
        NOTHING, MOBILE, WIFI
    }

    /**
     * Kept so getNetworkClass can pass it on to getNetworkClassFromPhone.
     */
    private Context context;
    private ConnectivityManager connectivityManager;

    public NetWorkHelper(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getNetworkClass() {
        String netClass = "unknown";
        NetworkState state = getNetworkState();
        if (state == NetworkState.NOTHING) {
            netClass = "N/A";
        } else if (state == NetworkState.WIFI) {
            netClass = "wifi";
        } else if (state == NetworkState.MOBILE) {
            // Only this mobile branch can still end up as "unknown", when the radio type is not in
            // the table below.
            netClass = getNetworkClassFromPhone(context);
        }
        return netClass;
    }

    public String getNetworkClassFromPhone(Context context) {
        String ret = "unknown";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telManager.getNetworkType();
        // Groups radio types into "2g", "3g" or "4g". Any type not listed, including
        // NETWORK_TYPE_UNKNOWN, yields "unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case 15: // HSPA+
                ret = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = "4g";
                break;
            default:
                ret = "unknown";
                break;
        }
        return ret;
    }


    public NetworkState getNetworkState() {
        NetworkState state = NetworkState.NOTHING;
        NetworkInfo info = getActiveNetworkInfo();
        // An absent or unavailable network counts as NOTHING. Every available type other than
        // TYPE_MOBILE is reported as WIFI, not only Wi-Fi itself.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = NetworkState.MOBILE;
            } else {
                state = NetworkState.WIFI;
            }
        }
        return state;
    }

    public NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        // Both exceptions are swallowed and yield null. getNetworkState turns that null into
        // NOTHING, and getNetworkClass turns NOTHING into "N/A".
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
        } catch (SecurityException e) {}
        return info;
    }
}
