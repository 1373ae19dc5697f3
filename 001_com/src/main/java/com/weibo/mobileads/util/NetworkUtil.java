/*
 * Classifies the active connection in two ways. getNetworkType returns a carrier-style enum based
 * on APN extra info and the preferred APN's proxy and user. getNetworkClass returns a numeric
 * generation code. Both start from ConnectivityManager's active network, and getNetworkType
 * catches every Throwable and falls back to UNKNOW.
 */
package com.weibo.mobileads.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {

	public static enum NetworkType {
		GSM, CDMA1X, WCDMA3G, CDMA2000, TDCDMA, WIFI, UNKNOW, CMWAP, UNIWAP, CTWAP
		// CTWAP为电信WAP
	}

	public static NetworkType getNetworkType(Context context) {
		try {
			ConnectivityManager cm =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, or one that is not available, the method returns before any
			// APN lookup.
			if (info == null || !info.isAvailable()) {
				return NetworkType.UNKNOW;
			}
			switch (info.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					return NetworkType.WIFI;
				case ConnectivityManager.TYPE_MOBILE: {
					// Only the exact APN names checked here, compared lower-cased, return early.
					// Any other mobile APN falls through to the provider query.
					String extraInfo = info.getExtraInfo();
					if (extraInfo != null) {
						String lowerExtraInfo = extraInfo.toLowerCase();
						if (lowerExtraInfo.equals("cmwap")) {
							return NetworkType.CMWAP;// 中国移动wap
						} else if (lowerExtraInfo.equals("3gwap")
								|| lowerExtraInfo.equals("uniwap")) {
							return NetworkType.UNIWAP;// 中国联通wap
						}
					}
					// Only mobile connections reach the APN table lookup below this switch.
					break;
				}
				default:
					return NetworkType.UNKNOW;
			}
			ContentResolver resolver = context.getContentResolver();
			Cursor c = null;

			// 电信需要做wap处理
			try {
				// The query can throw without permission. The catch then leads to GSM, which is
				// also the result for a row matching neither the proxy nor the user rule.
				c = resolver.query(Uri.parse("content://telephony/carriers/preferapn"), null, null,
						null, null); // 无权限会抛错
				if (c != null) {
					// The return value of moveToFirst is not checked, so an empty cursor makes
					// getString throw. That exception is caught below and the method returns GSM.
					c.moveToFirst();
					String user = c.getString(c.getColumnIndex("proxy"));
					if (null != user) {
						if (user.equals("10.0.0.172")) {
							return NetworkType.CMWAP;
						} else if (user.equals("10.0.0.200")) {
							return NetworkType.CTWAP;
						}
					}
					// A null user column throws on toLowerCase, which also ends in the catch and
					// GSM.
					String extraInfo = c.getString(c.getColumnIndex("user")).toLowerCase();
					if (!TextUtils.isEmpty(extraInfo) && extraInfo.startsWith("ctwap")) {
						return NetworkType.CTWAP;
					}
				}
			} catch (Exception ex) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
			// Catch-all for any mobile connection not recognised as a WAP variant. CDMA1X,
			// WCDMA3G, CDMA2000 and TDCDMA are never returned by this method.
			return NetworkType.GSM;
		} catch (Throwable e) {
		}
		return NetworkType.UNKNOW;
	}

	/**
	 * Gets the connection type, for exmple: wifi, 2G or 3G.
	 * 
	 * @param context
	 * @return 1 for wifi, 2 for 2G, 3 for 3G, 4 for 4G, 0 for an unknown
	 *         mobile type, or -1 when no usable connection is found.
	 */
	public static int getNetworkClass(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		final NetworkInfo nw = cm.getActiveNetworkInfo();
		if (nw == null || !nw.isAvailable()) {
			return -1;
		}
		// Wi-Fi is checked first and wins whenever it is connected or connecting, even when the
		// active network is mobile.
		final NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null) {
			final NetworkInfo.State wifiState = wifi.getState();
			if (wifiState != null) {
				if (wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {
					return 1;
				}
			}
		}

		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
			final State state = info.getState();
			final String subNetName = info.getSubtypeName();
			// 需要判断连接状态
			if (state != null) {
				if (state == State.CONNECTED || state == State.CONNECTING) {
					// The subtype comes from the active network nw, while the state check uses the
					// separate mobile NetworkInfo. For example, subtype 13 with mobile CONNECTED
					// returns 4.
					switch (nw.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case 11: // NETWORK_TYPE_IDEN
							return 2;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case 14: // NETWORK_TYPE_EHRPD
						case 15: // NETWORK_TYPE_HSPAP
							return 3;
						case 13: // NETWORK_TYPE_LTE
							return 4;
						// Subtypes not listed are resolved by subtype name, ignoring case. A name
						// outside the three listed gives 0.
						default:
							// In China 3G != WCDMA. So use the device abstract
							// name to determine the network standard.
							if (subNetName.equalsIgnoreCase("TD-SCDMA")
									|| subNetName.equalsIgnoreCase("WCDMA")
									|| subNetName.equalsIgnoreCase("CDMA2000")) {
								return 3;
							} else {
								return 0;
							}
					}
				}
			}
		}
		// Reached when there is no mobile info, or its state is neither connected nor connecting.
		return -1;
	}


}
