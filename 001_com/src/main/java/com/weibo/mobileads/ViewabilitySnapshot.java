/*
 * Holds one viewability measurement taken by ExposureTracker.measureAd: timestamp, sizes, visible
 * percent, alpha, focus and shown flags.
 */
package com.weibo.mobileads;

class ViewabilitySnapshot {
	private long timestamp;
	private float alpha = 1;
	private String adSize = null;
	private String visibleSize = null;
	private int shownFlag;
	private int visiblePercent;
	private String extraInfo;
	private int windowFocus;

	/**
	 * Alpha 0 overrides the field initializer, so a snapshot counts as visible only after setAlpha
	 * stores a positive value; visiblePercent stays -1 until set.
	 */
	ViewabilitySnapshot(){
		alpha = 0;
		shownFlag = 0;
		visiblePercent = -1;
		extraInfo = null;
		windowFocus = 0;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	long getTimestamp() {
		return timestamp;
	}

	void setAdSize(String size) {
		adSize = size;
	}

	String getAdSize() {
		return adSize;
	}

	void setVisibleSize(String visibleSize) {
		this.visibleSize = visibleSize;
	}

	String getVisibleSize() {
		return visibleSize;
	}
	
	float getAlpha() {
		return alpha;
	}
	
	void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	void setShownFlag(int flag) {
		shownFlag = flag;
	}

	int getShownFlag() {
		return shownFlag;
	}

	void setVisiblePercent(int percent) {
		visiblePercent = percent;
	}

	int getVisiblePercent() {
		return visiblePercent;
	}
	
	/**
	 * Returns the share of the view not on screen as a fraction; visiblePercent 66 gives 0.34.
	 */
	float getHiddenRatio(){
		return ((float)Math.round(100 - visiblePercent))/100;
	}

	void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	String getExtraInfo() {
		return extraInfo;
	}
	
	void setWindowFocus(int windowFocus){
		this.windowFocus = windowFocus;
	}
	
	int getWindowFocus(){
		return windowFocus;
	}
	
	
}
