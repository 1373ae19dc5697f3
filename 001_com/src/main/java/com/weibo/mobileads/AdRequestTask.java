/*
 * loadAd starts a new thread on run(), which gets the controller's Context and asks an AdSelector
 * for an ad. The chosen ad, or null on failure, is stored on the controller with setAdInfo. The
 * outcome then reaches the controller through postOnMain: CompletionNotifier calls load() and
 * ErrorNotifier passes errorCode to onLoadFailed. run, executeAdRequest, failRequest and wakeUp
 * all synchronize on this task's monitor.
 */
package com.weibo.mobileads;

import android.content.Context;

import com.weibo.mobileads.controller.AdController;
import com.weibo.mobileads.controller.BaseAdController;
import com.weibo.mobileads.model.AdRequest;

/**
 * Selects an ad on a background thread and reports the outcome to the
 * controller through its main-thread callbacks.
 */
public class AdRequestTask implements AdRequestFactory.AdRequestListener, Runnable {
	private BaseAdController controller;
	/**
	 * ErrorNotifier reads this later on the main thread, so it is set before that notifier is
	 * posted.
	 */
	private AdRequest.ErrorCode errorCode = null;

	public AdRequestTask(AdController adController) {
		this.controller = (BaseAdController) adController;
		this.errorCode = null;
	}
	
	private synchronized void executeAdRequest(Context context) {
		AdSelector adSelector = new AdSelector();
		errorCode = adSelector.fetchAd(controller,context);				
		if(errorCode!=null){	
			failRequest(errorCode, null);
		}else{
			controller.setAdInfo(adSelector.getAd());
			controller.postOnMain(new CompletionNotifier());	
		}
	}

	@Override
	public final synchronized void wakeUp() {
		notify();
	}

	private final synchronized void failRequest(AdRequest.ErrorCode errorCode, String msg) {
		this.errorCode = errorCode;
		controller.setAdInfo(null);
		controller.postOnMain(new ErrorNotifier());
	}

	/**
	 * Notifies the controller that the request failed.
	 */
	private class ErrorNotifier implements Runnable {
		@Override
		public void run() {
			controller.onLoadFailed(errorCode);
		}
	}

	/**
	 * Notifies the controller that the request succeeded.
	 */
	private class CompletionNotifier implements Runnable {
		CompletionNotifier() {
		}

		@Override
		public void run() {
			controller.load();
		}
	}

	@Override
	public void run() {
			synchronized (this) {
				Context context = controller.getContext();
				
				// A null Context fails the request with INTERNAL_ERROR before any ad is selected.
				if (context == null) {
					failRequest(AdRequest.ErrorCode.INTERNAL_ERROR,
							"activity was null while forming an ad request.");
				} else {
					try {
						executeAdRequest(context);
					} catch (Exception e) {
						failRequest(AdRequest.ErrorCode.INTERNAL_ERROR,
								"executeAdRequest:" + e.getMessage());
					}
				}
			}
	}

	@Override
	public void loadAd(AdRequest request) {
		new Thread(this).start();		
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {		
	}

}
