/*
 * Turns raw MotionEvents into two-finger pinch events for a ZoomListener. onTouchEvent keeps
 * copies of the first finger's down event and the second finger's down event. On each move while
 * zooming it reports the current finger distance divided by the distance at the second finger's
 * down, with the midpoint taken then. Any pointer up, final up or cancel ends the zoom.
 */
package com.sina.weibochaohua.composer.view.gifview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sina.weibochaohua.sdk.utils.MotionEventCompat;

public class ZoomGestureDetector {

    public interface ZoomListener {

        public boolean onZoomStart(MotionEvent oneFingerDownEvent,MotionEvent pointerDownEvent);

        public boolean onZoomEnd(MotionEvent oneFingerUpEvent, MotionEvent moveEvent, MotionEvent pointerUpEvent);

        public boolean onZoom(MotionEvent downEvent, MotionEvent pointerDownEvent,MotionEvent moveEvent,PointF midPoint, float zoomLevel);

    }

    private ZoomListener listener;

    private MotionEvent downEvent;
    private MotionEvent pointerDownEvent;

    private boolean zooming = false;
    private float initialDistance = 1.0f;

    private PointF midPoint = new PointF();

    private int touchSlop;

    public ZoomGestureDetector(Context context, ZoomListener zoomListener) {
        touchSlop = ViewConfiguration.getTouchSlop();
        listener = zoomListener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so pointer down and up match whichever finger
        // caused them.
        int action = event.getAction() & MotionEventHolder.ActionConstants.actionMask;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // MotionEvent.obtain stores a copy of the event, which stays readable for the rest
                // of the gesture.
                downEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming) {
                    float newDist = calcDistance(event);
                    // Moves with the fingers no more than touchSlop apart are ignored. Otherwise,
                    // 300 px now over 150 px at the start gives scale 2.0. This is the only place
                    // the listener's return value is passed back.
                    if (newDist > touchSlop) {
                        float scale = (newDist / initialDistance);
                        if (listener != null) {
                            return listener.onZoom(downEvent,pointerDownEvent,event,midPoint, scale);
                        }
                    }
                }
                break;
            default:
                // pointer action values are looked up at runtime
                if (action == MotionEventHolder.ActionConstants.pointerDownAction) {
                    zooming = true;
                    pointerDownEvent = MotionEvent.obtain(event);
                    initialDistance = calcDistance(event);
                    // midPoint is updated only when the fingers start more than 10 px apart;
                    // otherwise the previous gesture's midpoint is kept.
                    if (initialDistance > 10f) {
                        calcMidPoint(midPoint, event);
                    }
                    if (listener != null) {
                        listener.onZoomStart(downEvent,pointerDownEvent);
                    }
                    // Consumes the second finger's down even when no listener is set.
                    return true;
                } else if(action == MotionEventHolder.ActionConstants.pointerUpAction) {
                    zooming = false;
                    if (listener != null) {
                        listener.onZoomEnd(downEvent,pointerDownEvent,event);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    zooming = false;
                    if (listener != null) {
                        listener.onZoomEnd(downEvent,pointerDownEvent,event);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    zooming = false;
                    if (listener != null) {
                        listener.onZoomEnd(downEvent,pointerDownEvent,event);
                    }
                }
                break;
        }
        return false;
    }


    /**
     * Reads only pointer indices 0 and 1, so fingers beyond the second are ignored.
     */
    protected static float calcDistance(MotionEvent event) {
        float deltaX = MotionEventCompat.MotionActions.getX(event, 0)
                - MotionEventCompat.MotionActions.getX(event, 1);
        float deltaY = MotionEventCompat.MotionActions.getY(event, 0)
                - MotionEventCompat.MotionActions.getY(event, 1);
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Averages the first two pointers: (100,200) and (300,400) give (200,300), written into the
     * passed point, not a new one.
     */
    protected static void calcMidPoint(PointF point, MotionEvent event) {
        float x = MotionEventCompat.MotionActions.getX(event, 0)
                + MotionEventCompat.MotionActions.getX(event, 1);
        float y = MotionEventCompat.MotionActions.getY(event, 0)
                + MotionEventCompat.MotionActions.getY(event, 1);
        point.set(x / 2, y / 2);
    }

}
