package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows a GIF ad from its cache file (the first frame; this build has no GIF decoder), scaled to
 * the given size. notFlashAd tells whether the view is used outside the splash ad.
 */
public class WeiboAdGifView extends ImageView {
    /**
     * Static, so one value is shared by every instance and every reader.
     */
    public static boolean notFlashAd = true;
    /**
     * -1 means no fixed size, so onMeasure falls back to normal measuring.
     */
    private int fixedWidth = -1;
    private int fixedHeight = -1;

    public WeiboAdGifView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * The size is kept even when uri is null or the file fails to decode.
     */
    public void setGifUri(Uri uri, int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        if (uri == null) {
            return;
        }
        // A file URI is decoded by its path. Any other URI is passed as its whole string.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError ignore) {
        }
        if (bmp != null) {
            setImageBitmap(bmp);
        }
        // Requested even without a new bitmap, because the fixed size may have changed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
