package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sina.weibo.widget.R;

/**
 * A Image View that can automatically adjust the aspect ratio of the dimensions
 * of the image in a set range according to the configured parameters. <BR>To
 * set the aspect ratio of this image view, you can either use the
 * XML attributes ari_aspect and ari_ratio or the setters.
 */

public class RatioImageView extends AppCompatImageView {

	/**
	 * Constants for the aspect values: 0 is height, 1 is width, and 2 (auto) has no constant.
	 */
	private static final String TAG_U = RatioImageView.class.getSimpleName();

	static final int ASPECT_WIDTH = 1;
	static final int ASPECT_HEIGHT = 0;
	static final int ASPECT_DEFAULT = ASPECT_WIDTH;

	private int aspect = ASPECT_DEFAULT;

	private float aspectRatio = 1;

	private int maxHeightLimit = -1;
	private int maxWidthLimit = -1;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		switch (aspect) {
		case ASPECT_HEIGHT:
			setMeasuredDimensionByHeight(height);
			break;
		// In auto mode the ratio is rounded to a whole number, for example 300x700 gives 2, and
		// aspect is switched, so auto runs only on the first pass.
		case 2:
			// auto: the shorter side becomes the base dimension
			if (height > width) {
				// A zero size on the short side skips the ratio step, leaving super's measurement
				// in place.
				if (width != 0) {
					//高大于宽 设置比例 和图片方向 height > width
					aspect = ASPECT_WIDTH;
					aspectRatio = Math.round(((double) height) / width);
					setMeasuredDimensionByWidth(width);
				}
			} else {
				if (height != 0) {
					//宽不小于高 设置比例 和图片方向 width >= height
					aspect = ASPECT_HEIGHT;
					aspectRatio = Math.round(((double) width) / height);
					setMeasuredDimensionByHeight(height);
				}
			}
			break;
		default:
			setMeasuredDimensionByWidth(width);
			break;
		}

	}

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attr) {
		super(context, attr);
		init(attr);
	}

	public RatioImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(attr);
	}

	/**
	 * aspect defaults to width-based and the ratio to 1.
	 */
	private void init(AttributeSet attr) {
		TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.RatioImageView);
		try {
			aspect = a.getInt(R.styleable.RatioImageView_ari_aspect, ASPECT_DEFAULT);
			aspectRatio = a.getFloat(R.styleable.RatioImageView_ari_ratio, 1);

		} finally {
			a.recycle();
		}
	}

	/**
	 * Height is width times the ratio; for ratio > 1 the height is capped and the width shrunk to
	 * match, for example width 300, ratio 2 and cap 400 give 200x400.
	 */
	private void setMeasuredDimensionByWidth(int width) {

		int finalWidth = width;

		int finalHeight = (int) (finalWidth * aspectRatio);

		if (aspectRatio > 1){
			if (maxHeightLimit != -1 && finalHeight > maxHeightLimit){
				finalHeight = maxHeightLimit;
				finalWidth = (int)(finalHeight / aspectRatio);
			} 
		} else {
			if (maxWidthLimit != -1 && finalWidth > maxWidthLimit) {
				finalWidth = maxWidthLimit;
				finalHeight = (int) (finalWidth * aspectRatio);
			}
		}

		setMeasuredDimension(finalWidth, finalHeight);
	}

	/**
	 * Width is height times the ratio; with ratio < 1 the width cap applies and the height is
	 * rescaled.
	 */
	private void setMeasuredDimensionByHeight(int height) {

		int finalHeight = height;

		int finalWidth = (int) (finalHeight * aspectRatio);

		if (aspectRatio < 1) {
			if (maxWidthLimit != -1 && finalWidth > maxWidthLimit) {
				finalWidth = maxWidthLimit;
				finalHeight = (int) (finalWidth / aspectRatio);
			}
		} else {
			if (maxHeightLimit != -1 && finalHeight > maxHeightLimit) {
				finalHeight = maxHeightLimit;
				finalWidth = (int) (finalHeight * aspectRatio);
			}
		}
		setMeasuredDimension(finalWidth, finalHeight);
	}

	/**
	 * Sets the desired aspect ratio. The other dimension is the base dimension
	 * multiplied by this value.
	 *
	 * @param aspectRatio The desired aspect ratio.
	 *
	 * @attr ref R.styleable#RatioImageView_ari_ratio
	 */
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	/**
	 * Which dimension should be set as the base for the aspect ratio 
	 * 0, 1 or 2 ("height", "width", or "auto")
	 * 
	 * @param aspect
	 * @attr ref R.styleable#RatioImageView_ari_aspect
	 * 
	 */

	public void setAspect(int aspect) {
		this.aspect = aspect;
		requestLayout();
	}

	/**
	 * Returns the current aspect ratio.
	 * 
	 * @return the current aspect ratio
	 */
	public float getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * Returns the current aspect value
	 * 
	 * @return the current aspect value
	 */

	public int getAspect() {
		return aspect;
	}

	/**
	 * These limits are kept because the ratio logic needs them; -1 means no limit.
	 */
	@Override
	public void setMaxHeight(int maxHeight) {
		super.setMaxHeight(maxHeight);
		maxHeightLimit = maxHeight;
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		maxWidthLimit = maxWidth;
	}

}
