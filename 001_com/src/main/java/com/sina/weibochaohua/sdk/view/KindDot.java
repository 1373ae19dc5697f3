/*
 * Draws a horizontal row of evenly spaced filled dots across its width, centered vertically.
 * Spacing, radius and color come from theme resources at construction, with the radius set to half
 * the spacing; setRadius and setDivider can override them. onMeasure records the width and height
 * that onDraw uses to fit as many whole dots as the width allows.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

/**
 * 这是用于类似于这样的效果  · · · · · 的分割线
 */
public class KindDot extends View {
    private Paint paint;
    private int width;
    private int height;

    private int divider;
    private int radius;
    private int color;
    private Context context;

    public KindDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public KindDot(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        ThemeManager theme = ThemeManager.getInstance(context);
        paint = new Paint();
        divider = theme.getDimensionPixelSize(R.dimen.kinddot_divider_space);//间隙,像素
        // Uses the same dimension as divider, halved by the shift; for example, a 9 px space gives
        // a radius of 4.
        radius = theme.getDimensionPixelSize(R.dimen.kinddot_divider_space) >> 1;//半径,像素
        color = theme.getColor(R.color.common_404_text);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The sizes taken from the measure specs are passed in as the dimensions, without the mode
        // bits.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot takes a cell of 2 × (divider + radius) px, and the first cell starts half a
        // cell in. For example, divider 8, radius 4 and width 100 give a 24 px cell, 4 dots (100 /
        // 24 in integer division) and centers at 16, 40, 64 and 88.
        int partWidth = (divider + radius) << 1;
        int dotCount = (int) Math.floor(width / partWidth);
        int leftOffSet = partWidth >> 1;
        for (int i = 0; i < dotCount; i++) {
            int leftSpace = i * partWidth + radius + leftOffSet;
            canvas.drawCircle(leftSpace, height >> 1, radius, paint);
        }
    }

    /**
     * 设置半径,单位px
     */
    public void setRadius(int radiusInPx) {
        // Takes effect on the next onDraw; this setter does not request a redraw or relayout
        // itself.
        radius = radiusInPx;
    }

/**
 * 设置间隙宽度,单位px
 */
    public void setDivider(int dividerInPx) {
        // Like setRadius, it takes effect only on the next onDraw.
        divider = dividerInPx;
    }
}
