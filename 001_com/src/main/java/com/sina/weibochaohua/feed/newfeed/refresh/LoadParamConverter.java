/*
 * Copies a FeedLoadParam's load type and since-id into a Bundle under fixed keys.
 */
package com.sina.weibochaohua.feed.newfeed.refresh;

import android.os.Bundle;

import com.sina.weibochaohua.feed.newfeed.param.FeedLoadParam;

public class LoadParamConverter {

	public static Bundle toBundle(FeedLoadParam param) {
		// A null param yields a null Bundle, not an empty one.
		if (param == null) {
			return null;
		}
		Bundle requestParams = null;
		requestParams = new Bundle();
		requestParams.putInt("load_type", param.loadType);
		requestParams.putString("since_id", param.sinceId);
		return requestParams;
	}

}
