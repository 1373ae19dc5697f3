/*
 * Pairs an ad id with the URL resolved for it when constructed, and carries the per-ad flags that
 * VideoTracker sets once its mid and end events go out.
 */
package com.weibo.mobileads;

import android.content.Context;

public class AdTarget {
	private String adId;
	private String adUrl;

	public String getAdId() {
		return adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public boolean midSent = false;
	public boolean endSent = false;

	public AdTarget(String adId, Context con) {
		super();
		this.adId = adId;
		this.adUrl = AdUrlResolver.getInstance(con).getUrl(adId);
	}
	
}
