/*
 * Holds process-wide static state: a list of ad format info, a settings map, and endpoint builders
 * in ApiUrls. Each URL method checks a grey feature flag every time it is called, so the scheme
 * can change between calls.
 */
package com.weibo.mobileads.util;

import com.weibo.mobileads.model.AdFormatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdRegistry {

	/**
	 * 存放广告类型和广告分组信息
	 */
	public static ArrayList<AdFormatInfo> modelList;

	/**
	 * api 访问地址
	 */
	public static class ApiUrls {
		public static String httpHost = "http://sdkapp.mobile.sina.cn";
		public static String httpsHost = "https://sdkapp.uve.weibo.com";
		public static String adPath = "/interface/sdk/sdkad.php";
		public static String clickHost = "http://sdkclick.mobile.sina.cn";

		/**
		 * When ad_https_enable is on, adPath is joined to the https host, otherwise to the http
		 * host. The host fields are public and non-final, so reassigning one changes every later
		 * result.
		 */
		public static final String adUrl() {
			if (AdUtil.isGreyFeatureEnabled("ad_https_enable")) {
				return httpsHost + adPath;
			} else {
				return httpHost + adPath;
			}
		}

		public static final String actionAdUrl() {
			if (AdUtil.isGreyFeatureEnabled("ad_https_enable")) {
				return httpsHost + "/interface/sdk/actionad.php";
			} else {
				return httpHost + "/interface/sdk/actionad.php";
			}
		}

		public static final String clickUrl() {
			if (AdUtil.isGreyFeatureEnabled("ad_https_enable")) {
				return "https://sdkclick.uve.weibo.com/interface/sdk/sdkclick.php";
			} else {
				return clickHost + "/interface/sdk/sdkclick.php";
			}
		}

		/**
		 * The reverse of the other three methods: https is the default, and the flag
		 * wb_ad_android_askapiUseHttp_enable selects plain http.
		 */
		public static final String showUrl() {
			if (AdUtil.isGreyFeatureEnabled("wb_ad_android_askapiUseHttp_enable")) {
				return httpHost + "/interface/sdk/adshow.php";
			} else {
				return httpsHost + "/interface/sdk/adshow.php";
			}
		}
	}

	/**
	 * The reference is final, but the map's contents are shared by the whole process and any
	 * caller can change them.
	 */
	public static final Map<String, String> settings = new HashMap<String, String>();

}
