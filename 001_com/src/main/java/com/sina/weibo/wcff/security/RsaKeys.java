/*
 * Non-instantiable helper that turns Base64 text into an RSA public key.
 */
package com.sina.weibo.wcff.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA key helpers.
 */
final class RsaKeys {

    private RsaKeys() {
    }

    /**
     * The RSA public key of a Base64 X.509 (SubjectPublicKeyInfo) text.
     */
    static PublicKey parsePublicKey(String base64) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // DEFAULT decoding accepts line breaks in the text. Malformed Base64 makes decode throw
        // IllegalArgumentException, which is unchecked.
        byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
        // Bytes that are not a valid X.509 RSA key raise InvalidKeySpecException.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
