/*
 * Classifies the active connection as Wi-Fi, mobile or unknown and stores the result in shared
 * static state. On mobile it copies the preferred APN's proxy into JVM system properties and
 * returns a Basic auth header value. updateNetStatus drives this: it calls getNetType, saves the
 * result through PreferenceUtil, then either clears only the properties ApnProxy set (tracked by
 * ApnProxy.applied) or calls applyPreferredProxy. getNetworkClass maps the telephony network type
 * to integer classes, and getApnType maps APN names to codes 0–3.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import android.util.Base64;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 获取网络信息
 */
public final class NetworkInfo2 {
	/**连接类型*/
	public static enum ConnectionState {
		MOBILE, WIFI, UNKNOW
	};

	/**网络类型*/
	public static ConnectionState netType = ConnectionState.UNKNOW;
	
	/**网络代理认证信息*/
	public static String proxyAuth = null;

	/**
	 * 更新网络状态
	 * 
	 * @param context Context 上下文
	 */
	public static void updateNetStatus(Context context) {
		// Computed before anything else because both the stored preference and the proxy branch
		// below depend on it.
		netType = getNetType(context);
		
		//设置网络状态到推送状态管理类
		PreferenceUtil.getInstance(context).setNetworkType(netType);

		PushLog.debug("NetStatus : " + netType);

		// When the state is UNKNOW, proxyAuth and any applied proxy properties keep their values
		// from the previous call.
		if(netType != ConnectionState.UNKNOW){
			//wifi不需要代理
			if(netType == ConnectionState.WIFI){
				proxyAuth = null;
				// 只清除APN代理设置过的属性，系统为WiFi设置的代理保留
				if (ApnProxy.applied) {
					// The flag is reset together with the properties, so the next mobile update
					// applies the proxy again.
					ApnProxy.applied = false;
					System.clearProperty("proxySet");
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			}else{
				// This is null when there is no preferred APN proxy or the query fails.
				proxyAuth = ApnProxy.applyPreferredProxy(context);
			}
		}
	}

	/**
	 * 获取当前连接类型
	 * 
	 * @return ConnectionState
	 */
	public static ConnectionState getNetType(Context ctx) {
		// Any exception, and any active type other than mobile or Wi-Fi, ends in UNKNOW.
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
					return ConnectionState.MOBILE;
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
					return ConnectionState.WIFI;
			}
		} catch (Exception e) {
			PushLog.error("NetStatus.getActiveNetworkinfo error: " + e.getMessage());
		}
		return ConnectionState.UNKNOW;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return int
	 */
	public static int getNetworkClass(Context context) {
		// The start time is used only to log elapsed time.
		long start_time=System.currentTimeMillis();
		PushLog.info("getNetworkClass==="+start_time);
		int networkClass = NETWORK_CLASS_UNKNOW;
		ConnectionState netStatus = getNetType(context);
		if (netStatus == ConnectionState.WIFI) {
			networkClass = NETWORK_CLASS_WIFI;
			PushLog.info("getNetworkClass===NETWORK_CLASS_WIFI 耗时："+(System.currentTimeMillis()-start_time));
		} else if (netStatus == ConnectionState.UNKNOW) {
			networkClass = NETWORK_CLASS_UNKNOW;
			PushLog.info("getNetworkClass===NETWORK_CLASS_UNKNOW 耗时："+(System.currentTimeMillis()-start_time));
		} else {
			// The telephony service is queried only on mobile, since Wi-Fi and unknown have
			// already been settled above.
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int type = telManager.getNetworkType();
			PushLog.info("getNetworkClass===耗时："+(System.currentTimeMillis()-start_time));
			switch (type) {
				// 2G
				case TelephonyManager.NETWORK_TYPE_EDGE:		//2G升级版
				case TelephonyManager.NETWORK_TYPE_GPRS:		//2G
				case TelephonyManager.NETWORK_TYPE_CDMA:		//电信2G升级版
				case TelephonyManager.NETWORK_TYPE_1xRTT:		//电信2G升级版（中国电信）
				case TelephonyManager.NETWORK_TYPE_IDEN: 		//2G升级版
					networkClass = NETWORK_CLASS_2G;
					break;
				// 3G
				case TelephonyManager.NETWORK_TYPE_UMTS:		//联通3G
				case TelephonyManager.NETWORK_TYPE_EVDO_0:		//电信3G
				case TelephonyManager.NETWORK_TYPE_EVDO_A:	//电信3G升级版
				case TelephonyManager.NETWORK_TYPE_HSPA:		//3G
				case TelephonyManager.NETWORK_TYPE_HSUPA:		//3G升级版
				case TelephonyManager.NETWORK_TYPE_HSDPA:		//3G升级版
				case TelephonyManager.NETWORK_TYPE_EVDO_B: 	//电信3G升级版
				case TelephonyManager.NETWORK_TYPE_HSPAP:	//3G升级版
				case TelephonyManager.NETWORK_TYPE_EHRPD:     //电信3G升级版
					networkClass = NETWORK_CLASS_3G;
					break;
				// 4G
				case TelephonyManager.NETWORK_TYPE_LTE: 		//4G
					networkClass = NETWORK_CLASS_4G;
					break;
				// Unlisted mobile types return 5, which has no named constant.
				default:
					//其他移动网络类型
					networkClass = 5;
					break;
			}
		}
		return networkClass;
	}

	
	/**
	 * 获得APN接入点类型<br>
	 * 默认是0 : 未知的; 1 : 移动; 2 : 联通; 3 : 电信;<br>
	 * 
	 * @param context	上下文
	 * @return	接入点类型
	 */
	public static int getApnType(Context context) {
		// The active APN name decides the code. On Wi-Fi or with no active network, the first
		// other known name is used instead.
		int apnInt = 0;
        String apnType = getActiveNetworkName(context);
		List<String> apnList = getAllNetworkNames(context);
		//WIFI网络或无可用网络，看看是否有apn信息
		if (apnType == null || apnType.equals("WIFI")) {
			// For example, ["WIFI","3gnet"] becomes ["3gnet"] and gives 2. A single-entry list
			// leaves the code at 0.
			if (apnList.size() >1) {
				// This calls remove(Object), so it deletes the string "WIFI" and not an index.
				apnList.remove("WIFI");
				apnType = apnList.get(0);

				if( apnType.equals("3gwap") ||  apnType.equals("uniwap") ||  apnType.equals("3gnet") ||  apnType.equals("uninet")){
					apnInt = 2;
				}else if( apnType.equals("cmnet") ||  apnType.equals("cmwap") ){
					apnInt = 1;
				}else if(  apnType.equals("ctnet") ||  apnType.equals("ctwap") ){
					apnInt = 3;
				}
			}
		}else{
			// Names are compared exactly and case-sensitively, and any other name keeps the code
			// at 0.
			if( apnType.equals("3gwap") ||  apnType.equals("uniwap") ||  apnType.equals("3gnet") ||  apnType.equals("uninet")){
				apnInt = 2;
			}else if( apnType.equals("cmnet") ||  apnType.equals("cmwap") ){
				apnInt = 1;
			}else if(  apnType.equals("ctnet") ||  apnType.equals("ctwap") ){
				apnInt = 3;
			}
		}
		return apnInt;
	}
	
