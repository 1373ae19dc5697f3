/*
 * Rounds a view's corners with a rounded-rectangle path inside its padding, used either to clip
 * the canvas or as a DST_IN mask. Call init first, then updateClipBounds after any size or radius
 * change.
 */
package com.sina.weibochaohua.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角处理辅助类，处理 VideoPlayerView 的圆角功能
 */
public class RoundCornerHelper {

    private int radius;
    private Paint paint;
    private RectF clipRect = new RectF();
    private Path clipPath = new Path();

    public void init(Context context, AttributeSet attrs) {
        // init resets the radius to zero, so a radius set earlier is lost; call setRadius
        // afterwards.
        radius = 0;

        // 初始化绘制工具
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps existing pixels only where this opaque fill lands, masking everything
        // outside the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 检查是否需要执行圆角绘制
     */
    public boolean isRoundingEnabled() {
        return radius > 0;
    }

    /**
     * 设置圆角半径
     */
    public void setRadius(int radius) {
        // The path is not rebuilt here; the new radius applies from the next updateClipBounds.
        this.radius = radius;
    }

    /**
     * 更新裁剪区域
     */
    public void updateClipBounds(View view, int w, int h) {
        // Example: a 100x50 view with padding 10 on every side gives rect (10,10)-(90,40).
        clipRect.set(view.getPaddingLeft(), view.getPaddingTop(),
                w - view.getPaddingRight(), h - view.getPaddingBottom());
        // Reset so a repeat call replaces the shape instead of adding a second rect.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
    }

    /**
     * 绘制圆角内容
     */
    public void drawRoundedContent(Canvas canvas) {
        canvas.drawPath(clipPath, paint);
    }

    /**
     * 应用画布裁剪
     */
    public void clipCanvas(Canvas canvas) {
        canvas.clipPath(clipPath);
    }
}
