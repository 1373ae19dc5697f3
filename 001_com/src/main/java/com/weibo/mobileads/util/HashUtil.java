package com.weibo.mobileads.util;

import java.security.MessageDigest;

/**
 * Cache file name of an ad resource: MD5 of its URL in lower-case hex.
 */
public class HashUtil {
    public static String hash(String value) {
        if (value == null) {
            value = "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(value.hashCode());
        }
    }
}
