/*
 * Measures and draws a centred row of count dots from one drawable. The drawable is reused for
 * every dot by resetting its state and bounds before each draw. Each setter requests layout and a
 * redraw; needViewPager is only stored and read back here.
 */
package com.sina.weibo.lightning.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots drawn with one drawable: the current page's dot is drawn selected
 * (state_selected), the others plain. The caller sets the page count and current page
 * (setIndicator); it is not tied to a ViewPager unless needViewPager is set.
 */
public class PageIndicatorDrawableNew extends View {

    private Drawable dotDrawable;
    private int dotSpacing;
    private int count;
    private int current;
    private boolean needViewPager = true;

    public PageIndicatorDrawableNew(Context context) {
        super(context);
    }

    public PageIndicatorDrawableNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedViewPager(boolean needViewPager) {
        this.needViewPager = needViewPager;
    }

    public boolean isNeedViewPager() {
        return needViewPager;
    }

    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
        requestLayout();
        invalidate();
    }

    public void setDotDrawable(Drawable dotDrawable) {
        this.dotDrawable = dotDrawable;
        requestLayout();
        invalidate();
    }

    public void setIndicator(int count, int current) {
        this.count = Math.max(0, count);
        // current is not clamped: a value outside 0..count-1 leaves no dot selected. A negative
        // count becomes 0.
        this.current = current;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    private int dotWidth() {
        // getIntrinsicWidth returns -1 for a drawable with no size, which is treated as 0.
        return dotDrawable == null ? 0 : Math.max(0, dotDrawable.getIntrinsicWidth());
    }

    private int dotHeight() {
        return dotDrawable == null ? 0 : Math.max(0, dotDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots 10 px wide with spacing 6 need 3*10 + 2*6 = 42 px plus padding. The
        // max keeps the spacing term at 0 when there are no dots, and resolveSize fits the total
        // to the parent's spec.
        int w = count * dotWidth() + Math.max(0, count - 1) * dotSpacing + getPaddingLeft() + getPaddingRight();
        int h = dotHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotDrawable == null || count <= 0) {
            return;
        }
        int dw = dotWidth();
        int dh = dotHeight();
        int total = count * dw + (count - 1) * dotSpacing;
        // The row is centred on the whole view, padding included. With width 100 and total 42,
        // left is 29 and the dots start at 29, 45 and 61.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - dh) / 2;
        for (int i = 0; i < count; i++) {
            int x = left + i * (dw + dotSpacing);
            // The state is set on every pass because the one drawable is shared by all the dots.
            dotDrawable.setState(i == current ? SELECTED_STATE_SET : EMPTY_STATE_SET);
            dotDrawable.setBounds(x, top, x + dw, top + dh);
            dotDrawable.draw(canvas);
        }
    }
}
