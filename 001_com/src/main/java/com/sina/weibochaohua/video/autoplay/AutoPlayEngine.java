/*
 * Binds a RecyclerView to a list of MediaDataObject items and forwards its scroll events to the
 * auto-play fragment. attachRecyclerView must run before setMediaList, because it creates the
 * adapter on first use. Later calls move that same adapter to a new RecyclerView. Scroll state
 * changes and scroll offsets go to AutoPlayUtils, together with the ScrollCallback looked up from
 * the EngineContext's service provider on each event.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.business.api.ServiceProvider;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;

import java.util.List;

public class AutoPlayEngine implements ServiceProvider {

	private AutoPlayAdapter adapter;
	private EngineContext engineContext;
	private RecyclerView recyclerView;
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// With a null context there is no Activity or service provider to use, so the event is
			// dropped.
			if (engineContext == null) {
				return;
			}
			Activity activity = engineContext.getActivity();
			// The event is skipped when ActivityUtils reports the Activity invalid, so nothing is
			// sent for a page that cannot use it.
			if (ActivityUtils.isActivityInvalid(activity)) {
				return;
			}
			// Image loading is resumed once scrolling stops and while dragging or settling.
			switch (newState) {
				case RecyclerView.SCROLL_STATE_DRAGGING:
					//开始滚动
					ImageManager.resumeRequests(engineContext.getActivity());
					break;
				case RecyclerView.SCROLL_STATE_IDLE:
					//停止滚动
					ImageManager.resumeRequests(engineContext.getActivity());
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					//位移过程
					ImageManager.resumeRequests(engineContext.getActivity());
					break;
				default:
					break;
			}
			ScrollCallback videoListController = engineContext.getServiceProvider().get(ScrollCallback.class);
			// onRecyclerScrollStateChanged creates the auto-play fragment if none exists yet. By
			// contrast, the dispatch call in onScrolled only finds a fragment that already exists.
			AutoPlayUtils.onRecyclerScrollStateChanged(recyclerView, newState, false, videoListController, engineContext.getActivity());
		}

		@Override
		public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (engineContext == null) {
				return;
			}
			ScrollCallback videoListController = engineContext.getServiceProvider().get(ScrollCallback.class);
			// Bottom and scroll state are passed as 0 and prefetch as false. The real scroll state
			// arrives separately through onScrollStateChanged.
			AutoPlayUtils.dispatchRecyclerScroll(engineContext.getActivity(), recyclerView, videoListController, 0, 0, false, false);
		}
	};

	/**
	 * A listener with empty bodies, given to the adapter so that each bound texture view receives
	 * a non-null AutoListener.
	 */
	AutoPlayTextureView.AutoListener emptyCallback = new AutoPlayTextureView.AutoListener() {
		@Override
		public void onPlay() {

		}

		@Override
		public void onShow(boolean isLast) {

		}

		@Override
		public void onPause() {

		}
	};

	public AutoPlayEngine(EngineContext engineContext) {
		this.engineContext = engineContext;
	}

	public void setMediaList(List<MediaDataObject> listItems) {
		this.adapter.setItems(listItems);
	}

	public void attachRecyclerView(RecyclerView rv) {
		// Detaches the adapter and layout manager from the previous RecyclerView, so one adapter
		// is not shared by two lists.
		if (this.recyclerView != null) {
			this.recyclerView.setAdapter(null);
			this.recyclerView.setLayoutManager(null);
		}
		this.recyclerView = rv;
		if (adapter == null) {
			adapter = new AutoPlayAdapter(engineContext.getWeiboContext());
			adapter.setItemListener(emptyCallback);
		}
		// A new VirtualLayoutManager is created on each attach, because a layout manager can
		// belong to only one RecyclerView.
		VirtualLayoutManager layoutManager = new VirtualLayoutManager(engineContext.getActivity());

		this.recyclerView.setLayoutManager(layoutManager);

		this.recyclerView.setAdapter(adapter);
		// Removing first keeps the listener from being registered twice when the same RecyclerView
		// is attached again.
		this.recyclerView.removeOnScrollListener(scrollListener);
		this.recyclerView.addOnScrollListener(scrollListener);
	}

	/**
	 * register ignores its arguments, and get returns null for every class. The engine's own
	 * services come from the EngineContext's provider instead.
	 */
	@Override
	public <T> void register(Class<T> serviceClass, T service) {

	}

	@Override
	public <T> T get(Class<T> serviceClass) {
		return null;
	}
}
