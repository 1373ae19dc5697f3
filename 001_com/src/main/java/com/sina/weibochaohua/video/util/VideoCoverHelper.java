/*
 * Freezes the current video frame as a cover. showCover grabs the TextureView's pixels once, crops
 * them to the video's aspect ratio and shows them in an ImageView in the container, hiding the
 * TextureView with zero alpha. hideCover restores the view after a short delay, clears the
 * container and recycles the cover, so the next showCover captures a new frame. The container's
 * child count acts as the state: showing runs only when it is empty and hiding only when it is
 * not.
 */
package com.sina.weibochaohua.video.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.weibochaohua.video.mediaplayer.VideoPlayerWrapper;

public class VideoCoverHelper {

    /**
     * Kept between calls, so repeated showCover calls reuse one captured frame until release
     * recycles it.
     */
    private Bitmap cover;

    public void showCover(final TextureView textureView, ViewGroup container, VideoPlayerWrapper player, boolean isFullScreen) {
        if (textureView != null && container.getChildCount() == 0) {
            if (cover == null) {
                float videoHeight = player.getVideoHeight();
                float videoWidth = player.getVideoWidth();
                final int height = textureView.getHeight();
                final int width = textureView.getWidth();
                // Example: a 640x480 video gives 1.33; in a 1080x540 view (2.0) outside full
                // screen the ratio is raised to 2.0 and the crop keeps the whole frame. In full
                // screen it stays 1.33 and the crop is 720x540 at x=180.
                float ratio = videoWidth / videoHeight;
                float ratioContainer = (float) width / height;
                if (!isFullScreen && ratio < ratioContainer) {
                    ratio = ratioContainer;
                }
                // RGB_565 uses 2 bytes per pixel and has no alpha, which the opaque cover does not
                // need.
                Bitmap bitmapTemp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                textureView.getBitmap(bitmapTemp);
                if (bitmapTemp != null) {
                    cover = cropToRatio(bitmapTemp, ratio);
                    // cropToRatio builds a new bitmap from this mutable frame, so the full-size
                    // frame can be recycled at once.
                    bitmapTemp.recycle();
                }
            }

            if (cover != null && !cover.isRecycled()) {
                // Alpha 0 hides the TextureView without changing its visibility or layout.
                textureView.setAlpha(0);
                ImageView ivClover = new ImageView(textureView.getContext());
                ivClover.setBackgroundColor(Color.BLACK);
                ivClover.setImageBitmap(cover);

                container.removeAllViews();
                container.addView(ivClover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void hideCover(final TextureView textureView, final ViewGroup container) {
        if (textureView != null && container.getChildCount() > 0) {
            final Bitmap cachedCover = cover;
            // new Handler() binds to the calling thread's looper, so hideCover has to be called on
            // a looper thread, normally the UI thread; the cover stays up 30 ms after the call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    textureView.setAlpha(1);
                    container.removeAllViews();
                    // Recycling happens after the ImageView holding the cover has been removed.
                    VideoCoverHelper.this.release();
                }
            }, 30);
        }

    }

    /**
     * Returns a centred crop whose width/height equals ratio, keeping the source's full width or
     * full height; null for a null bitmap, zero ratio or a failed create. Example: 400x800 with
     * ratio 1.0 gives 800 >= 400, so nw=400, nh=400, y=200.
     */
    public static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio == 0) {
            return null;
        }
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int x = 0;
        int y = 0;
        int nw;
        int nh;
        Bitmap cropped = null;
        try {
            if (w > h) {
                if (h * ratio > w) {
                    nw = w;
                    nh = (int) (nw / ratio);
                    y = (h - nh) / 2;
                } else {
                    nh = h;
                    nw = (int) (nh * ratio);
                    x = (w - nw) / 2;
                }
            } else {
                if (h * ratio < w) {
                    nh = h;
                    nw = (int) (nh * ratio);
                    x = (w - nw) / 2;
                } else {
                    nw = w;
                    nh = (int) (nw / ratio);
                    y = (h - nh) / 2;
                }
            }
            cropped = Bitmap.createBitmap(bitmap, x, y, nw, nh, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cropped;
    }

    /**
     * A second call does nothing because cover is cleared after recycling.
     */
    public void release() {
        if (cover != null) {
            cover.recycle();
            cover = null;
        }
    }
}
