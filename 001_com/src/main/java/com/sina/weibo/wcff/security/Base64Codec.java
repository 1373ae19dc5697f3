package com.sina.weibo.wcff.security;

import android.util.Base64;

/**
 * Base64 text of binary data (one line, no wrapping).
 */
final class Base64Codec {

    private Base64Codec() {
    }

    static byte[] encode(byte[] data) {
        // NO_WRAP puts the whole result on one line, with no line breaks inside.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
