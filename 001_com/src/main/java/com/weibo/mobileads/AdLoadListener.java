/*
 * Callbacks that report whether an ad load succeeded or failed with an error code.
 */
package com.weibo.mobileads;

import com.weibo.mobileads.model.AdRequest;

public interface AdLoadListener {
	public void onReady();
	public void onFailed(AdRequest.ErrorCode errorCode);
}
