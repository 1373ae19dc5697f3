// Plain stand-in for the ijkplayer native media player (outside native player, not served; a
// player is a device). It decodes nothing: it keeps the state callers read (prepared, playing,
// position, duration, size) and calls the listeners in the order a player does
// (prepareAsync -> size changed -> prepared; start -> rendering start; seek -> seek complete;
// end of the duration -> completion); it takes each call its callers make in the state they make it
// (stop() with nothing prepared does nothing). Callbacks arrive on the thread that created the player.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.cache.CacheRegistry;

/**
 * Every source gets the same fixed duration and video size, and the position comes from the uptime
 * clock, not from a decoded stream. No path here calls the error, cache-info or buffering-start
 * listeners. The native player reports each source's own values and its failures.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Duration the stand-in reports for every source (ms). */
    public static long sDefaultDurationMs = 15000L;
    public static int sDefaultVideoWidth = 640;
    public static int sDefaultVideoHeight = 360;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, END = 8, ERROR = 9;

    private final Handler handler;
    private final Map<String, Long> options = new HashMap<>();
    private int state = IDLE;
    private String path;
    private String cacheKey;
    private Surface surface;
    private boolean looping;
    private long startTimeMs;
    private long positionMs;
    private long startedAt;
    private float volume = 1f;
    private boolean renderingStarted;
    private final MediaInfo mediaInfo = new MediaInfo();

    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnFrameInfoListener frameInfoListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnCacheInfoUpdateListener cacheInfoListener;
    private OnSeekCompleteListener seekCompleteListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            if (looping) {
                positionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            positionMs = getDuration();
            state = COMPLETED;
            CacheRegistry.record(cacheKey, path, CacheRegistry.COMPLETE);
            if (completionListener != null) {
                completionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        this(LibraryLoaderHelper.sLocalLibLoader);
    }

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        LibraryLoaderHelper.loadLibrariesOnce(libLoader);
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        mediaInfo.mMeta = new MediaInfo.IjkMediaMeta();
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        // The native player passes string options on as text, but this stub keeps only numbers:
        // any other string is stored as 0, so getOption cannot give back a named value such as a
        // codec name.
        try {
            setOption(category, name, Long.parseLong(value));
        } catch (NumberFormatException e) {
            options.put(category + ":" + name, 0L);
        }
    }

    public Long getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    @Override
    public void setDisplayMode(int displayMode) {
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only held and no frames are ever drawn on it, unlike the native player,
        // which renders video there.
        this.surface = surface;
    }

    @Override
    public int getVideoWidth() {
        return state >= PREPARED && state != ERROR ? sDefaultVideoWidth : 0;
    }

    @Override
    public int getVideoHeight() {
        return state >= PREPARED && state != ERROR ? sDefaultVideoHeight : 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setStartTime(long startTimeUs) {
        startTimeMs = startTimeUs / 1000;
    }

    @Override
    public void setDataSource(String path, String key, String objectId) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.length() == 0) {
            throw new IOException("empty data source");
        }
        this.path = path;
        this.cacheKey = key;
        state = INITIALIZED;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                positionMs = Math.max(0, Math.min(startTimeMs, getDuration()));
                // A fixed bitrate is reported for every source, where the native player fills the
                // meta from the opened stream.
                mediaInfo.mMeta.mBitrate = 2048000L;
                CacheRegistry.record(cacheKey, path, CacheRegistry.PARTIAL);
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(IjkMediaPlayer.this, sDefaultVideoWidth, sDefaultVideoHeight, 1, 1);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (bufferingListener != null && state != END) {
                    // Buffering is reported once per prepare and always at 99 percent, whereas the
                    // native player sends updates as data arrives.
                    bufferingListener.onBufferingUpdate(IjkMediaPlayer.this, 99);
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == STARTED) {
            return;
        }
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == COMPLETED) {
            positionMs = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == END) {
                        return;
                    }
                    if (infoListener != null) {
                        infoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                    if (frameInfoListener != null) {
                        frameInfoListener.onFrameInfo(IjkMediaPlayer.this, 1);
                    }
                }
            });
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STARTED) {
            positionMs = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        } else if (state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("pause in state " + state);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == END) {
            throw new IllegalStateException("stop after release");
        }
        if (state == IDLE || state == ERROR || state == INITIALIZED) {
            // nothing was prepared (a source that failed to open): there is nothing to stop
            return;
        }
        positionMs = getCurrentPosition();
        handler.removeCallbacks(completion);
        state = STOPPED;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        positionMs = Math.max(0, Math.min(msec, getDuration()));
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != END && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        path = null;
        cacheKey = null;
        positionMs = 0;
        startTimeMs = 0;
        renderingStarted = false;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = END;
        surface = null;
        preparedListener = null;
        infoListener = null;
        bufferingListener = null;
        errorListener = null;
        completionListener = null;
        frameInfoListener = null;
        sizeListener = null;
        cacheInfoListener = null;
        seekCompleteListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public long getCurrentPosition() {
        if (state == STARTED) {
            long pos = positionMs + (SystemClock.uptimeMillis() - startedAt);
            return Math.min(pos, getDuration());
        }
        if (state == IDLE || state == END || state == INITIALIZED || state == PREPARING) {
            return 0;
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        if (state == IDLE || state == INITIALIZED || state == PREPARING || state == END || state == ERROR) {
            return 0;
        }
        return sDefaultDurationMs;
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the louder channel is recorded and nothing is played, where the native player
        // applies each channel's level to its audio output.
        volume = Math.max(left, right);
    }

    public float getVolume() {
        return volume;
    }

    public String getDataSource() {
        return path;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long left = getDuration() - positionMs;
        handler.postDelayed(completion, Math.max(0, left));
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnFrameInfoListener(OnFrameInfoListener l) {
        frameInfoListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    @Override
    public void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener l) {
        cacheInfoListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }
}
