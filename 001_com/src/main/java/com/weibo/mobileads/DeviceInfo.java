/*
 * Collects device, network and app facts for ad requests and tracking. buildParams is the main
 * consumer: it gathers location, a hashed MAC, a persisted Android ID, OS version and model, WiFi
 * state, app label and package, screen size, the IMEI in hashed and raw form, and a hashed user id
 * into a map keyed by placeholder names. The IMEI is cached in a static field after the first
 * non-empty lookup. The Android ID is kept in a preferences file through AdSource, so it stays the
 * same across launches.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weibo.mobileads.util.AdUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
	/**
	 * Cached IMEI shared by every call; "" means not yet read, so getImei repeats the lookup until
	 * it gets a non-empty value.
	 */
	private static String deviceId = "";

	/**
	 * 获取操作系统版本
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 获取屏幕大小
	 * 
	 * @return
	 */
	public static String getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Pixel size of the default display, formatted as "WIDTHxHEIGHT", for example "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 获取imei号
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context, boolean isEncrypt) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (TextUtils.isEmpty(deviceId) && telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
		}
		// Md5Util returns null or empty input unchanged, so a missing id yields null or "" rather
		// than a hash.
		return isEncrypt ? Md5Util.md5(deviceId) : deviceId;
	}

	/**
	 * 判断wifi是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo netInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only the TYPE_WIFI network is checked, so a device on mobile data gets false here even
		// when it is online.
		return netInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 判断是否有已连接的网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				// Returns true on the first network of any type that reports CONNECTED; a null
				// context, manager or array falls through to false.
				NetworkInfo[] infos = cm.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取app的name
	 * 
	 * @return
	 */
	public static String getAppName(Context context) {
		PackageManager manager = context.getPackageManager();
		String name = "";
		try {
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// On NameNotFoundException the name stays "", so callers always get a non-null string.
			name = info.loadLabel(manager).toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return name;
	}

	/**
	 * 获取package的name
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取手机mac地址 需要AndroidManifest里添加Permission
	 * android.permission.ACCESS_WIFI_STATE
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				return wifiInfo.getMacAddress();
			}
		}
		return "";
	}

	/**
	 * 构建参数
	 * 
	 * @return
	 */
	public static Map<String, String> buildParams(Context context) {
		Map<String, String> sb = new HashMap<String, String>();
		sb.put("__LBS__", LocationHelper.getLocation(context).getLocation());

		String mac = getMacAddress(context);
		if (mac != null) {
			// Colons are stripped and letters upper-cased before hashing, so "aa:bb:cc:dd:ee:ff"
			// is hashed as "AABBCCDDEEFF"; a null MAC leaves the key out of the map.
			mac = mac.replaceAll(":", "").toUpperCase();
			sb.put("__MAC__", Md5Util.md5(mac));
		}

		sb.put("__ANDROIDID__", getAndroidId(context));
		sb.put("__OSVS__", getOsVersion());
		sb.put("__TERM__", getDeviceModel());
		sb.put("__WIFI__", isWifiConnected(context) ? "1" : "0");
		sb.put("__ANAME__", getAppName(context));
		sb.put("__AKEY__", getPackageName(context));
		sb.put("__OSVS__", getOsVersion());
		sb.put("__OS__", "0");
		sb.put("__SCWH__", getScreenSize(context));
		sb.put("__IMEI__", getImei(context, true));
		sb.put("__IMEIORI__", getImei(context, false));
		sb.put("__SDKVS__", "4.1.0");

		// The uid is hashed when present; otherwise the key is still set to "", so the placeholder
		// always has a value.
		String _UID_ = AdUtil.getWeiboUid(context, false);
		if (!TextUtils.isEmpty(_UID_)) {
			sb.put("__UID__", Md5Util.md5(_UID_));
		} else {
			sb.put("__UID__", "");
		}
		return sb;
	}

	/**
	 * 生成android ID
	 * 
	 * @param context
	 * @return
	 */
	private static String generateAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null id, an id equal to the fixed value also tested in isEmulator, or one shorter than
		// 15 characters is replaced by a random 64-bit number in hex, at most 16 digits.
		if (androidId == null || androidId.equals("9774d56d682e549c")
				|| androidId.length() < 15) {
			SecureRandom secureRandom = new SecureRandom();
			androidId = new BigInteger(64, secureRandom).toString(16);
		}
		// The encoded form is both stored and returned, so getAndroidId returns stored values as
		// they are, without encoding them again.
		androidId = Encoder.encode(androidId);
		AdSource.putString(context,
				"cn.com.mma.mobile.tracking.other", "android_id",
				androidId);
		return androidId;
	}

	/**
	 * 获取android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// The stored value wins. A missing value (getString returns ""), or the literal "null",
		// regenerates it.
		String androidId = AdSource.getString(context,
				"cn.com.mma.mobile.tracking.other", "android_id");
		// After the first call the value comes from preferences, so the id stays the same between
		// runs unless that preferences file is cleared.
		if (androidId == null || androidId.equals("") || androidId.equals("null")) {
			return generateAndroidId(context);
		}
		return androidId;
	}

	/** 模拟器 **/
	public static boolean isEmulator(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// True only when ANDROID_ID equals the same fixed value that generateAndroidId rejects.
		return androidId != null && androidId.equals("9774d56d682e549c");
	}
}
