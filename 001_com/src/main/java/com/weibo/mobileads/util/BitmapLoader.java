package com.weibo.mobileads.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes an ad image from its cache file (a path or a file:// URL).
 */
public class BitmapLoader {
    public static Bitmap decodeBitmap(String url) {
        if (url == null) {
            return null;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
