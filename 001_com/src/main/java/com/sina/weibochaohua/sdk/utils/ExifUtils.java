/*
 * Reads an image's EXIF orientation and turns it into a count of rotation steps, reaching
 * android.media.ExifInterface only through reflection. getRotationFromExif opens the file with
 * openExifInterface, reads the tag name and rotation constants as static fields, then reads the
 * tag with getExifIntAttribute.
 */
package com.sina.weibochaohua.sdk.utils;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;
import com.sina.weibo.wcfc.util.Logger;

import java.io.IOException;

/**
 * Reads the EXIF orientation of an image through reflection on {@link android.media.ExifInterface}.
 */
public final class ExifUtils {

    /**
     * Returns null when construction fails, after logging the exception.
     */
    public static Object openExifInterface(ReflectionHelper helper, String path) {

        Object exifObj = null;

        try {
            exifObj = helper.newInstance("android.media.ExifInterface", new Object[]{path});
        } catch (Exception e) {
            Logger.logException(e);
        }

        return exifObj;

    }

    /**
     * The attribute string is parsed as an int; for example "6" gives 6. A missing attribute, a
     * failed call or a failed parse leaves defaultValue.
     */
    public static int getExifIntAttribute(ReflectionHelper helper, String tag, Object exifObj, int defaultValue) {

        int intValue = defaultValue;

        try {

            String stringVal = (String) helper.invokeMethod(exifObj, "getAttribute", new Object[]{tag});

            if (stringVal != null) {

                intValue = Integer.valueOf(stringVal);

            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return intValue;

    }


    /**
     * @param path image file path
     *
     * @return 0 if not rotated or unknown,
     *         1 for 90 degrees, 2 for 180, 3 for 270
     */
    public static int getRotationFromExif(String path) {

        int degree = 0;
        if (path == null || path.length() == 0) {
            return 0;
        }

        try {

            ReflectionHelper helper = new ReflectionHelper();
            Object exif = openExifInterface(helper, path);

            if (exif != null) {
                final int ORIENTATION_ROTATE_90 = (Integer) helper.getStaticField("android.media.ExifInterface", "ORIENTATION_ROTATE_90");
                final int ORIENTATION_ROTATE_180 = (Integer) helper.getStaticField("android.media.ExifInterface", "ORIENTATION_ROTATE_180");
                final int ORIENTATION_ROTATE_270 = (Integer) helper.getStaticField("android.media.ExifInterface", "ORIENTATION_ROTATE_270");

                final String TAG_ORIENTATION = (String) helper.getStaticField("android.media.ExifInterface", "TAG_ORIENTATION");

                // A missing tag yields -1. Any value equal to none of the three rotation constants
                // leaves degree at 0.
                int orientation = getExifIntAttribute(helper, TAG_ORIENTATION, exif, -1);
                if (orientation == ORIENTATION_ROTATE_90) {

                    degree = 1;

                } else if (orientation == ORIENTATION_ROTATE_180) {

                    degree = 2;
                } else if (orientation == ORIENTATION_ROTATE_270) {
                    degree = 3;
                }
            }

        } catch (Exception e) {
            // Any reflection failure, such as a field that cannot be read, also yields 0.
            degree = 0;
        }

        return degree;

    }

}
