/*
 * Reads the pointer-down, pointer-up and action-mask constants from MotionEvent by reflection
 * once, when ActionConstants is first loaded, so touch code can compare masked action codes
 * against them. If any lookup throws, all three fall back to fixed values.
 */
package com.sina.weibochaohua.composer.view.gifview;

import android.view.MotionEvent;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;

public class MotionEventHolder {

    private static ReflectionHelper reflector = new ReflectionHelper();

    public static class ActionConstants {

        private static ReflectionHelper reflector = new ReflectionHelper();
        public static int pointerDownAction;
        public static int pointerUpAction;
        public static int actionMask;

        static {
            try {
                pointerDownAction = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_POINTER_DOWN");
                pointerUpAction = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_POINTER_UP");
                actionMask = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_MASK");
            } catch (Exception e) {
                e.printStackTrace();
                // -1 never equals an action masked with 255, which is always 0 to 255, so the
                // pointer-down and pointer-up branches of callers are never taken after a failed
                // lookup.
                pointerDownAction = -1;
                pointerUpAction = -1;
                actionMask = 255;
            }
        }
    }
}
