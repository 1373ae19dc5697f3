/*
 * A narrow timeline marker: a vertical line with a dot whose centre sits circleTopMargin plus the
 * dot radius from the top. Line type 0 starts the line just below the dot, type 1 runs it the full
 * height, and other types draw nothing. The height is fixed at the first layout, or by setHeight,
 * and reused for later layouts.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public class TimeLineView extends View {

	private static final int DOT_RADIUS = DensityUtils.dpToPx(4);

	private static final int DEFAULT_TOP_MARGIN = DensityUtils.dpToPx(27);

	private Paint paint;

	private int activeColor;

	private int lineColor;

	private int circleTopMargin;


	// top : type＝0, bottom : type=1

	private int lineType;

	private int viewHeight = -1;

	public TimeLineView(Context context) {
		super(context);
		// Views built in code put the dot at the top. Views built from XML default to a 27dp
		// margin.
		circleTopMargin = 0;
		initPaints();
	}

	public TimeLineView(Context context, AttributeSet attrs){
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.TimeLineView);
		circleTopMargin = typeArray.getDimensionPixelSize(
				R.styleable.TimeLineView_circle_top_margin, DEFAULT_TOP_MARGIN);
		typeArray.recycle();
		initPaints();
	}

	private void initPaints(){
		paint = new Paint();
		activeColor = ThemeManager.getDefaultInstance().getColor(R.color.common_orange);
		lineColor = ThemeManager.getDefaultInstance().getColor(R.color.timeline_color);
	}

	public void setLineType(int type) {
		this.lineType = type;
		invalidate();
	}

	// 在viewgroup里修改view大小
	@Override
	public void layout(int l, int t, int r, int b) {
		// Once a positive height is known, every later layout keeps the top edge and forces that
		// height, whatever bottom the parent passes. The first layout records its own height.
		if (viewHeight > 0) {
			super.layout(l, t, r, t + viewHeight);
		} else {
			viewHeight = b - t;
			super.layout(l, t, r, b);
		}
	}

	/**
	 * Takes effect at the next layout; no relayout is requested here. A value of 0 or less makes
	 * the next layout record its own height again.
	 */
	public void setHeight(int height) {
		viewHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is always one dot wide and high (8dp by 8dp) whatever the specs;
		// layout supplies the real height.
		setMeasuredDimension(DOT_RADIUS * 2, DOT_RADIUS * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (lineType) {
		// top
		case 0:
			paint.setColor(lineColor);
			paint.setStrokeWidth(1);
			// The line starts one dot diameter below the margin, at the dot's bottom edge, and
			// runs to the bottom of the view.
			canvas.drawLine(DOT_RADIUS, circleTopMargin + DOT_RADIUS * 2,
					DOT_RADIUS, getHeight(), paint);

			paint.setColor(activeColor);
			canvas.drawCircle(DOT_RADIUS, circleTopMargin + DOT_RADIUS,
					DOT_RADIUS, paint);
			break;
		// bottom
		case 1:
			paint.setColor(lineColor);
			paint.setStrokeWidth(1);
			canvas.drawLine(DOT_RADIUS, 0, DOT_RADIUS, getHeight(), paint);

			paint.setColor(activeColor);
			canvas.drawCircle(DOT_RADIUS, circleTopMargin + DOT_RADIUS,
					DOT_RADIUS, paint);

			break;
		}
	}

}
