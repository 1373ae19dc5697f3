/*
 * Maps a null string to the empty string and returns any other string unchanged.
 */
package com.ishumei.util;

public class StringUtils {
    public static String nullToEmpty(String str) {
        if (str == null)
            return "";
        
        return str;
    }
}
