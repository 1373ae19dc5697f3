/*
 * Callback for a FlashAd's lifecycle and app foreground/background changes. FlashAdManager
 * attaches it through setAdListener, and onAdFailed reports why with an AdRequest.ErrorCode.
 */
package com.weibo.mobileads.controller;

import com.weibo.mobileads.model.AdRequest;
import com.weibo.mobileads.view.AdContainer;

/**
 * 广告事件监听接口
 */
public interface AdEventListener {
	public void onAdShow(AdContainer adContainer);

	public void onAdFailed(AdContainer adContainer, AdRequest.ErrorCode errorCode);

	public void onAdClick(AdContainer adContainer);

	public void onAdClose(AdContainer adContainer);

	public void onAdExpand(AdContainer adContainer);

	public void onEnterBackground();

	public void onEnterForeground();
}
