package com.sina.weibochaohua.sdk.spans;

import android.view.View;

import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;

/**
 * No operation when click
 */
public class NoOpLinkSpan extends ContextClickableSpan {
	/**
	 * Needs no context, since the click never navigates anywhere.
	 */
	public NoOpLinkSpan() {
	}

	@Override
	public void onClick(View widget) {
		// empty method
	}
}
