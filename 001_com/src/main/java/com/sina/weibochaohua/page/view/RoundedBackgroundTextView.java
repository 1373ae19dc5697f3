/*
 * A TextView that paints a filled, anti-aliased circle behind its text. The circle is centred in
 * the padded content area and its radius is the shorter half-side. It stays transparent until
 * setCircleBackground sets a color.
 */
package com.sina.weibochaohua.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundedBackgroundTextView extends TextView {

    private Paint circlePaint = new Paint();
    /**
     * This filter turns on anti-aliasing and bitmap filtering for everything drawn on the canvas,
     * including the text.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RoundedBackgroundTextView(Context context) {
        super(context);
        initPaint();
    }

    public RoundedBackgroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundedBackgroundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        circlePaint.setColor(Color.TRANSPARENT);
        circlePaint.setAntiAlias(true);
    }

    /**
     * Tries the value as a color first, then as a color resource id, and falls back to transparent
     * if both throw. The new color takes effect at the next draw.
     */
    public void setCircleBackground(int color) {
        try {
            circlePaint.setColor(color);
        } catch (Exception e) {
            try {
                circlePaint.setColor(getResources().getColor(color));
            } catch (Exception ex) {
                circlePaint.setColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Example: a 100 x 60 view with 10 px padding on every side gives half-sides of 40 and 20,
        // a centre at (50, 30) and a radius of 20.
        int circleLengthX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int circleLengthY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int circleX = getPaddingLeft() + circleLengthX;
        int circleY = getPaddingTop() + circleLengthY;
        canvas.drawCircle(circleX, circleY, Math.min(circleLengthX, circleLengthY), circlePaint);
        // super.onDraw runs after the circle, so the text sits on top of it.
        super.onDraw(canvas);
    }
}
