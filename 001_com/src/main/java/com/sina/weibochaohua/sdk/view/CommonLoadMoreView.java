/*
 * Builds a list footer in code that shows one of five states: the normal prompt, loading with a
 * spinner, blank, no network with an arrow, and network error. A centered horizontal row holding
 * the spinner and label sits inside an inner RelativeLayout, and the arrow is aligned to the right
 * edge of that layout, over the row. The set…Mode methods switch the label text and child
 * visibility and record the state in mode, which getMode reports; the theme and color methods only
 * restyle the row background and the label.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.loading.WBLoadingView;

public class CommonLoadMoreView extends RelativeLayout {

	protected RelativeLayout rootLayout;
	protected LinearLayout contentLayout;
	protected TextView label;
	private WBLoadingView loadingView;

	protected ImageView arrowView;
	/**
	 * State code set by the mode methods: 1 normal, 2 loading, 3 blank, 4 no network, 5 I/O error.
	 */
	private int mode = 1;

	private final int defaultTextSize = 12;

	public CommonLoadMoreView(Context context) {
		super(context);
		initLayout(context, defaultTextSize);
	}

	public CommonLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, defaultTextSize);
	}

	public CommonLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context, defaultTextSize);
	}

	/**
	 * All children must exist before applyTheme and setNormalMode run, because both use them;
	 * setNormalMode can be overridden, so a subclass override runs here before the subclass's own
	 * fields are set.
	 */
	private void initLayout(Context context, int textsize) {
		rootLayout = new RelativeLayout(context);
		rootLayout.setId(1);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rootLayout);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER);
		applyContentLayoutParams();
		rootLayout.addView(contentLayout);

		loadingView = new WBLoadingView(context);

		// The spinner is a square with sides of progressbar_width pixels and a 6 dp gap before the
		// label.
		int size = (int) getResources().getDimension(R.dimen.progressbar_width);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(size, size);
		lp1.rightMargin = DensityUtils.dp2px(6);

		contentLayout.addView(loadingView, lp1);

		label = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				context.getResources().getDimensionPixelSize(R.dimen.sta_height));
		label.setLayoutParams(textViewParams);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
		label.setGravity(Gravity.CENTER);
		label.setText(R.string.more_and_more);
		contentLayout.addView(label);

		arrowView = new ImageView(getContext());
		arrowView.setImageDrawable(ThemeManager.getInstance(context).getDrawable(R.drawable.common_icon_arrow));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the right and centered vertically in rootLayout; it is added after the
		// full-width row, so it is drawn over it.
		layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		layoutParams.addRule(CENTER_VERTICAL, TRUE);
		arrowView.setLayoutParams(layoutParams);

		rootLayout.addView(arrowView);

		applyTheme();

		setNormalMode();
	}

	/**
	 * Gives the row full width and a height of loadmore_item_height pixels; because this is
	 * protected and called from initLayout, an override also runs during construction.
	 */
	protected void applyContentLayoutParams() {
		if (contentLayout != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.loadmore_item_height));
			contentLayout.setLayoutParams(params);
		}
	}

	protected void setLyLayoutParams(RelativeLayout.LayoutParams params) {
		// A null argument is ignored and the row keeps its current parameters.
		if (params != null) {
			contentLayout.setLayoutParams(params);
		}
	}

	public void setText(int strId) {
		label.setText(strId);
	}

	public void setText(CharSequence str) {
		label.setText(str);
	}

	public void applyTheme() {
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent));
		// Only the row gets the list-item background; the outer view is set to transparent.
		contentLayout.setBackgroundDrawable(WeiboUtils.getListItemBackground(getContext()));
		label.setTextColor(ThemeManager.getInstance(getContext()).getColor(R.color.detail_middletab_count_text));
	}

	public void setColors(int resbackground, int textcolor) {
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent));
		contentLayout.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(resbackground));
		label.setTextColor(ThemeManager.getInstance(getContext()).getColor(textcolor));
	}

	public void setColors(Drawable background, ColorStateList textcolor) {
		setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent));
		contentLayout.setBackgroundDrawable(background);
		label.setTextColor(textcolor);
	}

	/**
	 * Uses sp, so the label follows the user's font scale, unlike the 12 dip size set at
	 * construction.
	 */
	public void setTextSizeSp(int size) {
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public int getMode() {
		return mode;
	}

	public void setLoadingMode() {
		mode = 2;
		label.setText(R.string.loadinfo);
		label.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);
	}

	public void setNormalMode() {
		mode = 1;
		label.setText(R.string.more_and_more);
		label.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		arrowView.setVisibility(View.GONE);
	}

	public void setBlankMode() {
		// The label text is left unchanged, so the next mode that shows the label must set its own
		// text, as each of the other modes does.
		mode = 3;
		loadingView.setVisibility(View.GONE);
		label.setVisibility(View.GONE);
		arrowView.setVisibility(View.GONE);
	}

	public void setNoNetMode() {
		mode = 4;
		label.setText(R.string.weibo_nonet_error_title);
		label.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		// No-network mode is the only state that shows the arrow.
		arrowView.setVisibility(View.VISIBLE);
	}

	public void setIoErrorMode() {
		mode = 5;
		label.setText(R.string.empty_prompt_bad_network);
		label.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		arrowView.setVisibility(View.GONE);
	}

}
