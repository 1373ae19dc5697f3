/*
 * Percent-encodes a string as UTF-8 form data, returning an empty string for null input, empty
 * input or any encoding exception.
 */
package com.ishumei.util;

import java.net.URLEncoder;

public class UrlEncoder {
    public static String encode(String input) {
        if (input == null || input.length() == 0)
            return "";

        String ret = "";
        try {
            ret = URLEncoder.encode(input, "UTF-8");
        } catch (Exception err) {
            ret = "";
        }
        return ret;
    }
}
