// Stand-in for the native security library (not served by any registry). It replaces the
// library's per-install value, request signature and string decryption: the value and the
// signature are MD5-based stand-ins, and decryption decodes nothing (the text is returned as given).
package com.sina.weibo.wcfc.sobusiness;

import android.content.Context;

import java.security.MessageDigest;

public class UtilitySo {

    private static final UtilitySo INSTANCE = new UtilitySo();

    private UtilitySo() {
    }

    public static UtilitySo getInstance() {
        return INSTANCE;
    }

    public String getIValue(Context context, String sid) {
        String pkg = context == null ? "" : context.getPackageName();
        return md5Hex(pkg + "|" + sid).substring(0, 16);
    }

    public String newCalculateS(Context context, String src) {
        return md5Hex(String.valueOf(src));
    }

    public String getDecryptionString(Context context, String text) {
        return text;
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
