/*
 * Zooms and pans an ImageView by switching it between the FIT_CENTER and MATRIX scale types.
 * Touches go to ZoomGestureDetector first and, when only one finger is down, to a GestureDetector
 * that handles taps, double taps, scrolling and long press. The field matrix holds the displayed
 * transform, and scale holds its zoom relative to the fitted image. A zoom rebuilds matrix from
 * the startMatrix and startScale captured when it began, and a zoom that ends at or below 1
 * returns the view to FIT_CENTER.
 */
package com.sina.weibochaohua.composer.view.gifview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed with two fingers (ZoomGestureDetector), moved with one finger while
 * zoomed, reset with a double tap, and reports a long press when enabled.
 */
public class TouchImageView extends ImageView implements ZoomGestureDetector.ZoomListener {

    public interface OnLongPressListener {
        void onLongPress();
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Snapshot taken in onZoomStart; every onZoom starts from it, so factors do not compound
     * across move events.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * 1 means the fitted size; onZoom keeps it between 0.5 and MAX_SCALE.
     */
    private float scale = 1f;
    private float startScale = 1f;
    private ZoomGestureDetector zoomDetector;
    private GestureDetector gestureDetector;
    private boolean longpressEnabled;
    private OnLongPressListener onLongPressListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        zoomDetector = new ZoomGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector see the rest of the gesture and report
                // scrolls and taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so a double
                // tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // dx and dy are the distance scrolled since the previous event, measured from
                    // the new position back to the old one, so they are negated to move the image
                    // with the finger.
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longpressEnabled && onLongPressListener != null) {
                    onLongPressListener.onLongPress();
                }
            }
        });
    }

    public void setLongpressEnabled(boolean enabled) {
        this.longpressEnabled = enabled;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.onLongPressListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable before this class's field initialisers
        // run, while matrix is still null.
        if (matrix != null) {
            resetZoom();
        }
    }

    public void resetZoom() {
        scale = 1f;
        matrix.reset();
        // FIT_CENTER makes ImageView compute the fitted transform again; matrix is only used again
        // once a gesture switches back to MATRIX.
        setScaleType(ScaleType.FIT_CENTER);
    }

    private void applyMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            // start from what FIT_CENTER shows
            Matrix base = new Matrix(getImageMatrix());
            // postConcat applies the pan on top of the fitted transform, so the first drag
            // continues from what was on screen.
            base.postConcat(matrix);
            matrix.set(base);
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = zoomDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // With two or more fingers down, the parent is asked not to take over the gesture, and
            // the tap and scroll detector is skipped.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return gestureDetector.onTouchEvent(event) || handled;
    }

    @Override
    public boolean onZoomStart(MotionEvent oneFingerDownEvent, MotionEvent pointerDownEvent) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Copies the fitted transform before switching to MATRIX, so the zoom starts from the
            // picture as currently shown.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        startMatrix.set(matrix);
        startScale = scale;
        return true;
    }

    @Override
    public boolean onZoomEnd(MotionEvent oneFingerUpEvent, MotionEvent moveEvent, MotionEvent pointerUpEvent) {
        if (scale <= 1f) {
            // A zoom that ends below the fitted size snaps back instead of leaving a small image.
            resetZoom();
        }
        return true;
    }

    @Override
    public boolean onZoom(MotionEvent downEvent, MotionEvent pointerDownEvent, MotionEvent moveEvent, PointF midPoint, float zoomLevel) {
        // Example: startScale 2 and zoomLevel 3 give 6, which is clamped to 4, so factor is 2
        // around the midpoint of the fingers.
        float target = Math.max(0.5f, Math.min(MAX_SCALE, startScale * zoomLevel));
        float factor = target / startScale;
        matrix.set(startMatrix);
        matrix.postScale(factor, factor, midPoint.x, midPoint.y);
        scale = target;
        // Sets the image matrix directly, relying on onZoomStart having already switched to
        // MATRIX.
        setImageMatrix(matrix);
        return true;
    }
}
