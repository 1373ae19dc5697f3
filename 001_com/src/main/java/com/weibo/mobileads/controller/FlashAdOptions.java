/*
 * Mutable holder of flash ad options that FlashAdManager.loadWithOptions reads field by field.
 * Each setter stores one value and returns the same builder so calls can be chained.
 */
package com.weibo.mobileads.controller;

import com.weibo.mobileads.exposure.ActionHandler;
import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.view.FlashAd;

public class FlashAdOptions {
	public static class Builder {
		public boolean preloadEnabled;
		public String posId;

		public AdEventListener listener;
		/**
		 * windowAnimations and orientation have no setter and are assigned through the public
		 * fields directly.
		 */
		public int windowAnimations;
		public FlashAd.Orientation orientation;
		public int backgroundResource;
		public int type;
		public ActionHandler clickHandler;
		public AdRequest request;
		public boolean autoLoad;
		public boolean autoDismiss;

		/**
		 * Other fields keep Java defaults: preloadEnabled false, ints 0, references null. A posId
		 * left null makes FlashAdManager.createFlashAd throw.
		 */
		public Builder() {
			this.autoLoad = true;
			this.autoDismiss = true;
			this.orientation = FlashAd.Orientation.Portrait;
		}

		public Builder setPreloadEnabled(boolean preloadEnabled) {
			this.preloadEnabled = preloadEnabled;
			return this;
		}

		public Builder setBackgroundResource(int backgroundResource) {
			this.backgroundResource = backgroundResource;
			return this;
		}
		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setClickHandler(ActionHandler clickHandler) {
			this.clickHandler = clickHandler;
			return this;
		}

		public Builder setRequest(AdRequest request) {
			this.request = request;
			return this;
		}

		public Builder setListener(AdEventListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setPosId(String posId) {
			this.posId = posId;
			return this;
		}

		public Builder setAutoDismiss(boolean autoDismiss) {
			this.autoDismiss = autoDismiss;
			return this;
		}

	}
}