	/**
	 * 获取所有网络类型名称（3gnet、cmnet等）列表
	 * 
	 * @param context Context
	 * @return 所有网络类型名称列表
	 */
	private static List<String> getAllNetworkNames(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] aii = connManager.getAllNetworkInfo();
		
		List<String> apnList = new ArrayList<String>();
		if (aii != null) {
			for (int i = 0; i < aii.length; i++) {
				// A Wi-Fi entry is keyed by its type name and other entries by their extra info.
				// Null names are skipped and duplicates dropped, which keeps the list in
				// first-seen order.
				String apnName = aii[i].getTypeName().equals("WIFI") ? aii[i].getTypeName() : aii[i].getExtraInfo();
				if (apnName != null && !apnList.contains(apnName)) {
					apnList.add(apnName);
				}
			}
		}
		return apnList;
	}
	
	/**
	 * 获得当前使用的网络类型名称（3gnet、cmnet等）
	 * 
	 * @param context Context
	 * @return 当前使用的网络类型名称
	 */
	private static String getActiveNetworkName(Context context) {
		String apnName = null;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo aii = connManager.getActiveNetworkInfo();
		if ((aii != null) && aii.isAvailable()) {
			// Uses the same naming rule as getAllNetworkNames, so the two results can be compared.
			apnName = aii.getTypeName().equals("WIFI") ? aii.getTypeName() : aii.getExtraInfo();
		}
		return apnName;
	}
	


	
	/**
	 * These are the return values of getNetworkClass.
	 */
	public static final int NETWORK_CLASS_UNKNOW=0;
	public static final int NETWORK_CLASS_WIFI=1;
	public static final int NETWORK_CLASS_2G=2;
	public static final int NETWORK_CLASS_3G=3;
	public static final int NETWORK_CLASS_4G=4;
	
	/**
	 * APN选用代理
	 * 
	 */
	static class ApnProxy {
		/**
		 * The preferred APN row comes from this telephony content URI.
		 */
		private static Uri prererApnUri = Uri.parse("content://telephony/carriers/preferapn");
		/**APN代理是否已写入系统属性*/
		static boolean applied = false;

		/**
		 * 选择合适Proxy
		 * 
		 * @param context Context
		 * @return 代理认证信息
		 */
		public static String applyPreferredProxy(Context context) {
			Cursor c = null;
			String proxyStr = null;
			try {
				c = context.getContentResolver().query(prererApnUri, null, null, null, null);
				// Only the first row is read.
				if (c != null && c.getCount() != 0) {
					c.moveToFirst();

					String proxy = c.getString(c.getColumnIndex("proxy"));
					// A null or empty proxy leaves the properties untouched and returns null.
					if (!"".equals(proxy) && proxy != null) {

						Properties props = System.getProperties();

						System.getProperties().put("proxySet", "true");
						// Host and port are copied as stored strings, without validation.
						props.setProperty("http.proxyHost", c.getString(c.getColumnIndex("proxy")));
						props.setProperty("http.proxyPort", c.getString(c.getColumnIndex("port")));
						// Set before the credentials are read, so if a later column lookup throws,
						// the properties stay applied and the method returns null.
						applied = true;
						
						// String concatenation turns a null user or password into "null". For
						// example, user "a" and password "b" give "a:b", which encodes to "YTpi",
						// producing " Basic YTpi" with a leading space.
						String authen = c.getString(c.getColumnIndex("user")) + ":" + c.getString(c.getColumnIndex("password"));
						byte[] encode = Base64.encode(authen.getBytes(), Base64.NO_WRAP);
						proxyStr = new String(encode);
						proxyStr = " Basic" + " " + proxyStr;
					}
				}
			} catch (Exception ex) {
				// donothing
			} finally {
				// The cursor is closed on every path, including after a swallowed exception.
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
			// proxyStr is assigned last, so any failure before that point returns null.
			return proxyStr;
		}
	}
}
