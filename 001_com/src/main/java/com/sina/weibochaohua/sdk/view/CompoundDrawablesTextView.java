/*
 * Routes a click either to a drawable listener or to the ordinary click listener, depending on
 * where the touch began. The view registers itself as its own click listener and keeps the
 * caller's listener aside. onTouchEvent records which compound drawable lies under ACTION_DOWN,
 * and onClick, which the framework calls once the tap completes, consumes that record. A drawable
 * listener takes precedence; without one, a tap on a drawable falls through to the text listener.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that tells which of its compound drawables (left, top, right, bottom) was clicked.
 * A click on the text itself goes to the normal click listener.
 */
public class CompoundDrawablesTextView extends TextView implements View.OnClickListener {

    private DrawableClickListener drawableClickListener;
    private View.OnClickListener textClickListener;
    private DrawablePosition touchedPosition;

    public CompoundDrawablesTextView(Context context) {
        super(context);
        init();
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompoundDrawablesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Calls super because the overridden setOnClickListener only stores the caller's listener
        // and never registers anything with the view.
        super.setOnClickListener(this);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        textClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on each press, so the click uses the spot where the finger went down, not
            // where it lifted.
            touchedPosition = findDrawableAt((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    /** The compound drawable under the point (view coordinates), or null. */
    private DrawablePosition findDrawableAt(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        int width = getWidth();
        int height = getHeight();
        // Sides are tested in the order left, right, top, bottom, so a corner point inside both
        // the left and top strips reports LEFT. Each hit area is the compound padding strip that
        // holds that drawable.
        if (drawables[0] != null && x < getCompoundPaddingLeft()) {
            return DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x > width - getCompoundPaddingRight()) {
            return DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y < getCompoundPaddingTop()) {
            return DrawablePosition.TOP;
        }
        if (drawables[3] != null && y > height - getCompoundPaddingBottom()) {
            return DrawablePosition.BOTTOM;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        DrawablePosition position = touchedPosition;
        // Cleared on every click, so one press is reported once.
        touchedPosition = null;
        if (position != null && drawableClickListener != null) {
            drawableClickListener.onDrawableClick(position);
            return;
        }
        if (textClickListener != null) {
            textClickListener.onClick(v);
        }
    }
}
