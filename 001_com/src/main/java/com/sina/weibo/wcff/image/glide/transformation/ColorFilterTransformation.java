/*
 * Recolors a bitmap by drawing it onto a pooled bitmap of the same size through a paint that tints
 * every visible pixel with one fixed color. The color is the whole identity of an instance:
 * equals, hashCode and the disk cache key all depend on it, so Glide reuses a cached result only
 * for the same tint.
 */
package com.sina.weibo.wcff.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 改变图片颜色的 {@link com.bumptech.glide.load.Transformation}
 */
public class ColorFilterTransformation extends BitmapTransformation 
{
    /**
     * Fixed identifier bytes written into the disk cache key ahead of the color, so keys from this
     * transformation differ from those of other transformations.
     */
    private static final byte[] idBytes = "jp.wasabeef.glide.transformations.ColorFilterTransformation.1".getBytes(CHARSET);

    private int color;

    public ColorFilterTransformation(int color)
    {
        this.color = color;
    }

    @Override
    public String toString()
    {
        return "ColorFilterTransformation(color=" + color + ")";
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ColorFilterTransformation && ((ColorFilterTransformation) o).color == color;
    }

    @Override
    public int hashCode()
    {
        return 31 * "jp.wasabeef.glide.transformations.ColorFilterTransformation.1".hashCode() + color;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        messageDigest.update(idBytes);
        // The color is part of the cache key so different tints are cached apart
        messageDigest.update(ByteBuffer.allocate(4).putInt(color).array());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size and ignores outWidth and outHeight; a source with no
        // known config falls back to ARGB_8888.
        Bitmap bitmap = pool.get(width, height, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP keeps the source's alpha and replaces its color, so transparent areas stay
        // transparent and opaque ones take the given color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(toTransform, 0, 0, paint);

        return bitmap;
    }
}
