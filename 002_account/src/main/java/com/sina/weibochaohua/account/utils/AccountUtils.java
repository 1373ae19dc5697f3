package com.sina.weibochaohua.account.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.weibo.wcff.utils.TextEncoder;

import java.io.File;

/**
 * Helpers of the SSO screens: text checks, the signing-certificate hash of a calling app and
 * bitmap loading.
 */
public class AccountUtils {

    /**
     * The text "null" counts as empty, as do null and "".
     */
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text) && !"null".equals(text);
    }

    /**
     * MD5 (lower-case hex) of the first signing certificate of the package, or null when the
     * package is unknown.
     */
    public static String getSignatureMd5(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed, so a package with several signers is
            // identified by that one alone.
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            return TextEncoder.getMd5(signature.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        // A missing file returns null before any decode. A failed decode or running out of memory
        // also returns null. Null options decode with the defaults.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
