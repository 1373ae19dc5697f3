/*
 * Reads a whole asset as UTF-8 text by copying it through a 4 KB buffer into memory, closing the
 * asset stream in every case.
 */
package com.sina.weibo.wcff.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The text (UTF-8) of a file in the app's assets.
     */
    public static String readAssetFile(Context context, String name) throws IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes once at the end, so a multibyte character split across two 4096-byte reads
            // is still decoded correctly.
            return out.toString("UTF-8");
        } finally {
            // closeQuietly accepts null, which covers an open call that throws before in is
            // assigned.
            IoUtils.closeQuietly(in);
        }
    }
}
