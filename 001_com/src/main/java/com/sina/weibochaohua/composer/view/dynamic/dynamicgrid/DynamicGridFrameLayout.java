/*
 * Frame layout that draws a floating bitmap, the hover image of a dragged grid item, on top of its
 * children. setHover stores the bitmap and a vertical offset, and dispatchDraw paints the bitmap
 * after the children at that offset. setHoverInvisible clears the bitmap and asks for a redraw.
 */
package com.sina.weibochaohua.composer.view.dynamic.dynamicgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DynamicGridFrameLayout extends FrameLayout {



	/**
	 * Pixel offset from this layout's top where the hover bitmap is drawn, on top of the bitmap's
	 * own bounds.
	 */
	private int hoverTopMargin = 0;
	private BitmapDrawable hoverDrawable = null;

	public DynamicGridFrameLayout(Context context) {
		super(context);
	}

	public DynamicGridFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicGridFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This does not invalidate the layout, so the new hover appears on the next redraw.
	 */
	public void setHover(BitmapDrawable hover, int topMargin) {
		this.hoverDrawable = hover;
		this.hoverTopMargin = topMargin;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// Children are drawn first so the hover bitmap appears above them.
			super.dispatchDraw(canvas);
			if(this.hoverDrawable != null) {
				// Save and restore keep the translation limited to the hover drawing.
				canvas.save();
				canvas.translate(0, this.hoverTopMargin);
				this.hoverDrawable.draw(canvas);
				canvas.restore();
			}
		} catch(Exception e) {
		}
	}

	public void setHoverInvisible() {
		// The layout is only invalidated when a hover was showing.
		if(hoverDrawable != null) {
			hoverDrawable = null;
			invalidate();
		}
	}
}
