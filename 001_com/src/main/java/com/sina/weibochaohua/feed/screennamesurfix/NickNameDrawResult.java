/*
 * Holds the bounds of a nickname and of its suffix, and reports the box that encloses both: left
 * comes from the nickname, right from the suffix, and top and bottom are the outer extremes of the
 * two. The getters hand out the stored Rect objects themselves, so a caller that changes one
 * changes this result.
 */
package com.sina.weibochaohua.feed.screennamesurfix;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * DrawResult will passed between NickNameSurfixDrawer and containerView. Result is the container's bound
 */
public class NickNameDrawResult implements Serializable {

	private final Rect nickNameRect = new Rect();
	private final Rect nickNameSurfixRect = new Rect();
	
	public NickNameDrawResult() {
	}

	public void setNickNameRectInfo(int left, int top, int right, int bottom) {
		this.nickNameRect.set(left, top, right, bottom);
	}
	public void setNickNameSurfixRectInfo(int left, int top, int right, int bottom) {
		this.nickNameSurfixRect.set(left, top, right, bottom);
	}

	public int getLeft() {
		return nickNameRect.left;
	}
	public int getTop() {
		// Y grows downward on Android, so the smaller top is the higher edge.
		return Math.min(nickNameRect.top, nickNameSurfixRect.top);
	}
	public int getRight() {
		return nickNameSurfixRect.right;
	}
	public int getBottom() {
		return Math.max(nickNameRect.bottom, nickNameSurfixRect.bottom);
	}
	public Rect getNickNameRect() {
		return nickNameRect;
	}
	public Rect getNickNameSurfixRect() {
		return nickNameSurfixRect;
	}
}
