/*
 * Assembles an AutoPlayEngine around an EngineContextImpl, which exposes the page's Activity, its
 * PageContext and a lazily created ServiceRegistry. withWeiboContext must be called first, because
 * it creates the context. withVideoListController registers the ScrollCallback into that context,
 * and build hands the same context to the engine.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.impl.ServiceRegistry;
import com.sina.weibochaohua.foundation.business.api.ServiceProvider;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;

public class AutoPlayEngineBuilder {

	private PageContext weiboContext;
	private EngineContextImpl engineContext;

	public AutoPlayEngineBuilder withWeiboContext(PageContext weiboContext) {
		this.weiboContext = weiboContext;
		// Calling this again replaces the context and drops any ScrollCallback registered before.
		this.engineContext = new EngineContextImpl(weiboContext);
		return this;
	}

	public AutoPlayEngineBuilder withVideoListController(ScrollCallback controller) {
		engineContext.getServiceProvider().register(ScrollCallback.class, controller);
		return this;
	}

	public AutoPlayEngine build() {
		AutoPlayEngine engine = new AutoPlayEngine(engineContext);
		return engine;
	}


	private static class EngineContextImpl implements EngineContext {

		private PageContext weiboContext;
		private ServiceProvider businessService;

		public EngineContextImpl(PageContext weiboContext) {
			this.weiboContext = weiboContext;
		}

		@Override
		public Activity getActivity() {
			return weiboContext.getActivity();
		}

		@Override
		public ServiceProvider getServiceProvider() {
			// The registry is created on first request and then reused, so registrations and
			// lookups share one instance.
			if (businessService == null) {
				this.businessService = new ServiceRegistry();
			}
			return businessService;
		}

		@Override
		public PageContext getWeiboContext() {
			return weiboContext;
		}
	}
}
