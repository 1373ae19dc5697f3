/*
 * Draws CELLS equal cells across the padded width, lighting the first rating of them in white and
 * the rest in translucent white; setRating clamps and redraws.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Level bar of the brightness/volume dialog: a row of cells, the first {@code rating} of them
 * filled.
 */
public class VolumeAdjustView extends View {
    private static final int CELLS = 16;
    private int rating;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VolumeAdjustView(Context context) {
        this(context, null);
    }

    public VolumeAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.WHITE);
        offPaint.setColor(0x66FFFFFF);
    }

    public void setRating(int rating) {
        // Clamps to 0..CELLS before the redraw: 20 becomes 16, -3 becomes 0.
        this.rating = Math.max(0, Math.min(CELLS, rating));
        invalidate();
    }

    public int getRating() {
        return rating;
    }

    public int getMaxRating() {
        return CELLS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until layout gives the view a positive inner size.
        if (w <= 0 || h <= 0) {
            return;
        }
        float cell = w / (float) CELLS;
        // Each cell leaves a fifth of its width as gap: a 320 px inner width gives 20 px cells
        // drawn 16 px wide.
        float gap = cell / 5f;
        for (int i = 0; i < CELLS; i++) {
            float left = getPaddingLeft() + i * cell;
            canvas.drawRect(left, getPaddingTop(), left + cell - gap, getPaddingTop() + h, i < rating ? onPaint : offPaint);
        }
    }
}
