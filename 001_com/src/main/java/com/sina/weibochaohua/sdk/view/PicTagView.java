/*
 * Overlays tag bubbles on a picture. setPicTags adds one PicTagItemView per tag, with a click
 * callback that passes that tag to the listener. onLayout asks the PicMatrixAgent for the bitmap
 * size and matrix, turns each tag's relative position into bitmap pixels, and maps those onto the
 * view using the matrix scale and translation. The view hides itself while no bitmap size is
 * known.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.sdk.models.PicTag;

import java.util.List;

public class PicTagView extends FrameLayout {
    private Context context;
    private PicMatrixAgent picMatrixAgent;
    /**
     * Reused scratch points that onLayout and mapPoint fill in for each child.
     */
    private Point bitmapPoint = new Point();
    private Point mappedPoint = new Point();

    private OnPicTagClickListener tagClickListener;
    /**
     * Marks that this view made itself invisible. It is restored only in that case, so a
     * visibility set by the caller is kept.
     */
    private boolean hiddenForNoBitmap;

    public interface OnPicTagClickListener {
        void onPicTagClick(PicTag picTag);
    }


    @Deprecated
    public interface PicMatrixAgent {
        // 获取图片的matrix以及图片的宽&高信息
        abstract Matrix getMatrix();

        abstract int getBitmapWidth();

        abstract int getBitmapHeight();
    }

    public void setPicMatrixAgent(PicMatrixAgent agent) {
        picMatrixAgent = agent;
    }

    public PicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public PicTagView(Context context) {
        super(context);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Appends children without removing old ones. A null list keeps only the new listener.
     */
    public void setPicTags(List<PicTag> picTags, OnPicTagClickListener listener) {
        tagClickListener = listener;
        if (picTags == null) {
            return;
        }
        for (final PicTag picTag : picTags) {
            PicTagItemView picTagItemView = new PicTagItemView(context);
            picTagItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onPicTagClick(picTag);
                    }
                }
            });
            picTagItemView.setPicTag(picTag);
            this.addView(picTagItemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Places only PicTagItemView children, and super is not called. A missing agent or a zero
     * bitmap dimension hides the view and skips layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int bmpWidth = 0;
        int bmpHeight = 0;

        if (picMatrixAgent != null) {
            bmpWidth = picMatrixAgent.getBitmapWidth();
            bmpHeight = picMatrixAgent.getBitmapHeight();
        }

        if (bmpWidth == 0 || bmpHeight == 0) {
            if (getVisibility() == VISIBLE) {
                hiddenForNoBitmap = true;
                this.setVisibility(INVISIBLE);
            }
            return;
        }
        if (hiddenForNoBitmap) {
            hiddenForNoBitmap = false;
            this.setVisibility(VISIBLE);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof PicTagItemView) {
                PicTagItemView picTagItemView = (PicTagItemView) child;
                float[] positionValue = picTagItemView.getPositionValue();
                // Relative position times bitmap size. For example, 0.25 of a 1000px width gives
                // 250.
                bitmapPoint.set((int) (bmpWidth * positionValue[0]), (int) (bmpHeight * positionValue[1]));

                Matrix matrix = picMatrixAgent.getMatrix();
                mappedPoint = this.mapPoint(matrix, bitmapPoint);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childBubbleOffset;
                // The bubble's anchor sits 12dp inside its left edge for left-half tags, or 12dp
                // inside its right edge otherwise, and the bubble is centred vertically. For
                // example, at density 2 with mapped point (300,200) and a 200x40 child, a left tag
                // spans 276..476 and 180..220, and a right tag spans 124..324.
                if (positionValue[0] <= 0.5f) {
                    childBubbleOffset = DensityUtils.dpToPx(12.0F);
                } else {
                    childBubbleOffset = childWidth - DensityUtils.dpToPx(12.0F);
                }
                child.layout(mappedPoint.x - childBubbleOffset,
                        mappedPoint.y - childHeight / 2,
                        mappedPoint.x + (childWidth - childBubbleOffset),
                        mappedPoint.y + childHeight / 2);
            }
        }
    }

    /**
     * Applies only scale and translation, with x scale used for both axes, and rounds by adding
     * 0.5 before truncating. It returns the shared mappedPoint field.
     */
    public Point mapPoint(Matrix matrix, Point originalPoint) {
        final float scale = getMatrixScale(matrix);
        final Point translate = getMatrixTranslate(matrix);

        mappedPoint.x = (int) (originalPoint.x * scale + translate.x + 0.5);
        mappedPoint.y = (int) (originalPoint.y * scale + translate.y + 0.5);

        return mappedPoint;
    }

    private float getMatrixScale(Matrix matrix) {
        float[] p = new float[9];
        matrix.getValues(p);
        // Index 0 is the matrix's MSCALE_X.
        return p[0];
    }

    private Point getMatrixTranslate(Matrix matrix) {
        Point translate = new Point();
        float[] p = new float[9];
        matrix.getValues(p);
        // Indexes 2 and 5 are MTRANS_X and MTRANS_Y, truncated to int.
        translate.x = (int) p[2];
        translate.y = (int) p[5];

        return translate;
    }

}
