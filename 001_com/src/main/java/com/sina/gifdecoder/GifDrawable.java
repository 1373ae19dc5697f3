/*
 * Animates a gif as a Drawable by pairing a background decoding thread with drawing on the
 * handler's thread. A single-thread scheduler runs renderTask, which decodes the next frame into
 * the shared frameBitmap, records when the following frame is due, and posts a message whose
 * handler invalidates the drawable. draw then paints the bitmap into the bounds and, if a frame
 * time is pending, schedules the next decode for the remaining delay, so decoding moves only as
 * fast as frames are drawn. The one-argument constructor starts this loop itself, while the
 * two-argument one needs start(). The running flag gates each step, and pause, resume and recycle
 * change it.
 */
package com.sina.gifdecoder;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link android.graphics.drawable.Drawable} for
 * gif support.
 *
 */
public class GifDrawable extends Drawable {
    // use minimum thread
    private static final ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
    /**
     * One worker thread runs all decodes in order. Tasks submitted after shutdownNow are dropped
     * silently by the discard policy instead of throwing.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, discardPolicy);
    /**
     * Volatile because renderTask reads it on the scheduler thread while pause, resume and
     * shutdown write it from other threads.
     */
    private volatile boolean running = true;

    /**
     * Destination rectangle for draw, copied from getBounds in onBoundsChange.
     */
    private final Rect bounds = new Rect();
    /** gif width and height are stored into frameSize */
    private int[] frameSize = new int[2];
    /**
     * Bitmap filtering and dithering start enabled; setFilterBitmap and setDither change them.
     */
    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /** listener for completion of gif drawable frames*/
    private final java.util.concurrent.ConcurrentLinkedQueue<GifCompleteCallback> listeners = new java.util.concurrent.ConcurrentLinkedQueue<GifCompleteCallback>();

    /** Gif decoder */
    private final GifDecoder decoder;

    /** The bitmap for each frame */
    private final Bitmap frameBitmap;

    /**
     * -1 means no next frame is pending. renderTask sets a due time and draw consumes it, so each
     * decoded frame schedules at most one further decode.
     */
    private long nextFrameTime = -1L;

    /** color drawing */
    private PorterDuff.Mode tintMode;
    private ColorStateList tintList;
    /**
     * Rebuilt from tintList and tintMode whenever either of them or the drawable state changes; it
     * is null unless both are set.
     */
    private PorterDuffColorFilter tintFilter;

    /** rect of frame bitmap */
    private final Rect frameRect;

