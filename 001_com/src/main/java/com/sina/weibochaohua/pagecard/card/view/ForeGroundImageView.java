/*
 * Draws a second drawable over the image, after the image itself, resized to the whole view on
 * each frame. Setting it makes this view the drawable's callback, so the drawable's invalidations
 * redraw this view. View state changes such as pressed are forwarded to it when it is stateful.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws one more drawable over its content, stretched to the view bounds.
 */
public class ForeGroundImageView extends ImageView {

    private Drawable foreGroundDrawable;

    public ForeGroundImageView(Context context) {
        super(context);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForeGroundDrawable(Drawable drawable) {
        // Same drawable again: there is nothing to detach or redraw.
        if (foreGroundDrawable == drawable) {
            return;
        }
        if (foreGroundDrawable != null) {
            // Detaches the old drawable so it no longer invalidates this view.
            foreGroundDrawable.setCallback(null);
        }
        foreGroundDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public Drawable getForeGroundDrawable() {
        return foreGroundDrawable;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreGroundDrawable != null && foreGroundDrawable.isStateful()) {
            foreGroundDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts the foreground's own invalidation requests as coming from a drawable of this
        // view.
        return super.verifyDrawable(who) || who == foreGroundDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreGroundDrawable != null) {
            foreGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foreGroundDrawable.draw(canvas);
        }
    }
}
