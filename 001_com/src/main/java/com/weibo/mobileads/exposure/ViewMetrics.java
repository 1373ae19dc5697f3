/*
 * Abstracts visibility, attachment, size, position and alpha, so WeiboAdTracking and
 * TrackingSender can track an ad surface that is not an Android View.
 */
package com.weibo.mobileads.exposure;

import android.graphics.Rect;

public interface ViewMetrics {
	public boolean isVisible();
	public boolean isAttached();
	public void setBounds(Rect bounds);
	public int getWidth();
	public int getHeight();
	public void getPosition(int[] xy);
	public void setPosition(int[] position);
	public int getVisibility();
	public float getAlpha();
}
