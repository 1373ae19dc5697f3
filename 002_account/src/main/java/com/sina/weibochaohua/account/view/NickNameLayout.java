/*
 * Lays out two text children, a fixed-width nickname on the left and content text right after it,
 * each centred vertically inside the padding. onMeasure gives the nickname exactly 78dp and the
 * content at most the remaining width, and sets the height from the taller child. onLayout reuses
 * the contentHeight computed in onMeasure, so a measure pass must come before each layout.
 */
package com.sina.weibochaohua.account.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.account.R;

public class NickNameLayout extends ViewGroup {
	private TextView nickView;
	private TextView nickContentView;
	private int contentTop;
	private int contentWidth;
	/**
	 * Measured height of the content view from the last onMeasure; onLayout centres the content
	 * with it.
	 */
	private int contentHeight;
	private int nickGap;
	private int contentExtra;

	public NickNameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NickNameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NickNameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children are found by id once after inflation, so the inflated layout must contain
		// both ids or measuring fails.
		nickView = (TextView)this.findViewById(R.id.tvNick);
		nickContentView = (TextView)this.findViewById(R.id.tvNickContent);
		// A gap of 0 puts the content right at the nickname's right edge; 4dp is added to the
		// width of the last content line.
		nickGap = DensityUtils.dp2px(0);
		contentExtra = DensityUtils.dp2px(4);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nx = getPaddingLeft();
		int cy = r - l - getPaddingRight();
		int ny = getPaddingTop();

		// Example: a height of 100, padding of 10 at top and bottom and a nickname 40 high give
		// (100-10-10-40)/2 = 20, so the nickname top is at 30. The clamp pins a too-tall nickname
		// to the top padding.
		int deltaTvNickY = (b - t - getPaddingBottom()
				- getPaddingTop() - nickView
				.getMeasuredHeight()) / 2;
		deltaTvNickY = Math.max(0, deltaTvNickY);
		nickView.layout(nx, ny + deltaTvNickY,
				nx + nickView.getMeasuredWidth(), ny + deltaTvNickY
						+ nickView.getMeasuredHeight());

		nx = nx + nickView.getMeasuredWidth();
		nx = nx + nickGap;

		// This offset is not clamped, so content taller than the padded height goes above the top
		// padding.
		int deltaTvNickContentY = (b - t - getPaddingBottom()
				- getPaddingTop() - contentHeight) / 2;
		nickContentView.layout(nx, ny + deltaTvNickContentY, nx
				+ nickContentView.getMeasuredWidth(), ny
				+ deltaTvNickContentY
				+ nickContentView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minHeight = 0;
		int paddingWidth = 0;
		int vw = 0;
		int vh = 0;

		int mWidth = MeasureSpec.getSize(widthMeasureSpec);
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int mHeight = MeasureSpec.getSize(heightMeasureSpec);
		paddingWidth = getPaddingLeft() + getPaddingRight();
		int nickWidth = 0;
		// The width is forced to 78dp whatever the text, while the height passes the parent's spec
		// through unchanged.
		nickView.measure(MeasureSpec.makeMeasureSpec(
				DensityUtils.dp2px(78),
				MeasureSpec.EXACTLY), heightMeasureSpec);
		nickWidth = DensityUtils.dp2px(78);
		// 字符串之间的间隔
		paddingWidth = paddingWidth
				+ nickWidth;
		paddingWidth = paddingWidth + nickGap;
		// Example: a width of 360, padding of 16 per side and 78dp = 156 px at density 2 give
		// 360-32-156 = 172 px as the content's AT_MOST width.
		int w4nick = mWidth - paddingWidth;
		nickContentView.measure(MeasureSpec.makeMeasureSpec(w4nick,
				MeasureSpec.AT_MOST), heightMeasureSpec);

		// The layout built during the measure just above supplies the width and the vertical
		// bounds of the last line.
		Layout layout4Content = nickContentView.getLayout();
		int lineCount = layout4Content.getLineCount();
		contentWidth = (int) (layout4Content.getLineWidth(lineCount - 1) + 0.5f);
		contentWidth += contentExtra;
		contentTop = layout4Content.getLineTop(lineCount - 1)
				+ (layout4Content.getLineBottom(lineCount - 1)
						- layout4Content.getLineTop(lineCount - 1) - vh) / 2;
		int w4Vip = w4nick - contentWidth;

		int tmpContentHeight = nickContentView.getMeasuredHeight();
		contentHeight = tmpContentHeight;
		// Move the trailing icon below the text when it does not fit after the last line
		if (vw > w4Vip) {
			contentHeight += vh;
			contentTop = layout4Content.getLineBottom(lineCount - 1);
			contentWidth = 0;
		}
		// The height is the taller child plus vertical padding, never below the suggested minimum;
		// the width is the spec size whatever its mode.
		minHeight = Math.max(nickView.getMeasuredHeight(), contentHeight);
		minHeight = minHeight + getPaddingBottom() + getPaddingTop();

		minHeight = Math.max(minHeight, getSuggestedMinimumHeight());
		setMeasuredDimension(mWidth, minHeight);
	}

}
