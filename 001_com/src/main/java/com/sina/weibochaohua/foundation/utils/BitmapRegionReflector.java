/*
 * Reaches BitmapRegionDecoder through reflection. newBitmapRegionDecoder calls its static
 * newInstance(String, boolean) and returns the decoder as a plain Object. Callers pass that object
 * to decodeBitmapRegion, which runs decodeRegion for one rectangle.
 */
package com.sina.weibochaohua.foundation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;

@Deprecated
public class BitmapRegionReflector {

    private static ReflectionHelper reflector = new ReflectionHelper();

    public static Object newBitmapRegionDecoder(String pathName, boolean isShareable) {
        return reflector.invokeStatic("android.graphics.BitmapRegionDecoder", "newInstance",
                new Class[]{String.class, boolean.class}, new Object[]{pathName, isShareable});
    }

    public static Bitmap decodeBitmapRegion(Object bitmapRegionDecoder, Rect rect,
                                            BitmapFactory.Options options) {
        // The cast requires the reflected result to be a Bitmap or null.
        return (Bitmap) reflector.invoke(bitmapRegionDecoder, "decodeRegion",
                new Class[]{Rect.class, BitmapFactory.Options.class}, new Object[]{rect, options});
    }
}