    // this should be handler of app ui thread
    private Handler handler =  null;
    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Decodes straight into the bitmap that draw paints, so no per-frame copy is made.
                long next = decoder.updateFrame(frameBitmap);
                // The cast keeps the low 32 bits as the delay. For example, next = 81 gives an 81
                // ms delay, and because its low bit is 1 it also signals completion.
                int delay = (int) next;
                // A frame that reports no delay is still held for 100 ms.
                if (delay == 0) {
                    // 100 ms is fps 10
                    delay = 100;
                }
                // Uses the same uptime clock that draw compares against, so the time spent before
                // the draw counts toward the wait.
                nextFrameTime = SystemClock.uptimeMillis() + delay;
                //判断完成条件
                if ((int) (next & 0x01) == 1) {
                    // scheduleSelf posts notifyTask through the Drawable callback, so listeners
                    // run where the host schedules them and not on the decode thread. With no
                    // callback attached, nothing is posted.
                    scheduleSelf(notifyTask, 0);
                }
                if (null != handler) {
                    // Sending an empty message moves invalidation onto the handler's looper
                    // thread, because views expect invalidation on their own thread.
                    handler.sendEmptyMessageDelayed(0, 0);
                }
            }
        }
    };

    /**
     * The listener set with setOnCompleteListener and every registered callback run on each
     * completion signal.
     */
    private final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            // The decoder's single listener runs before each queued GifCompleteCallback.
            decoder.playTerminateCallback();
            for (GifCompleteCallback listener : listeners) {
                listener.onComplete();
            }
        }
    };

    /**
     * gif建构方法
     *
     * @param filePath gif path
     */
    public GifDrawable(String filePath) {
        this.decoder = new GifDecoder();
        // Fills frameSize with the width and height the bitmap below needs. A zero dimension would
        // make createBitmap throw.
        decoder.loadGifFile(filePath, frameSize);

        // 利用GifDecoder里的数组中保存的宽高来创建一个Bitmap
        frameBitmap = Bitmap.createBitmap(frameSize[0], frameSize[1], Bitmap.Config.ARGB_8888);
        // Covers the whole bitmap, so draw scales the full frame into the bounds.
        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

        // The no-argument Handler binds to the constructing thread's looper, so this constructor
        // needs a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (running) {
                    invalidateSelf();
                }
            }
        };
        scheduler.execute(renderTask);
    }

    /**
     * Loads the gif with an explicit size but neither creates the handler nor starts decoding;
     * start() must be called afterwards.
     */
    public GifDrawable(String filePath, int size) {
        this.decoder = new GifDecoder();
        decoder.loadGifFile(filePath, frameSize,size);

        // 利用GifDecoder里的数组中保存的宽高来创建一个Bitmap
        frameBitmap = Bitmap.createBitmap(frameSize[0], frameSize[1], Bitmap.Config.ARGB_8888);
        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    public void start() {
        // The one-argument constructor already does this, so calling start after it replaces the
        // handler and submits a second renderTask.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (running) {
                    invalidateSelf();
                }
            }
        };
        scheduler.execute(renderTask);
    }

    public Bitmap getBitmap() {
        return frameBitmap;
    }

    /**
     * Stops scheduling first so no new decode starts, then frees the native decoder and the
     * bitmap. Any later draw paints a plain rectangle because the bitmap is recycled.
     */
    public void recycle() {
        shutdown();
        decoder.recycle();
        frameBitmap.recycle();
    }

    private void shutdown() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(null);
        }
        // Cancels queued and delayed tasks and interrupts the worker. Any later submission is
        // discarded.
        scheduler.shutdownNow();
    }

    @Override
    public int getIntrinsicHeight() {
        // frameSize holds {width, height} as filled in by the decoder.
        return frameSize[1];
    }
    @Override
    public int getIntrinsicWidth() {
        return frameSize[0];
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Copies getBounds() rather than the argument; both already hold the new bounds here.
        this.bounds.set(getBounds());
    }

    @Override
    @SuppressLint("Override")
    public void draw(Canvas canvas) {
        boolean clearColorFilter;
        // The tint applies only when no explicit color filter is set. It is removed again
        // afterwards, so getColorFilter keeps reporting null.
        if (tintFilter != null && paint.getColorFilter() == null) {
            paint.setColorFilter(tintFilter);
            clearColorFilter = true;
        } else {
            clearColorFilter = false;
        }

        // When a shader is set or recycle() has freed the bitmap, the bounds are filled with the
        // paint instead of the frame.
        if (paint.getShader() != null || frameBitmap == null || frameBitmap.isRecycled()) {
            canvas.drawRect(bounds, paint);
        } else {
            canvas.drawBitmap(frameBitmap, frameRect, bounds, paint);
        }

        if (clearColorFilter) {
            paint.setColorFilter(null);
        }

        // For example, a frame due at 1000 and drawn at 960 waits 40 ms, while one drawn after
        // 1000 waits 0.
        if (running && nextFrameTime != -1L) {
            long delay = Math.max(0, nextFrameTime - SystemClock.uptimeMillis());
            nextFrameTime = -1L;
            // Removing the task first keeps a second renderTask, such as one queued by resume,
            // from also being pending.
            scheduler.remove(renderTask);
            scheduler.schedule(renderTask, delay, TimeUnit.MILLISECONDS);
        }

    }

    public void pause() {
        // The flag flips inside the lock, so when pause calls race only one of them unschedules.
        synchronized (this) {
            if (!running) {
                return;
            }

            running = false;
        }
        unschedule();
    }

    public void resume() {
        synchronized (this) {
            if (running) {
                return;
            }

            running = true;
        }

        // Restarts decoding at once, because draw reschedules only after a decode has set
        // nextFrameTime.
        scheduler.schedule(renderTask, 0, TimeUnit.MILLISECONDS);
    }

    private void unschedule() {
        if (null != scheduler && null != renderTask) {
            scheduler.remove(renderTask);
        }
        if (null != handler) {
            handler.removeCallbacks(null);
        }
    }

    /** see {@link android.graphics.drawable.Drawable#setFilterBitmap(boolean)} */
    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    /** see {@link android.graphics.drawable.Drawable#setDither(boolean)} */
    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public int getMinimumHeight() {
        return frameSize[1];
    }
    @Override
    public int getMinimumWidth() {
        return frameSize[0];
    }
    @Override
    @SuppressLint("Override")
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    /**
     * Resolves the tint color for the current state, using transparent when the list has no match.
     * Returns null unless both the tint and the mode are set.
     */
    private PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }

        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, tintMode);
        return filter;
    }

    @Override
    @SuppressLint("Override")
    public void setTintList(ColorStateList tint) {
        this.tintList = tint;
        this.tintFilter = createTintFilter(tint, tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = createTintFilter(tintList, tintMode);
        invalidateSelf();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (tintList == null || tintMode == null) {
            return false;
        }

        // Rebuilds the filter for the new state. Returning true reports that the drawable's
        // appearance may have changed.
        tintFilter = createTintFilter(tintList, tintMode);
        return true;
    }

    @Override
    public boolean isStateful() {
        // Stateful whenever the tint list varies by state, so the host passes state changes
        // through to this drawable.
        return super.isStateful() || (tintList != null && tintList.isStateful());
    }

    public void setOnCompleteListener(GifDecoder.OnCompleteListener onCompleteListener) {
        // Fills the decoder's single listener slot and replaces any earlier listener; notifyTask
        // runs it on completion.
        if (decoder!=null) {
            decoder.setOnCompeleteListener(onCompleteListener);
        }
    }

}
