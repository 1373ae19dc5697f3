/*
 * Glide bitmap transformation. It copies the source into a pooled ARGB_8888 bitmap of the same
 * size and reads its pixels into an int array. It then runs two rounds of a row pass and a column
 * pass, each a box blur with a sliding window sum, and writes the pixels back. equals, hashCode
 * and updateDiskCacheKey all depend only on the radius, so Glide caches each radius separately.
 */
package com.sina.weibo.wcff.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Blurs the image with a box blur of the given radius (pixels), run twice each way, which comes
 * close to a gaussian blur.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Identity text that starts every cache key of this transformation. Changing it makes earlier
     * cached blurred images unreachable.
     */
    private static final String ID = "com.sina.weibo.wcff.image.glide.transformation.BlurTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        // A radius of zero or less becomes 1, which keeps the window of 2r+1 samples at least 3
        // wide. A negative radius would leave the priming loop empty and divide by a zero count.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size, not outWidth and outHeight. It is always ARGB_8888
        // so that each pixel is one packed int in the layout the blur reads.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        canvas.setBitmap(null);
        // One int per pixel. A 1000x1000 image needs two such arrays (pixels and buffer) of 4 MB
        // each.
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round blurs rows from pixels into buffer, then columns from buffer back into
        // pixels. After the loop the final result is therefore in pixels, which is the array
        // written back.
        for (int pass = 0; pass < 2; pass++) {
            blur(pixels, buffer, width, height, radius, true);
            blur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst.
     */
    private static void blur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        // Horizontal walks height rows of width pixels each; vertical walks width columns of
        // height pixels each.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // Primes the window with the 2r+1 samples centred on position 0, repeating edge pixels
            // through clamp. For r=2 that reads positions -2..2 as pixels 0,0,0,1,2, with count 5.
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                // Alpha uses an unsigned shift so an opaque pixel's top byte is 255, not a
                // negative number.
                a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Writes the mean of each channel. The count stays at 2r+1 because clamping
                // repeats edge pixels instead of shrinking the window.
                dst[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16
                        | (green / count) << 8 | (blue / count));
                // Slides the window one step by dropping the sample at i-r and adding the one at
                // i+r+1, both clamped. For r=2 and i=0 it drops position -2 (pixel 0) and adds
                // position 3.
                int out = src[index(line, clamp(i - r, length), width, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * Row-major index. For width 4, a vertical pass on column 1 at position 2 gives 2*4+1 = 9.
     */
    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int value, int length) {
        // Positions before the start read the first pixel, and positions past the end read the
        // last.
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the radius.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four big-endian bytes of the radius follow the id, so radius 3 and radius 4 give
        // different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
