/*
 * A FrameLayout base for cell views that takes its background color and padding from a Style. It
 * also sets padding from a four-value array, but only when that array differs from the view's
 * current padding.
 */
package com.sina.weibochaohua.foundation.view.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BaseCellView extends FrameLayout {

    public static final int[] EMPTY_PADDING = new int[]{0, 0, 0, 0};

    public BaseCellView(Context context) {
        super(context);
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BaseCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null style only resets the background to transparent and leaves the padding as it is. A
     * style's padding comes back already converted from dp to pixels, in left, top, right, bottom
     * order.
     */
    public void applyStyle(Style style) {
        if (style != null) {
            setBackgroundColor(style.getBgColorInt());
            if (style.getPadding() != null)
                setPadding(style.getPadding()[0], style.getPadding()[1], style.getPadding()[2], style.getPadding()[3]);
        } else {
            setBackgroundColor(Style.DEFAULT_BG_COLOR);
        }
    }

    public void setPadding(int[] newPadding) {
        if (isPaddingChanged(this, newPadding))
            setPadding(newPadding[0], newPadding[1], newPadding[2], newPadding[3]);
    }

    /**
     * Returns false for a null view, a null array or any length other than 4, so setPadding(int[])
     * then leaves the padding unchanged.
     */
    public static boolean isPaddingChanged(View view, int[] newPadding) {
        return view != null && newPadding != null && newPadding.length == 4
                && (view.getPaddingLeft() != newPadding[0] || view.getPaddingTop() != newPadding[1]
                || view.getPaddingRight() != newPadding[2] || view.getPaddingBottom() != newPadding[3]);
    }
}
