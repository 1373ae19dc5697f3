package com.sina.weibo.wcff.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Splits the text by the regular expression and drops the parts that are empty or equal to
     * the given value (after trimming).
     */
    public static String[] splitAndFilter(String text, String regex, String drop) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        // String.split drops trailing empty parts, and the filter below drops the rest. For
        // example, (" a, ,b,x ", ",", "x") gives ["a","b"]. A null drop removes nothing extra.
        for (String part : text.split(regex)) {
            String value = part.trim();
            if (!TextUtils.isEmpty(value) && !value.equals(drop)) {
                parts.add(value);
            }
        }
        return parts.toArray(new String[parts.size()]);
    }
}
