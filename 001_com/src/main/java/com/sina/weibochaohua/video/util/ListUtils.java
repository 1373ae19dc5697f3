/*
 * Treats a null list the same as an empty one.
 */
package com.sina.weibochaohua.video.util;

import java.util.List;

public class ListUtils {
    public static boolean isListEmpty(final List list) {
        return list == null || list.isEmpty();
    }
}
