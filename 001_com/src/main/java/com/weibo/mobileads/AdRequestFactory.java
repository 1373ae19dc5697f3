package com.weibo.mobileads;

import com.weibo.mobileads.controller.BaseAdController;
import com.weibo.mobileads.model.AdRequest;

public class AdRequestFactory {
	public interface AdRequestListener {
		/**
		 * Starts selecting an ad for the given request.
		 */
		public void loadAd(AdRequest request);

		/**
		 * Called when the visibility of the ad container changes.
		 */
		public void onVisibilityChanged(boolean isVisible);
		
		
		/**
		 * Wakes one thread waiting on the task's monitor.
		 */
		public void wakeUp();
	}

	/**
	 * Each call returns a new, independent task for the controller.
	 */
	public static AdRequestListener create(BaseAdController controller) {
		return new AdRequestTask(controller);
	}
}
