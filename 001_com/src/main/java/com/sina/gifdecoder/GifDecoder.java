/*
 * Wraps a native gif decoder from the gifdecoder library and keeps the handle that native loading
 * returns. A load call must come first: it stores the handle, and updateFrame and recycle pass
 * that handle back to native code, so calling them before loading passes a zero handle. Loading,
 * frame updates and recycle are synchronized on the instance, so only one thread at a time uses
 * the handle. It also holds one completion listener, which playTerminateCallback runs when one is
 * set.
 */
package com.sina.gifdecoder;

import android.graphics.Bitmap;

/**
 * Gif Decoding Class
 */
public class GifDecoder {
    static {
        System.loadLibrary("gifdecoder");
    }

    // Handle of the gif object returned by native code.
    private long mGifHandle = 0;

    // Define file path, keep the gif file path.
    private String mFilePath;
    /**
     * Size argument used by the two-argument loadGifFile overload.
     */
    private final int INIT_SIZE = 15;
    private OnCompleteListener mOnCompeleteListener;


    public interface OnCompleteListener {
        void onComplete();
    }

    public GifDecoder() {

    }

    public synchronized boolean loadGifFile(String filename, int[] screenDims) {

        mFilePath = filename;
        // GifDrawable reads the gif width and height back from the first two slots of screenDims
        // after this call.
        mGifHandle = nativeLoadGifFile(filename, screenDims, INIT_SIZE);
        // Returns true whatever the native call returned.
        return true;

    }
    public synchronized boolean loadGifFile(String filename, int[] screenDims, int size) {

        mFilePath = filename;
        mGifHandle = nativeLoadGifFile(filename, screenDims, size);
        return true;

    }

    public synchronized long updateFrame(Bitmap bitmap) {
        // GifDrawable reads this result both as a frame delay in milliseconds (its low 32 bits)
        // and as a completion flag (its lowest bit).
        long retVal = nativeUpdateFrame(mGifHandle, bitmap);

        return retVal;
    }

    public synchronized void recycle() {
        nativeRecycle(mGifHandle);
    }

    /**
     * Unlike the native calls, this method is not synchronized. GifDrawable calls it from its
     * completion task.
     */
    public void playTerminateCallback() {
        if (mOnCompeleteListener!=null){
            mOnCompeleteListener.onComplete();
        }

    }

    public void setOnCompeleteListener(OnCompleteListener onCompeleteListener) {
        this.mOnCompeleteListener = onCompeleteListener;
    }

    private native long nativeLoadGifFile(String filename, int[] screenDims, int size);

    private native long nativeUpdateFrame(long gifHandle, Bitmap bitmap);

    private native void nativeRecycle(long gifHandle);

}
