package com.sina.push.util;

import java.security.MessageDigest;

/**
 * One-way hash of a string (MD5, lower-case hex), used for device keys and log folder names.
 */
public class StringEncoder {
    public static String encode(String value) {
        // Null is hashed as "", so null and "" give the same key.
        if (value == null) {
            value = "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first, with the leading zero kept
                // (0x0A gives "0a"). 16 bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is a shorter, different-format value that never matches an MD5 key.
            return Integer.toHexString(value.hashCode());
        }
    }
}
