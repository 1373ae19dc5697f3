/*
 * Static entry points for network calls that pass their arguments straight through to HttpUtils.
 * One returns the response text and one an open response stream; postText is the POST shortcut of
 * requestText.
 */
package com.sina.weibo.net;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.net.httpmethod.BackgroudForbiddenException;
import com.sina.weibo.net.httpmethod.HttpUtils;

import java.io.InputStream;

public class HttpApi {

	/**
	 * Not final, so other code can reassign it at run time.
	 */
	public static String apiBaseUrl = "https://api.weibo.cn";

	public static String requestText(Context context, int moduleId,
			String method, Bundle headers, String url, Bundle getParams,
			Bundle postParams, boolean backgroudEnabled) throws WeiboIOException,
			BackgroudForbiddenException {
		return HttpUtils.requestText(context, moduleId, method, headers,
				url, getParams, postParams, backgroudEnabled);
	}

	public static String postText(Context context, int moduleId, String url,
			Bundle header, Bundle params) throws WeiboIOException,
			BackgroudForbiddenException {
		// Fixes the method to POST, sends no query parameters, passes params as post parameters
		// and sets backgroudEnabled to false.
		return requestText(context, moduleId, "POST", header, url, null, params,
				false);
	}

	public static InputStream requestStream(Context context, String url,
			String method, Bundle getParams, Bundle postParams,
			Bundle headers, int moduleId, boolean backgroudEnabled)
			throws WeiboIOException, BackgroudForbiddenException {
		// The argument order here differs from requestText, with url before method and moduleId
		// near the end, so callers must match this signature.
		return HttpUtils.openStream(context, url, method, getParams, postParams, headers, moduleId, backgroudEnabled);
	}

}
