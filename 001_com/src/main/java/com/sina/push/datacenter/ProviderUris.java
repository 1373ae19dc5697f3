/*
 * Builds content URIs for the gdid, gx_gdid and appid values. The authority is a prefix chosen by
 * the host package name, followed by the integer "sinapush_appid" read from metadata.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

import com.sina.push.util.PushUtils;

public class ProviderUris {

	public static String getAuthority(Context mContext) {
		
		String authority_Prefix = "com.sina.push.pushprovider.";
		// Two specific package names get their own prefix; every other package uses the default.
		if("com.sina.weibog3".equals(mContext.getPackageName())){
			authority_Prefix = "com.sina.push.g3.pushprovider.";
		}else if("com.sina.weibolite".equals(mContext.getPackageName())) {
			authority_Prefix = "com.sina.push.lite.pushprovider.";
		}
		
		String authority = "";
		// If reading the metadata throws, the trace is printed and the empty authority is
		// returned.
		try {
			authority = authority_Prefix + PushUtils.MetaDataReader.getMetaDataInt(mContext, "sinapush_appid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return authority;
	}
	
	public static Uri getGdidUri(Context mContext) {
		final Uri URI_GDID = Uri.parse("content://"
				+ getAuthority(mContext) + "/push/gdid");
		return URI_GDID;
	}
	
	public static Uri getGxGdidUri(Context mContext) {
		final Uri URI_GX_GDID = Uri.parse("content://"
				+ getAuthority(mContext) + "/push/gx_gdid");
		return URI_GX_GDID;
	}

	public static Uri getAppidUri(Context mContext) {
		final Uri URI_APPID = Uri.parse("content://"
				+ getAuthority(mContext) + "/push/appid");
		return URI_APPID;
	}
}
