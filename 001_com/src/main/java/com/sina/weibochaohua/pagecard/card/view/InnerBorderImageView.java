/*
 * An image view that can draw a rectangular stroke inside its own bounds, on top of the image.
 * Callers turn the stroke on with setNeedBorder and style it with setBorderColor and
 * setBorderWidth. onDraw lets the superclass draw the image first and then draws the border over
 * it, sized from the canvas clip bounds, so the border and the image share the same area.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sina.weibochaohua.sdk.animation.FeatureSwitch;

import java.text.MessageFormat;

public class InnerBorderImageView extends AppCompatImageView {
    /**
     * Stroke-style paint whose color and stroke width change only through setBorderColor and
     * setBorderWidth.
     */
    private Paint borderPaint;
    private Rect borderRect;
    private int borderWidth;
    private boolean needBorder;

    public InnerBorderImageView(Context context) {
        this(context, null);
    }

    public InnerBorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.borderRect = new Rect();
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // Only the field is set here. The paint keeps its default stroke width of 0, a hairline,
        // until setBorderWidth is called.
        this.borderWidth = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception thrown while drawing the image or the border is caught and dropped, so the
        // draw pass goes on without them.
        try {
            super.onDraw(canvas);
            if (this.needBorder) {
                drawBorder(canvas);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is passed on and clears the image. A recycled one never reaches the
        // superclass, so the view keeps whatever it showed before.
        if (bm == null || !bm.isRecycled()) {
            super.setImageBitmap(bm);
        } else if (FeatureSwitch.FeedSwitch.isImageBugTraceEnabled()) {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            if (st != null) {
                StringBuffer sbf = new StringBuffer();
                for (StackTraceElement e : st) {
                    if (sbf.length() > 0) {
                        sbf.append(System.getProperty("line.separator"));
                    }
                    sbf.append(MessageFormat.format("{0}.{1}() line:{2}",
                            new Object[]{e.getClassName(), e.getMethodName(), Integer.valueOf(e.getLineNumber())}));
                }
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        if (canvas != null) {
            if (this.borderRect == null) {
                this.borderRect = new Rect();
            }
            // The rectangle starts as the canvas clip bounds. With borderWidth 3 the left and top
            // edges move in by (3+1)/2 = 2 and the right and bottom edges by 3/2 = 1, so the odd
            // pixel goes to the top-left.
            canvas.getClipBounds(this.borderRect);
            // Inset by half the stroke width so the whole border is drawn inside the view.
            this.borderRect.set(this.borderRect.left + ((this.borderWidth + 1) / 2), this.borderRect.top + ((this.borderWidth + 1) / 2),
                    this.borderRect.right - (this.borderWidth / 2), this.borderRect.bottom - (this.borderWidth / 2));
            canvas.drawRect(this.borderRect, this.borderPaint);
        }
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        // Zero or negative widths are ignored. The last accepted width, or 1 from init if none was
        // accepted, is applied to the paint again instead.
        if (width <= 0) {
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            return;
        }
        this.borderWidth = width;
        this.borderPaint.setStrokeWidth((float) width);
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
    }
}
