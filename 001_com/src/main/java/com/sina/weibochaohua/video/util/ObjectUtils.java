/*
 * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
 */
package com.sina.weibochaohua.video.util;

public class ObjectUtils {
    public static boolean equalsSafe(final Object a, final Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
