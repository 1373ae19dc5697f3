/*
 * Maps each page type number to the ordered accessory type numbers used on it, filled once when
 * the class loads; getConfig returns null for a page type not listed, as SparseArray.get does.
 */
package com.sina.weibochaohua.composer.page.config;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AccessoryConfig {
    // Page type -> accessory types shown on that page
    private static SparseArray<TypeList> configs = new SparseArray<>();

    static {
        configs.put(0, new TypeList(1, 0, 5, 6));
        configs.put(1, new TypeList(1, 0, 2));
        configs.put(2, new TypeList(1, 0, 3));
        configs.put(3, new TypeList(1, 0, 4));
    }

    public static TypeList getConfig(int page) {
        return configs.get(page);
    }

    public static class TypeList {
        public List<Integer> types = new ArrayList<>();

        /**
         * Copies the given numbers in their given order.
         */
        public TypeList(int... args) {
            for (int i : args) {
                types.add(i);
            }
        }
    }

}
