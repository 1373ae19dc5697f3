/*
 * Two-way encoding of stored strings. The seed is hashed with SHA-256 and the first 16 bytes
 * become an AES-128 key. encrypt pads, encrypts and Base64-encodes without line breaks; decrypt
 * reverses those steps. Any failure is logged and gives "".
 */
package com.sina.push.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the push preferences store (gsid, aid): AES with a key derived from the
 * seed, Base64 text. An empty value stays empty; a value that cannot be decrypted reads as "".
 */
public class Crypto {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecretKeySpec key;

    public Crypto(String seed) {
        byte[] k;
        try {
            k = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
        } catch (Exception e) {
            k = new byte[32];
        }
        byte[] k16 = new byte[16];
        // Only 16 of the 32 digest bytes are kept, giving a 128-bit key. A different seed gives a
        // different key, so values stored under one seed do not decrypt under another.
        System.arraycopy(k, 0, k16, 0, 16);
        key = new SecretKeySpec(k16, "AES");
    }

    public String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(c.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            PushLog.error("Crypto.encrypt: " + e.getMessage());
            return "";
        }
    }

    public String decrypt(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            PushLog.error("Crypto.decrypt: " + e.getMessage());
            return "";
        }
    }
}
