/*
 * Detects a two-finger pinch from raw touch events and reports its start, each scale step and its
 * end to a listener. The first finger down stores a copy of that event. A second finger down
 * stores its own copy, the starting distance between pointers 0 and 1, and their midpoint. While
 * scaling, each move reports the current distance divided by the starting distance, and an up of
 * any finger ends the gesture.
 */
package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.weibo.mobileads.util.MotionUtil.Compat;

/**
 * 仅判断双指缩放手势
 */
public class TouchScaleDetector {
    private MotionEvent downEvent;
    private MotionEvent pointerDownEvent;
    private boolean scaling = false;
    /**
     * Replaced by the measured span on each second-finger down, before any move divides by it.
     */
    private float initialSpan = 1.0f;
    private PointF focusPoint = new PointF();
    private ScaleListener listener;
    /**
     * A move is reported only when the current span is larger than this slop.
     */
    private int touchSlop = ViewConfiguration.getTouchSlop();

    public TouchScaleDetector(Context context, ScaleListener listener) {
        this.listener = listener;
    }

    /**
     * Euclidean distance between pointers 0 and 1: points (0,0) and (30,40) give 50.
     */
    protected static float getSpan(MotionEvent e) {
        final float x = Compat.getX(e, 0) - Compat.getX(e, 1);
        final float y = Compat.getY(e, 0) - Compat.getY(e, 1);
        return FloatMath.sqrt(x * x + y * y);
    }

    protected static void computeFocus(PointF f, MotionEvent e) {
        float fx = (Compat.getX(e, 0) + Compat.getX(e, 1)) * 0.5f;
        float fy = (Compat.getY(e, 0) + Compat.getY(e, 1)) * 0.5f;
        f.set(fx, fy);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & Compat.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                downEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    float mCurrent = getSpan(event);
                    // If the pinch started at span 100 and is now 150, the scale is 1.5. The
                    // listener's return value becomes this method's result.
                    if (mCurrent > touchSlop) {
                        float scale = mCurrent / initialSpan;
                        if (listener != null)
                            return listener.onScale(downEvent, pointerDownEvent, event, focusPoint, scale);
                    }
                }
                break;
            default:
                if (action == Compat.ACTION_POINTER_DOWN) {
                    scaling = true;
                    pointerDownEvent = MotionEvent.obtain(event);
                    initialSpan = getSpan(event);
                    // The focus is recomputed only when the fingers start more than 10 pixels
                    // apart; otherwise the previous focus point is reported.
                    if (initialSpan > 10.0f) {
                        computeFocus(focusPoint, event);
                    }
                    if (listener != null)
                        listener.onScaleBegin(downEvent, pointerDownEvent);
                    // Returns true for a second-finger down even without a listener. Other events
                    // return false unless a move reaches the listener.
                    return true;
                }
                // onScaleEnd runs on every up, including after a one-finger touch, and then
                // pointerDownEvent is whatever was stored earlier, or null.
                if (action == MotionEvent.ACTION_UP || action == Compat.ACTION_POINTER_UP) {
                    scaling = false;
                    if (listener != null)
                        listener.onScaleEnd(downEvent, pointerDownEvent, event);
                }
                break;
        }

        return false;
    }

    interface ScaleListener {
        boolean onScale(MotionEvent downEvent, MotionEvent pointerDownEvent, MotionEvent currentEvent, PointF focusPoint, float scale);

        boolean onScaleBegin(MotionEvent downEvent, MotionEvent pointerDownEvent);

        boolean onScaleEnd(MotionEvent downEvent, MotionEvent pointerDownEvent, MotionEvent currentEvent);
    }
}
