/*
 * Callback with one no-argument method, run when gif playback signals completion.
 */
package com.sina.gifdecoder;

public interface GifCompleteCallback {
    void onComplete();
}
