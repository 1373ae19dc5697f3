/*
 * Intercepts a single-finger vertical drag that the first child cannot scroll itself. It then
 * moves every child by the finger's travel and fades the background by that distance.
 * onInterceptTouchEvent records the down point and the dragging flag, which onTouchEvent reads.
 * Release or cancel puts content and alpha back at once, with no animation.
 */
package com.sina.weibo.lightning.widget.scalimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame whose content follows a vertical finger drag when the drag starts vertically: the
 * content moves by the drag and the background fades with the distance; the listener hears the
 * alpha and the offset. On release the content goes back.
 */
public class FingerPanGroup extends FrameLayout {

    public interface OnAlphaChangeListener {
        void onAlphaChanged(float alpha);

        void onTranslationChanged(float translationY);
    }

    private OnAlphaChangeListener listener;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public FingerPanGroup(Context context) {
        this(context, null);
    }

    public FingerPanGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy keeps its sign to give the direction. A drag is taken when |dy| passes the
                // touch slop and is more than twice dx. For example, with slop 16, dx 15 and dy 40
                // qualifies (40 > 30), but dx 25 and dy 40 does not.
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = ev.getRawY() - downY;
                if (ev.getPointerCount() == 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > dx * 2) {
                    View child = getChildCount() > 0 ? getChildAt(0) : null;
                    // A downward drag (dy > 0) is taken only when the child cannot scroll further
                    // toward its top, and an upward one only when it cannot scroll further down.
                    // This way a scrolled list keeps its own scrolling.
                    dragging = child == null || !child.canScrollVertically(dy > 0 ? -1 : 1);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    move(ev.getRawY() - downY);
                }
                // Returning true keeps the rest of the gesture coming here. The offset counts from
                // the down point, slop included.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                move(0);
                return true;
            default:
                return true;
        }
    }

    private void move(float translationY) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(translationY);
        }
        // A zero height (not yet laid out) becomes 1 to avoid dividing by zero. For example,
        // height 1000 and offset -250 give alpha 0.75 and a background alpha of 191.
        int height = getHeight() > 0 ? getHeight() : 1;
        float alpha = Math.max(0f, 1f - Math.abs(translationY) / height);
        if (getBackground() != null) {
            getBackground().setAlpha((int) (alpha * 255));
        }
        if (listener != null) {
            listener.onAlphaChanged(alpha);
            listener.onTranslationChanged(translationY);
        }
    }
}
