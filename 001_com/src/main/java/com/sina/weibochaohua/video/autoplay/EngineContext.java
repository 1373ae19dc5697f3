/*
 * What an AutoPlayEngine reads from its page: the host Activity, the PageContext and a service
 * provider.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.api.ServiceProvider;

public interface EngineContext {
	Activity getActivity();

	PageContext getWeiboContext();
	
	ServiceProvider getServiceProvider();
}
