/*
 * Small replacement for the MagicIndicator library's line indicator (library not served): a
 * rounded line under the selected tab that slides between tabs while the pager scrolls.
 * Mode 0 spans the tab, 1 the tab's content width, 2 a fixed lineWidth centred on the tab.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<View> tabViews = new ArrayList<View>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<Integer>(Arrays.asList(colors));
    }

    @Override
    public void onPositionDataProvide(List<View> tabViews) {
        this.tabViews = tabViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float[] bounds(int index) {
        View tab = tabViews.get(index);
        float left = tab.getLeft();
        float right = tab.getRight();
        // In the library, wrap mode spans the title's measured content; this stub spans the whole
        // title view, padding included.
        if (mode == MODE_WRAP_CONTENT && tab instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) tab).getChildCount() > 0) {
            View title = ((android.view.ViewGroup) tab).getChildAt(0);
            left = tab.getLeft() + title.getLeft();
            right = tab.getLeft() + title.getRight();
        } else if (mode == MODE_EXACTLY) {
            float center = (left + right) / 2f;
            left = center - lineWidth / 2f;
            right = center + lineWidth / 2f;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabViews == null || tabViews.isEmpty() || position < 0 || position >= tabViews.size()) {
            return;
        }
        int next = Math.min(position + 1, tabViews.size() - 1);
        float[] cur = bounds(position);
        float[] nxt = bounds(next);
        float left = cur[0] + (nxt[0] - cur[0]) * startInterpolator.getInterpolation(offset);
        float right = cur[1] + (nxt[1] - cur[1]) * endInterpolator.getInterpolation(offset);
        if (!colors.isEmpty()) {
            // The library blends the current and next colours by the scroll offset and wraps round
            // the colour list; this stub switches colour at half way and reuses the last colour
            // past the list's end.
            int color = colors.get(Math.min(offset < 0.5f ? position : next, colors.size() - 1) % colors.size());
            paint.setColor(color);
        }
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
