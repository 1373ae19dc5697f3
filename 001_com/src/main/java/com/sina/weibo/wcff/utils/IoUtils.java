package com.sina.weibo.wcff.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException is ignored. A RuntimeException from close() still propagates.
        try {
            closeable.close();
        } catch (IOException ignore) {
            // nothing more can be done
        }
    }
}
