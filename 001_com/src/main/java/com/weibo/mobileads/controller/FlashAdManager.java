/*
 * Creates and holds a single FlashAd from builder options and forwards ad requests and activity
 * intents to it. loadWithOptions must come first: requestAd and handleActivityIntent do nothing
 * while no ad exists. Each load replaces the previous ad.
 */
package com.weibo.mobileads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weibo.mobileads.exposure.ActionHandler;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.view.FlashAd;

public class FlashAdManager {
	/**
	 * Private so that a manager can only be created with a context.
	 */
	private FlashAdManager() {
	}

	public FlashAdManager(Context context) {
		this.context = context;
	}

	FlashAd flashAd;

	Context context;

	public void loadWithOptions(FlashAdOptions.Builder builder) {
		// Copies every builder field as is, so the Builder constructor's defaults apply to any
		// field the caller left unset.
		createFlashAd(builder.posId, builder.clickHandler, builder.preloadEnabled, builder.request, builder.autoLoad, builder.listener, builder.backgroundResource, builder.windowAnimations,
				builder.autoDismiss, builder.orientation, builder.type);

	}

	public void requestAd(AdRequest request) {
		if (hasFlashAd()) {
			flashAd.requestAd(request);
		}
	}

	public void handleActivityIntent(Activity activity, Intent intent) {
		if (flashAd != null) {
			try {
				// Exceptions from show are printed and swallowed, so a failing ad cannot crash the
				// caller's activity.
				flashAd.show(activity, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public boolean hasFlashAd() {
		return flashAd != null;
	}
	public FlashAd getFlashAd() {
		return flashAd;
	}

	private void createFlashAd(String posId, ActionHandler clickHandler, boolean preloadEnabled, AdRequest request, boolean autoLoad, AdEventListener eventListener, int backgroundResource,
			int windowAnimations, boolean autoDismiss, FlashAd.Orientation orientation, int type) {
		// With a null context nothing happens and any earlier ad is kept.
		if (context != null) {
			// Checked before the old ad is dropped, so a bad call leaves the existing ad in place.
			if (posId == null) {
				throw new IllegalArgumentException("广告位的id不能为空，请设置FalashAd广告的广告位id。");
			}

			if (flashAd != null) {
				flashAd = null;
			}

			flashAd = new FlashAd(context, posId, clickHandler, preloadEnabled, request, autoLoad, type);

			flashAd.setAdListener(eventListener);
			// Starts the enter-background clock at creation time.
			flashAd.setEnterBackgroundTime(System.currentTimeMillis());
			flashAd.setBackgroundResource(backgroundResource);
			flashAd.setWindowAnimations(windowAnimations);
			flashAd.setAutoDismiss(autoDismiss);
			flashAd.setOrientation(orientation);
		}
	}
}
