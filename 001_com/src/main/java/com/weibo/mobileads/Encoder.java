package com.weibo.mobileads;

import java.net.URLEncoder;

/**
 * URL-encodes a value put into a monitor URL macro (UTF-8); null gives "".
 */
public class Encoder {
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
