/*
 * Draws a button-like inline card inside text: a background, an icon and a title, all sized from
 * dimension resources and measured once in the constructor. getSize reserves the card's width plus
 * paddings and a line height equal to the card height. draw centres the card in the line and
 * records where it was placed. handlePressed, handleReleased and handleClick switch between the
 * normal and pressed backgrounds and invalidate the host view, and contains tests a point against
 * the last drawn bounds. Subclasses supply onClick and may override the paddings.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;

import java.lang.ref.WeakReference;

public abstract class TitleIconSpan extends ReplacementSpan {
    protected Drawable icon;
    protected int iconWidth;
    protected int iconHeight;
    private String title;
    protected Context context;
    /**
     * Index 0 is the normal background and 1 the pressed one; computeLayout sizes both to width by
     * height.
     */
    private Drawable[] backgrounds = new Drawable[2];

    private Paint textPaint;

    /**
     * Baseline in the card's own coordinates, measured from its top edge.
     */
    private float textBaseline;

    /**
     * Set on each draw and reported by getBounds, so before the first draw the bounds start at 0,
     * 0.
     */
    private int drawX, drawY;
    private int width;
    private int height;

    private int iconMarginLeft;
    private int titleMarginLeft;

    private int textX;

    private WeakReference<Drawable> iconRef;

    // index into backgrounds: 0 normal, 1 pressed
    private int state;

    public TitleIconSpan(Context context, String title, Drawable icon) {
        this.context = context.getApplicationContext();
        this.title = title;
        this.icon = icon;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        computeLayout();
    }

    private void computeLayout() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        int titleLength = title.length();
        // Titles longer than seven characters keep six and gain an ellipsis, so a ten-character
        // title becomes six characters plus three dots.
        if (titleLength > 7) {
            title = title.substring(0, 6) + "...";
        }

        // 获取尺寸定义
        Resources res = context.getResources();
        iconMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_margin_left);
        iconWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_width);
        iconHeight = res.getDimensionPixelSize(R.dimen.timeline_small_card_icon_height);
        int triangleMarginRight = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_right);
        int triangleMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_triangle_margin_left);
        titleMarginLeft = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_margin_left);
        int titleTextSize = res.getDimensionPixelSize(R.dimen.timeline_small_card_title_text_size);
        height = res.getDimensionPixelSize(R.dimen.timeline_small_card_height);
        int minWidth = res.getDimensionPixelSize(R.dimen.timeline_small_card_min_width);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(titleTextSize);
        //设置字体颜色
        int color= TextSpanUtils.getPinkSpanColor(CommonUtils.getAppContext());
        textPaint.setColor(color);
        // 计算实际宽度
        int titleWidth = (int) textPaint.measureText(title, 0, title.length());
        // Sum of every margin, the icon width and the measured title width.
        width = iconMarginLeft + iconWidth + titleWidth + triangleMarginRight + triangleMarginLeft + titleMarginLeft;
        // Short content is widened to minWidth, and half the surplus moves the icon right. This
        // also shifts the text, because textX is computed afterwards. Example: width 80 and
        // minWidth 100 add 10 to iconMarginLeft.
        if (width < minWidth) {
            int towardRight = (minWidth - width);
            iconMarginLeft = iconMarginLeft + (towardRight > 0 ? towardRight / 2 : 0);
            width = minWidth;
        }

        Drawable b0 = res.getDrawable(R.drawable.timeline_card_small_button);
        b0.setBounds(0, 0, width, height);
        backgrounds[0] = b0;

        Drawable b1 = res.getDrawable(R.drawable.timeline_card_small_button_highlighted);
        b1.setBounds(0, 0, width, height);
        backgrounds[1] = b1;

        // A missing icon is replaced by a transparent drawable, so drawContent never has to check
        // for null.
        if (icon == null) {
            icon = res.getDrawable(R.drawable.transparent);
        }
        icon.setBounds(0, 0, iconWidth, iconHeight);

        textX = iconMarginLeft + iconWidth + titleMarginLeft;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent and top are negative, so this adds half their combined size to bottom. The
        // baseline then leaves equal empty space above and below that height.
        float textMetricsHeight = fontMetrics.bottom - (fontMetrics.ascent + fontMetrics.top) / 2;
        float emptyTextHeight = height - textMetricsHeight;
        textBaseline = height - emptyTextHeight / 2 - fontMetrics.bottom;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Setting ascent and top to minus the card height makes the line tall enough to hold the
        // card.
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        // Total advance is the card width plus the leading and trailing paddings that subclasses
        // can override.
        return width + getLeadingPadding() + getTrailingPadding();
    }

    protected int getLeadingPadding() {
        return 0;
    }

    protected int getTrailingPadding() {
        return context.getResources().getDimensionPixelSize(R.dimen.timeline_small_card_padding_right);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        // Centres the card vertically within the line between top and bottom.
        int iMaginTop = (bottom - top - height) / 2;
        y = top + iMaginTop;

        int centerY = y;
        drawX = (int) x + getLeadingPadding();
        // drawY is offset by the host paint's descent and feeds getBounds, while the drawing
        // itself is translated by centerY.
        drawY = y - paint.getFontMetricsInt().descent;

        canvas.translate(drawX, centerY);
        drawContent(canvas);

        canvas.restore();
    }

    /**
     * Resets the pressed state and invokes the click callback.
     */
    public void handleClick(View widget) {
        setNormal(widget);

        // 点击回调
        onClick(widget);
    }

    public void handlePressed(View widget) {
        setPressed(widget);
    }

    public void handleReleased(View widget) {
        setNormal(widget);
    }

    /**
     * Changes only the background index; invalidating the widget makes it redraw with the new
     * background, and a null widget just skips the redraw.
     */
    private void setPressed(View widget) {
        if (iconRef != null) {
            iconRef.clear();
        }
        state = 1;
        if (widget != null) {
            widget.invalidate();
        }
    }

    private void setNormal(View widget) {
        if (iconRef != null) {
            iconRef.clear();
        }
        state = 0;
        if (widget != null) {
            widget.invalidate();
        }
    }

    public Rect getBounds() {
        Rect rect = null;
        // Returns null until the layout has a positive width and height.
        if (width > 0 && height > 0) {
            rect = new Rect();
            rect.left = drawX;
            rect.top = drawY;
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }
        return rect;
    }

    public boolean contains(int x, int y) {
        Rect bound = getBounds();
        // Tests the point against the bounds from the last draw, and returns false when no bounds
        // exist.
        return bound != null ? bound.intersect(x, y, x, y) : false;
    }

    private void drawContent(Canvas canvas) {
        Drawable b = backgrounds[state];
        b.draw(canvas);

        canvas.save();
        // The icon is centred vertically, with an odd leftover rounded up: a height of 30 and an
        // icon of 15 give a top of 8.
        int iconViewTop = (int) Math.ceil((height - iconHeight) / (float) 2);
        canvas.translate(iconMarginLeft, iconViewTop);
        icon.draw(canvas);
        canvas.restore();
        canvas.drawText(title, textX, textBaseline, textPaint);
    }

    public abstract void onClick(View widget);
}
