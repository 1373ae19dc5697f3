/*
 * Computes MD5 digests and renders them as lower-case hex text. Strings are UTF-8 encoded first,
 * byte arrays are digested directly, and files are streamed through a buffer. Each call builds its
 * own MessageDigest, so no digest state is shared between calls.
 */
package com.sina.weibo.wcff.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, of strings (UTF-8), byte arrays and files.
 */
public final class TextEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private TextEncoder() {
    }

    public static String encode(String text) {
        // A null string gives "" rather than a digest, the same result getFileMd5 gives for a
        // missing or unreadable file.
        if (text == null) {
            return "";
        }
        return getMd5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5(String text) {
        return encode(text);
    }

    public static String getMd5(byte[] data) {
        MessageDigest digest = newDigest();
        digest.update(data);
        return toHex(digest.digest());
    }

    public static String md5(File file) {
        return getFileMd5(file);
    }

    /**
     * The file's digest, or "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads in 8192-byte chunks and feeds only the count actually read, so a short final
            // read adds no stale buffer bytes.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble first. The & 0xf undoes sign
            // extension: byte 0xA5 (-91) >> 4 is -6, and -6 & 0xf is 10, giving 'a', then 0xA5 &
            // 0xf is 5, giving '5'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
