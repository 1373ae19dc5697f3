/*
 * A WebView for ad content: it sets a transparent background, hides scrollbars, enables JavaScript
 * and ignores console output. Load, stop and destroy calls swallow any Throwable the platform
 * throws. When it has an AdSize, it hides itself if that size in pixels does not fit the measure
 * specs. It can hold an AdActivity, which closeAdActivity finishes.
 */
package com.weibo.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.view.AdActivity;

public final class AdWebView extends WebView {
	private AdActivity adActivity = null;
	private AdSize adSize;

	public AdWebView(Context context, AdSize adSize) {
		super(context);
		// A failure during setup is printed, and the view keeps whatever settings were applied
		// before it.
		try {
			this.adSize = adSize;
			setBackgroundColor(Color.TRANSPARENT);
			AdUtil.applyUserAgent(this);

			// Turn off scrollbars as we never want them to be visible.
			setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);

			setWebChromeClient(new WebChromeClient() {
				@Override
				public void onConsoleMessage(String message, int lineNumber,
						String sourceID) {
					// Console messages are ignored.
				}
			});

			getSettings().setJavaScriptEnabled(true);
			// Stops the WebView from offering to save form passwords.
			getSettings().setSavePassword(false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final void closeAdActivity() {
		if (adActivity != null) {
			adActivity.finish();
		}
	}

	public final AdActivity getAdActivity() {
		return adActivity;
	}

	public final void setAdActivity(AdActivity adActivity) {
		this.adActivity = adActivity;
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		try {
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
					historyUrl);
		} catch (Throwable e) {
		}
	}

	@Override
	public void loadUrl(String url) {
		try {
			super.loadUrl(url);
		} catch (Throwable e) {
		}
	}

	@Override
	public void stopLoading() {
		try {
			super.stopLoading();
		} catch (Throwable e) {
		}
	}

	@Override
	public void destroy() {
		try {
			super.destroy();
		} catch (Throwable e) {
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (this.adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		float density = getContext().getResources().getDisplayMetrics().density;
		// Scales the AdSize by screen density; for example, 320x50 at density 2.0 becomes 640x100
		// pixels.
		int w = (int) (this.adSize.getWidth() * density);
		int h = (int) (this.adSize.getHeight() * density);

		// If either direction has no bound, there is nothing to compare against, so normal
		// measurement is used.
		if (specWidthMode == MeasureSpec.UNSPECIFIED
				|| specHeightMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Width gets a slack of 6*density and height gets none. With w=640 and density 2, a
		// specWidth of 628 still fits, but 627 does not. A misfit makes the view GONE and measures
		// it as 0x0.
		if ((w - 3 * 2 * density) > specWidth || h > specHeight) {
			setVisibility(View.GONE);
			setMeasuredDimension(0, 0);

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
