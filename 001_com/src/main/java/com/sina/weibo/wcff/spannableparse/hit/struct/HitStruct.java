/*
 * Describes a matched link read from JSON: its display text, url, an optional oriUrl, logging data
 * and extras. Executing it routes to oriUrl if that is set, otherwise to url, passing extras along
 * as a Bundle.
 */
package com.sina.weibo.wcff.spannableparse.hit.struct;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.spannableparse.hit.action.HitAction;
import com.sina.weibo.wcff.utils.BundleUtils;

public class HitStruct implements HitAction{
	@SerializedName("text")
	public String text;

	@SerializedName("url")
	public String url;

	//需要解析的oriUrl
	@SerializedName("oriUrl")
	public String oriUrl;

	@SerializedName("logs")
	public ExtraJSONObject logs;

	@SerializedName("extras")
	public ExtraJSONObject extras;

	/**
	 * 判断 url 是否与传过来的一样，从而判断是否匹配
	 * @param text
	 * @return
	 */
	public boolean matchesUrl(String text) {
		// Both url and this struct's own text must be non-empty; the argument is compared only
		// with url, exactly and case-sensitively.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(this.text)) {
			return false;
		}
		return url.equals(text);
	}

	@Override
	public ExtraJSONObject getLogs() {
		return logs;
	}

	@Override
	public boolean execute(PageContext pageContext) {
		Bundle extra = BundleUtils.toBundle(extras);
		// Returns true once a route is started, and false when both oriUrl and url are empty.
		if (!TextUtils.isEmpty(oriUrl)) {
			openUri(pageContext, Uri.parse(oriUrl), extra);
			return true;
		}

		if (!TextUtils.isEmpty(url)) {
			openUri(pageContext, Uri.parse(url), extra);
			return true;
		}
		return false;
	}

	private void openUri(PageContext pageContext, Uri uri, Bundle extra){
		RouterManager.getInstance().routeToUri(uri).injectExtras(extra).navigate(pageContext);
	}

	public String getText() {
		return text;
	}
}
