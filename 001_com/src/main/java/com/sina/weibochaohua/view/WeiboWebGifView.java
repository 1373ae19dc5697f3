/*
 * A WebView whose measured size can be fixed from outside. setMeasureSpec stores a width and
 * height in pixels and requests a new layout, and onMeasure then reports exactly those values,
 * ignoring the parent's constraints. Both constructors turn off the scrollbars and make the
 * background transparent.
 */
package com.sina.weibochaohua.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows an animated GIF from a small HTML page; its size is set from outside with
 * setMeasureSpec so the page takes the size of the picture it replaces.
 */
public class WeiboWebGifView extends WebView {
    private int measureWidth = -1;
    private int measureHeight = -1;

    public WeiboWebGifView(Context context) {
        super(context);
        init();
    }

    public WeiboWebGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Fixes the measured width and height in pixels; a negative value keeps normal measuring.
     */
    public void setMeasureSpec(int width, int height) {
        measureWidth = width;
        measureHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be zero or more. If either is still negative, as both are until
        // setMeasureSpec is called, WebView measures normally. A width of 0 with a height of 200
        // does fix the size.
        if (measureWidth >= 0 && measureHeight >= 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
