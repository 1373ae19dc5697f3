/*
 * Reads a shared horizontal margin once and applies left and right margins to views.
 */
package com.sina.weibochaohua.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.R;

public class ViewMarginUtils {

	/**
	 * -1 means not yet read; the dimension is truncated to whole pixels by the int cast.
	 */
	private static int cachedMarginLR = -1;
	public static int getCommonMarginLR() {
		if (cachedMarginLR == -1) {
			cachedMarginLR = (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.feed_common_margin_lr);
		}
		return cachedMarginLR;
	}
	
	/**
	 * The array holds {left, right}, and a negative entry leaves that side unchanged, e.g. {16,
	 * -1} sets only the left margin to 16. Params that are not MarginLayoutParams are replaced
	 * with new WRAP_CONTENT ones, which drops the view's old width and height.
	 */
	public static void setMarginLR(View view, int[] mMarginLR) {
		if (view == null || mMarginLR == null || mMarginLR.length < 2) {
			return;
		}
		ViewGroup.LayoutParams _lp = view.getLayoutParams();
		if (_lp == null || !(_lp instanceof ViewGroup.MarginLayoutParams)) {
			_lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) _lp;
		// Returns early when both margins already match, so setLayoutParams, and the relayout it
		// triggers, is skipped.
		if (lp.leftMargin == mMarginLR[0] && lp.rightMargin == mMarginLR[1]) {
			return;
		}
		
		if (mMarginLR[0] >= 0) {
			lp.leftMargin = mMarginLR[0];
		}
		
		if (mMarginLR[1] >= 0) {
			lp.rightMargin = mMarginLR[1];
		}		
		
		view.setLayoutParams(lp);
	}
}
