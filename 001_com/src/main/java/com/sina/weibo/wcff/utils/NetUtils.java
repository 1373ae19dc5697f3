/*
 * Maps NetWorkHelper's state onto a three-value enum. The yes/no queries, the numeric status and
 * the alias methods all derive from that one mapping, each creating a fresh NetWorkHelper per
 * call. downloadFile prepares the target folder and file, then runs a download request through the
 * NetworkManager service from AppBootstrap. It judges success by whether the file exists
 * afterwards.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.base.NetWorkHelper;
import com.sina.weibo.wcff.network.impl.RequestImpl;

import java.io.File;

/**
 * Network state queries and a plain file download through the app's network layer.
 */
public final class NetUtils {

    public enum NetworkState {
        NOTHING, MOBILE, WIFI
    }

    private NetUtils() {
    }

    public static NetworkState detectNetworkState(Context context) {
        NetWorkHelper.NetworkState state = new NetWorkHelper(context).getNetworkState();
        // Any helper state other than WIFI or MOBILE becomes NOTHING.
        switch (state) {
            case WIFI:
                return NetworkState.WIFI;
            case MOBILE:
                return NetworkState.MOBILE;
            default:
                return NetworkState.NOTHING;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return detectNetworkState(context) != NetworkState.NOTHING;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return detectNetworkState(context) == NetworkState.WIFI;
    }

    public static boolean isWifiNetwork(Context context) {
        return isWifi(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return detectNetworkState(context) == NetworkState.MOBILE;
    }

    /**
     * "wifi", "2g"/"3g"/"4g"/"unknown" on a mobile link, "N/A" without a network.
     */
    public static String getNetworkType(Context context) {
        return new NetWorkHelper(context).getNetworkClass();
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    /**
     * 1 on wifi, 2 on a mobile link, 0 without a network.
     */
    public static int getNetworkStatus(Context context) {
        // Reuses the same mapping, so the numbers follow detectNetworkState exactly.
        switch (detectNetworkState(context)) {
            case WIFI:
                return 1;
            case MOBILE:
                return 2;
            default:
                return 0;
        }
    }

    public static String getSimOperator(Context context) {
        // Gives an empty string instead of null when the service or the operator code is missing.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * Downloads the url into dir/name, replacing an older copy, and returns the file; null when
     * the download fails.
     */
    public static File downloadFile(String url, String dir, String name) {
        // Any empty argument returns null before the disk is touched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        File folder = new File(dir);
        // Creates the folder and its parents when missing; if that fails the method returns null.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File target = new File(folder, name);
        if (target.exists()) {
            // Removes an older copy first, so the existence check after the download reflects this
            // download only.
            target.delete();
        }
        try {
            RequestImpl request = new RequestImpl.RequestBuilder().setUrl(url).disableLoginCheck().build();
            NetworkManager networkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            networkManager.download(request, target.getAbsolutePath());
        } catch (Throwable e) {
            target.delete();
            return null;
        }
        // Success is judged only by the target file existing after download returns.
        return target.exists() ? target : null;
    }
}
