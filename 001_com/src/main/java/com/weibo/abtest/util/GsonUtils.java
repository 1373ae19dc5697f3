/*
 * Wraps one shared Gson instance that converts objects to JSON text and parses JSON text back into
 * a given class.
 */
package com.weibo.abtest.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }

    public static String toJson(Object src) {
        return gson != null ? gson.toJson(src) : null;
    }
}
