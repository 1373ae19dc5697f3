/*
 * Treats a null list the same as an empty one.
 */
package com.sina.weibochaohua.video.util2;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
