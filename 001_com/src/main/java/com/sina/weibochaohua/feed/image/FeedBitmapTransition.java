/*
 * Plugs a request-specific bitmap step into Glide: transform hands the decoded bitmap and the
 * request URI to the request's PicBinder and returns its result. Glide keys its caches by the
 * transformation, so updateDiskCacheKey, equals and hashCode all derive from the same three
 * values: URI, width and height. Requests that match on these values share cached output.
 */
package com.sina.weibochaohua.feed.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.sina.weibochaohua.feed.model.PictureLoadRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FeedBitmapTransition extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private PictureLoadRequest data;
    private PicBinder transformer;

    /**
     * The helper is read once here, so the request must be non-null or this throws.
     */
    public FeedBitmapTransition(PictureLoadRequest mBitmapTransData) {
        this.data = mBitmapTransData;
        this.transformer = mBitmapTransData.helper;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transformer.transform(data.uri, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Feeds a fixed class tag, then the width, height and URI bytes, so a change to any of
            // them gives a different disk-cache key.
            messageDigest.update("FeedBitmapTransition".getBytes("UTF-8"));

            byte[] widthData = ByteBuffer.allocate(32).putInt(data.width).array();
            messageDigest.update(widthData);

            byte[] heightData = ByteBuffer.allocate(32).putInt(data.height).array();
            messageDigest.update(heightData);


            byte[] uri = data.uri.getBytes();
            messageDigest.update(uri);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    public int hashCode() {
        try {
            int hashCode = "FeedBitmapTransition".hashCode();
            hashCode = Util.hashCode(hashCode, data.uri.hashCode());
            hashCode = Util.hashCode(hashCode, data.width);
            hashCode = Util.hashCode(hashCode, data.height);
            return hashCode;
        } catch (Exception e) {
            return super.hashCode();
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || this == null) {
            return false;
        }
        if (!(o instanceof FeedBitmapTransition)) {
            return false;
        }
        FeedBitmapTransition other = (FeedBitmapTransition) o;
        if (other.data == this.data) {
            return true;
        }
        if (other.data == null || data == null) {
            return false;
        }
        if (!TextUtils.equals(other.data.uri, this.data.uri)) {
            return false;
        }
        if (other.data.width != this.data.width) {
            return false;
        }
        if (other.data.height != this.data.height) {
            return false;
        }
        return true;
    }
}
