/*
 * Hooks called when a request starts, per response chunk, and when it ends.
 */
package com.sina.weibo.net.engine;

public interface HttpCallback {
    void onStart();

    void onComplete(HttpResult result);

    void onProgress(byte[] buffer, int offset, int length, int totalLength);

}
