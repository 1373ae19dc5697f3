/*
 * Keeps one shared Gson instance built by init and routes all JSON conversion through it. Until
 * init runs, each conversion method returns null instead of throwing, and calling init again
 * replaces the instance.
 */
package com.sina.weibo.wcfc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static Gson gson = null;

    public static void init(List<Object> factories) {
        if (null != factories && factories.size() > 0) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only TypeAdapterFactory instances are registered; other objects in the list are
            // skipped without error, and a null or empty list gives a default Gson.
            for (Object factory : factories) {
                if (factory instanceof TypeAdapterFactory) {
                    gsonBuilder.registerTypeAdapterFactory((TypeAdapterFactory) factory);
                }
            }
            gson = gsonBuilder.create();
        } else {
            gson = new Gson();
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson != null ? gson.fromJson(json, classOfT) : null;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson != null ? gson.fromJson(json, typeOfT) : null;
    }

    public static String toJson(Object src) {
        return gson != null ? gson.toJson(src) : null;
    }

    public static Gson getGson() {
        return gson;
    }
}
