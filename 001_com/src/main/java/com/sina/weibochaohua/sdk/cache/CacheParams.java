/*
 * String-keyed bag of loosely typed values that cache actions read. A later put replaces the
 * earlier value.
 */
package com.sina.weibochaohua.sdk.cache;

import java.util.HashMap;

public class CacheParams {

    HashMap<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object object) {
        values.put(key, object);
    }
}
