package com.weibo.mobileads.util;

import android.view.MotionEvent;

/**
 * Multi-touch helpers for the pinch detector.
 */
public class MotionUtil {
    public static class Compat {
        public static final int ACTION_MASK = MotionEvent.ACTION_MASK;
        public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
        public static final int ACTION_POINTER_UP = MotionEvent.ACTION_POINTER_UP;

        public static float getX(MotionEvent e, int pointerIndex) {
            return e.getX(pointerIndex);
        }

        public static float getY(MotionEvent e, int pointerIndex) {
            return e.getY(pointerIndex);
        }
    }
}
