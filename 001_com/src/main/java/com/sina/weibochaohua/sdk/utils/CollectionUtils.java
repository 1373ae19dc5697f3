package com.sina.weibochaohua.sdk.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * 指定集合是否为空，如果集合为null，也当作集合为空
     *
     * @param collection 集合
     * @return 集合为null或集合大小为0时返回true，否则返回false
     */
    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    /**
     * 查询集合size
     *
     * @param collection 集合
     * @return 如果集合不为null，返回集合的size，否则返回0
     */
    public static int size(Collection<?> collection) {
        // Returns 0 for null instead of throwing.
        return collection == null ? 0 : collection.size();
    }

}
