/*
 * Center-crops a bitmap to a square whose side is the shorter of its width and height, as a Glide
 * transformation.
 */
package com.sina.weibo.wcff.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CropSquareTransformation implements Transformation<Bitmap> 
{
    private BitmapPool bitmapPool;
    private int cropX;
    private int cropY;

    public CropSquareTransformation(Context context) 
    {
        // Uses Glide's shared bitmap pool, which receives the returned resource's bitmap when that
        // resource is released.
        this(Glide.get(context).getBitmapPool());
    }

    public CropSquareTransformation(BitmapPool pool) 
    {

        this.bitmapPool = pool;
    }
    
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) 
    {

    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) 
    {
        Bitmap source = resource.get();

        int size = Math.min(source.getWidth(), source.getHeight());

        // These offsets center the square: a 400x300 source gives size 300, cropX 50 and cropY 0.
        int cropX = (source.getWidth() - size) / 2;
        int cropY = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(source, cropX, cropY, size, size);

        // createBitmap can hand back the source itself when the crop covers it whole, as for a
        // square source; the original resource is then returned instead of a second resource
        // wrapping the same bitmap.
        if (bitmap == source) {
            return resource;
        }
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

}
