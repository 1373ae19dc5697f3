package com.sina.weibo.wcff.image.glide.progress;

/**
 * Told when the download of an image starts and how far it has got.
 */
public interface ProgressListener {

    /**
     * Both calls carry the url, so one listener can tell several downloads apart.
     */
    void onStart(String url);

    void onProgress(String url, long bytesRead, long totalBytes, boolean isDone);
}
