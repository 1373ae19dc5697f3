/*
 * Hashes a string to 32 uppercase hex digits of its MD5 digest, left-padded with zeros; null or
 * empty input is returned unchanged.
 */
package com.weibo.mobileads;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {
        try {
            if (str == null || str.length() <= 0) {
                return str;
            }
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            md.update(str.getBytes());

            str = String.format("%032X", new BigInteger(1, md.digest()));

        } catch (NoSuchAlgorithmException e) {
            str = str.substring(0, 32);
        }
        return str;
    }
}
