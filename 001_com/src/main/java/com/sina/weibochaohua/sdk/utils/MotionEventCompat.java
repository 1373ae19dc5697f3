/*
 * Reads MotionEvent pointer-action constants and per-pointer coordinates through ReflectionHelper
 * instead of calling them directly. MotionActions loads the three constants once, in its static
 * initializer. getX and getY call getX(int) and getY(int) on the event reflectively.
 */
package com.sina.weibochaohua.sdk.utils;

import android.view.MotionEvent;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;

public class MotionEventCompat {

	private static ReflectionHelper reflector = new ReflectionHelper();

	public static class MotionActions {

		private static ReflectionHelper reflector = new ReflectionHelper();

		public static int actionPointerDown;

		public static int actionPointerUp;

		public static int actionMask;

		static {
			try {
				actionPointerDown = (Integer) reflector.getStaticFieldValue(MotionEvent.class.getName(), "ACTION_POINTER_DOWN");
				actionPointerUp = (Integer) reflector.getStaticFieldValue(MotionEvent.class.getName(), "ACTION_POINTER_UP");
				actionMask = (Integer) reflector.getStaticFieldValue(MotionEvent.class.getName(), "ACTION_MASK");
			} catch (Exception e) {
				e.printStackTrace();
				actionPointerDown = -1;
				actionPointerUp = -1;
				actionMask = 0xff;
			}
		}

		public static float getX(MotionEvent event, int index) {
			float x = -1;
			// Returns -1 when the reflective call yields null, so callers must treat -1 as "no
			// coordinate".
			Object o = reflector.invokeMethod(event, "getX", new Class[] { int.class }, new Object[] { index });
			if (o != null) {
				x = (Float) o;
			}
			return x;
		}

		public static float getY(MotionEvent event, int index) {
			float y = -1;
			// Same as getX: a null result leaves y at -1.
			Float tempY = (Float) reflector.invokeMethod(event, "getY", new Class[] { int.class }, new Object[] { index });
			if (tempY != null) {
				y = tempY;
			}
			return y;
		}
	}
}
