/*
 * Small replacement for a drawable-text widget library (not served by any registry), written
 * from the app's callers: a TextView whose compound drawables are drawn at one fixed size
 * (setSize) instead of their intrinsic size.
 */
package com.sina.weibo.lightning.widget.drawabletext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableTextView extends TextView {

    private int drawableWidth;
    private int drawableHeight;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws every compound drawable at width x height pixels; 0 keeps the intrinsic size. */
    public void setSize(int width, int height) {
        this.drawableWidth = width;
        this.drawableHeight = height;
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawables(bound(left), bound(top), bound(right), bound(bottom));
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        Context c = getContext();
        setCompoundDrawablesWithIntrinsicBounds(
                left != 0 ? c.getResources().getDrawable(left) : null,
                top != 0 ? c.getResources().getDrawable(top) : null,
                right != 0 ? c.getResources().getDrawable(right) : null,
                bottom != 0 ? c.getResources().getDrawable(bottom) : null);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (drawableWidth > 0 && drawableHeight > 0) {
            left = sized(left);
            top = sized(top);
            right = sized(right);
            bottom = sized(bottom);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    private Drawable bound(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    private Drawable sized(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, drawableWidth, drawableHeight);
        }
        return d;
    }
}
