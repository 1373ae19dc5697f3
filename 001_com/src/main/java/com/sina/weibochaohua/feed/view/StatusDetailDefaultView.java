/*
 * Draws a white placeholder with a grey circle and bars, like a skeleton of a post, all sized in
 * proportion to the view. Measuring fixes its height at 0.53 of its width, and drawing places each
 * shape as a fraction of the height or width, so it scales with whatever width the parent gives.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

public class StatusDetailDefaultView extends View {
    private Paint linePaint;

    public StatusDetailDefaultView(Context context) {
        super(context);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatusDetailDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The line color comes from the theme's common_line color; the white fill is the view's
     * background.
     */
    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ThemeManager.getDefaultInstance().getColor(R.color.common_line));
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Height is 0.53 of the width: a 1000px width gives 530px. With an UNSPECIFIED width the
     * screen width is used instead of the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth, measureHeight;
        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth = parentWidth;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measureWidth = parentWidth;
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            measureWidth = WeiboUtils.getScreenWidth(getContext());
        } else {
            measureWidth = parentWidth;
        }
        measureHeight = (int) (0.53 * measureWidth);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Sizes come from the view's height: at 530px the padding is 29, bar height 16, bar spacing 72
     * and circle radius 57, so the title bars start at x 172.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        final int mWidth = getWidth();// 获取容器的宽度
        final int mHeight = getHeight();// 获取容器的高度
        int drawLeftPadding = (int) (0.056 * mHeight);// 左边距
        int lineHeight = (int) (0.031 * mHeight);// 线的高度
        int contentLinePadding = (int) (0.136 * mHeight);// 线与线之间的间距

        // draw the circle
        int radius = (int) (0.108 * mHeight);// 圆的半径
        canvas.drawCircle(drawLeftPadding + radius, drawLeftPadding + radius, radius, linePaint);

        // draw lines
        int lineLeftPadding = drawLeftPadding * 2 + radius * 2;// 线的左边距
        int titleTop = (int) (0.074 * mHeight);// 标题居上
        canvas.drawRect(lineLeftPadding, titleTop, lineLeftPadding + (float) (0.27 * mWidth), titleTop + lineHeight,
                linePaint);
        titleTop = (int) (0.2 * mHeight);// 标题底部再下
        canvas.drawRect(lineLeftPadding, titleTop, lineLeftPadding + (float) (0.15 * mWidth), titleTop + lineHeight,
                linePaint);

        // The four content bars start at 0.358 of the height (189 at 530px), each placed below the
        // previous by drawLine's return value.
        int drawTopPadding = (int) (0.358 * mHeight);// 内容上边距
        drawTopPadding = drawLine(canvas, (int) (0.83 * mWidth), lineHeight, drawLeftPadding, drawTopPadding,
                contentLinePadding);
        drawTopPadding = drawLine(canvas, (int) (0.72 * mWidth), lineHeight, drawLeftPadding, drawTopPadding,
                contentLinePadding);
        drawTopPadding = drawLine(canvas, (int) (0.78 * mWidth), lineHeight, drawLeftPadding, drawTopPadding,
                contentLinePadding);
        drawLine(canvas, (int) (0.53 * mWidth), lineHeight, drawLeftPadding, drawTopPadding, contentLinePadding);
        canvas.restore();
    }

    /**
     * Returns the top for the next bar: top 189, height 16 and spacing 72 give 277.
     */
    private int drawLine(Canvas canvas, int lineWidth, int lineHeight, int leftPadding, int topPadding,
                         int lineInterval) {
        canvas.drawRect(leftPadding, topPadding, leftPadding + lineWidth, topPadding + lineHeight, linePaint);
        return topPadding + lineHeight + lineInterval;
    }
}
