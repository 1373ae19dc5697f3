/*
 * Wraps one ijk-based media player behind the MediaPlayerControl interface. It keeps an actual
 * state and a requested target state, so start or pause calls made before the player is ready take
 * effect once preparation ends. Callers set a data source and an optional start position, then
 * call openVideo. openVideo releases any previous player, builds and configures a new
 * IjkMediaPlayer on a Surface made from the given SurfaceTexture, registers the internal listeners
 * and begins asynchronous preparation. Each internal listener updates the wrapper's state first
 * and then forwards the event to the caller's listener. release and stopPlayback tear the player
 * down, and stopPlayback also saves a resume position.
 */
package com.sina.weibochaohua.video.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.PlayPositionCache;
import com.sina.weibochaohua.video.cache.VideoCacheHelper;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.mediaplayer.dynamic.DynamicLibLoader;
import com.sina.weibochaohua.video.mediaplayer.dynamic.DynamicVideoLib;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 通过MediaController控制MediaPlayer的状态转换.
 */
public class VideoPlayerWrapper implements MediaController.MediaPlayerControl
{
    private static final String TAG = "video_media_player_wrapper";

    /**
     * Player states. playerState holds the state the player is really in; targetState holds the
     * state callers asked for.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSING = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Null whenever no player is open; most getters then return 0 or false instead of touching it.
     */
    private IMediaPlayer mediaPlayer;
    private MediaControllable controller;

    /**
     * Used only in log messages to tell instances apart.
     */
    public int playerNumber;
    private Surface surface;

    /**
     * Passed to the player together with the path and the data object's objectId when the source
     * is set.
     */
    private String videoKey;

    /**
     * Listeners registered by the caller; the matching internal listener forwards to each one only
     * when it is non-null.
     */
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private IMediaPlayer.OnCacheInfoUpdateListener cacheInfoUpdateListener;
    private IMediaPlayer.OnFrameInfoListener frameInfoListener;


    /**
     * Media URL copied from the data object's currentUrl; reset sets it to an empty string.
     */
    private String path;

    /**
     * Latest percentage from the buffering callback; openVideo resets it to 0.
     */
    private int bufferPercent;
    /**
     * Cached duration in the player's units; -1 means not known yet.
     */
    private long duration = 0;
    /**
     * Captured by release: 0 after completion, otherwise the current position.
     */
    private long savedPosition = -1;
    private Context context;
    /**
     * Start offset applied by the next openVideo and then cleared; 0 means start from the
     * beginning.
     */
    private long seekPosition = 0;
    private MediaDataObject dataObject;
    private boolean isAd = false;
    /**
     * Both are read in openVideo to choose player options, and release clears both unless recover
     * is true.
     */
    private boolean useMediaCodec;
    private boolean realtime;

    /**
     * Returns the metadata bitrate divided by 1024, e.g. 2048000 gives 2000; returns 0 when there
     * is no player, no media info or no meta.
     */
    public long getBitrate() {
        if (mediaPlayer != null && mediaPlayer.getMediaInfo() != null) {
            if (mediaPlayer.getMediaInfo().mMeta != null) {
                Logger.log(TAG, "mBitrate:----------->" + mediaPlayer
                        .getMediaInfo().mMeta.mBitrate);
                return mediaPlayer
                        .getMediaInfo().mMeta.mBitrate / 1024L;
            }
        }
        return 0L;
    }

    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    /**
     * -1 marks "not set", so the first real volume always differs and is applied.
     */
    private float volume = -1;
    /**
     * Set true when a video opens; later changed only by buffering info events, and only while a
     * caller info listener is registered.
     */
    private boolean isBuffering;
    /**
     * Optional hook notified just before preparation starts.
     */
    private VideoPlayerAgent playerAgent;

    public VideoPlayerWrapper() {
    }

    public VideoPlayerWrapper(Context ctx) {
        context = ctx;
    }

    /**
     * Only stores the source; nothing reaches the player until openVideo. videoObject is
     * dereferenced, so it must be non-null.
     */
    public void setDataSource(MediaDataObject videoObject, String key,boolean _isAd) {
        dataObject = videoObject;
        path = videoObject.currentUrl;
        Logger.log(TAG, "setPath " + path);
        videoKey = key;
        this.isAd = _isAd;
    }

    /**
     * Example: 5000 makes the next openVideo call setStartTime(5000000) and then clear the value,
     * so a later reopen starts from 0.
     */
    public void setStartPosition(long position) {
        seekPosition = position;
    }

    /**
     * Clears only the stored source fields; an open player keeps playing.
     */
    public void reset() {
        path = "";
        videoKey = "";
        dataObject = null;
    }

    public void setDisplayMode(int displayMode) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplayMode(displayMode);
        }
    }

    /**
     * Swaps the surface of an already open player. The previous Surface is released before a new
     * one wraps the texture. currentKey is only logged.
     */
    public void setSurface(SurfaceTexture surfaceTexture, int displayMode, String currentKey) {
        Logger.log(TAG, "setSurface displayMode = " + displayMode + ", currentKey = " + currentKey + ", mVideoKey = " + videoKey);
        if (mediaPlayer == null) {
            Logger.log(TAG, "mediaPlayer is null");
            return;
        }

        if (this.surface != null) {
            this.surface.release();
        }

        this.surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        setDisplayMode(displayMode);
    }

    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }

        return 0;
    }

    /**
     * Returns false with no side effects when path or texture is null or the video library is not
     * ready. Otherwise it returns true once preparation has started, or false after reporting an
     * error.
     */
    public boolean openVideo(SurfaceTexture surfaceTexture,int displayMode,boolean recover,boolean looping) {
        if (path == null || surfaceTexture == null) {
            Logger.log(TAG, "Cannot open video, uri or surface is null number " + playerNumber);
            return false;
        }

        // if the library is not ready yet, we cannot proceed
        if (!DynamicVideoLib.getInstance().isVideoLibReady()) {

            return false;
        }
        // Passing false keeps targetState, so a start or pause requested earlier survives the
        // reopen. Because release runs before the options below are read, realtime and
        // useMediaCodec only take effect when recover is true.
        release(false,recover);
        try {

            // Reset the per-video values so getDuration and getBufferPercentage do not report the
            // previous video.
            duration = -1;
            savedPosition = -1;
            bufferPercent = 0;

            isBuffering = true;
            if (this.surface != null) {
                this.surface.release();
            }
            Logger.log(TAG, "Creating media player number " + playerNumber);
            IjkMediaPlayer ijkPlayer;
            // The player is built with a DynamicLibLoader when dynamic loading is enabled, and
            // with the default loader otherwise.
            if (DynamicVideoLib.getInstance().isDynamicLoadEnabled()) {
                ijkPlayer = new IjkMediaPlayer(new DynamicLibLoader());
            } else {
                ijkPlayer = new IjkMediaPlayer();
            }
            VideoCacheHelper.getInstance();
            // Options are set before the data source and prepareAsync so they apply to this
            // preparation.
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 13);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", useMediaCodec ? 1 : 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_weibo_old_cache", 0);
            // Extra options applied only in realtime mode.
            if (realtime) {
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "force_realtime", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_fast_show_video", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_delay_check_buffer", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "delay_check_buffer_duration", 2500);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_trigger_discard_time", 12);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_xk_discard_time", 6);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_timeout", 30000);
            }
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_check_by_bytes", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache-strategy-switch", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_dns_addr_cfg", 1);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 844318047);
            // The configured player becomes current only after all options are set.
            mediaPlayer = ijkPlayer;
            mediaPlayer.setLooping(looping);
            Logger.log(TAG, "Setting surface.");
            this.surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(this.surface);
            setDisplayMode(displayMode);


            Logger.log(TAG, "Setting data source.");
            Logger.log(TAG, "Setting media player listeners.");
            Logger.log(TAG, "seekPosition           " + seekPosition);
            Logger.log(TAG, "seekPosition           " + seekPosition);
            // The stored offset is multiplied by 1000 for setStartTime and then cleared so it
            // applies to one open only.
            if (seekPosition != 0) {

                mediaPlayer.setStartTime(seekPosition * 1000);
                seekPosition = 0;
            }

            // dataObject is dereferenced here, so setDataSource must have run since the last
            // reset.
            mediaPlayer.setDataSource(path,
                    videoKey, dataObject.objectId);
            Logger.log("cachetest", "play path=" + path);
            Logger.log("cachetest", "play key=" + videoKey);
            // The internal listeners are registered instead of the caller's, so state is updated
            // before each event is forwarded.
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnFrameInfoListener(internalFrameInfoListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mediaPlayer.setOnCacheInfoUpdateListener(internalCacheInfoListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);

            // The agent runs after the listeners are set and before the stream type and
            // preparation.
            if (playerAgent != null) {
                playerAgent.onBeforePrepare();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Logger.log(TAG, "Preparing media player.");
            // prepareAsync returns at once; the state stays PREPARING until
            // internalPreparedListener sets PREPARED.
            mediaPlayer.prepareAsync();
            playerState = STATE_PREPARING;

        } catch (IllegalStateException e) {
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, "");
            Logger.log(TAG, e.getMessage());
            return false;
        } catch (IOException e) {
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, "");
            Logger.log(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Any previous controller is seeked to 0 before it is replaced. c is dereferenced, so it must
     * be non-null, and it gets this wrapper as its player.
     */
    public void setController(MediaControllable c) {
        if (controller != null) {
            controller.seekTo(0);
        }
        controller = c;
        controller.setMediaPlayer(this);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setOnFrameInfoListener(IMediaPlayer.OnFrameInfoListener l) {
        frameInfoListener = l;
    }


    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setPlayerAgent(VideoPlayerAgent va) {
        playerAgent = va;
    }

    /**
     * A positive cached duration is returned without asking the player. Otherwise the player's
     * value is cached and returned. Outside a valid state the cache is reset and -1 is returned.
     */
    @Override
    public int getDuration() {
        if (isInValidState()) {
            if (duration > 0) {
                return (int) duration;
            }
            duration = mediaPlayer.getDuration();
            return (int) duration;
        }

        duration = -1;
        return (int) duration;
    }

    /**
     * True in the PREPARED, PLAYING, PAUSING and COMPLETED states. Unlike isInValidState, it
     * excludes ERROR, so start, pause and seek are ignored after an error.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null &&
                playerState != STATE_ERROR &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING;
    }


    public boolean isInErrorState() {
        return mediaPlayer != null && playerState == STATE_ERROR;
    }

    @Override
    public boolean isPreparing() {
        if (mediaPlayer != null) {
            return playerState == STATE_PREPARING;
        }
        return false;
    }

    /**
     * Includes the ERROR state, so duration and position are still read from the player after an
     * error.
     */
    public boolean isInValidState() {
        return mediaPlayer != null &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING;
    }

    /**
     * The player call is skipped when the volume is unchanged; the value is stored even when no
     * player exists.
     */
    public void setVolume(float vol) {
        if (mediaPlayer != null && volume != vol) {
            mediaPlayer.setVolume(vol, vol);
        }

        volume = vol;
    }

    /**
     * cleartargetstate also drops the pending target and releases and detaches the controller.
     * recover keeps the realtime and media-codec flags for the next openVideo.
     */
    public void release(boolean cleartargetstate,boolean recover) {
        Logger.log(TAG, "Releasing media player.");
        Logger.log(TAG, "release");
        // A completed video saves 0 so a replay starts at the beginning; otherwise
        // getCurrentPosition gives the position, or 0 outside a valid state.
        if (playerState == STATE_COMPLETED) {
            savedPosition = 0;
        } else {
            savedPosition = getCurrentPosition();
        }
        if (mediaPlayer != null) {
            // The player is reset before release, and its state returns to IDLE only when a player
            // existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;

            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }

            Logger.log(TAG, "Released media player.");
        } else {
            Logger.log(TAG, "Media player was null, did not release.");
        }

        if (cleartargetstate && controller != null) {
            controller.release();
            controller = null;
        }
        if(!recover)
        {
            realtime = false;
            useMediaCodec = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }


    /**
     * Reads only the state, which becomes PAUSING only when pause stopped a player that was really
     * playing.
     */
    @Override
    public boolean isPaused() {
        return playerState == STATE_PAUSING;
    }

    /**
     * Before preparation ends only the target is recorded; internalPreparedListener then calls
     * start again, and the player starts.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            Logger.log(TAG, "Starting media player for number " + playerNumber);
            mediaPlayer.start();
            playerState = STATE_PLAYING;
        } else {
            Logger.log(TAG, "Could not start. Current state " + playerState);
        }

        targetState = STATE_PLAYING;
    }

    /**
     * The target is set even before preparation, so onPrepared will not auto-start. The player is
     * paused only if it is actually playing.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSING;
            }
        }

        targetState = STATE_PAUSING;
    }

    @Override
    public int getCurrentPosition() {
        if (isInValidState()) {
            long position = mediaPlayer.getCurrentPosition();
            return (int) position;
        } else {
            return 0;
        }
    }

    /**
     * Ignored outside playback states, and an IllegalStateException from the player is swallowed.
     */
    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Reports the last callback percentage while a player exists, and 0 after it is released.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }

        return 0;
    }


    /**
     * Saves a resume position under the data object's objectId. Example: with duration 60000 and
     * position 59500, the gap of 500 is under 1000, so 0 is saved. A position of 30000 saves 30000
     * when closeByAuto is true, but 0 when it is false.
     */
    public void stopPlayback(boolean closeByAuto) {
        Logger.log(TAG, "stopPlayback");
        if (mediaPlayer != null) {
            long currentPositon = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            if (duration - currentPositon < 1000) {
                Logger.log(TAG, "seekPosition     save      " + currentPositon);
                currentPositon = 0;
            }
            if (!closeByAuto) {
                currentPositon = 0;
            }
            // Nothing is saved when the path is empty, for example after reset.
            if (!TextUtils.isEmpty(path)) {
                //save lastest Position
                PlayPositionCache.getInstance().savePosition(dataObject.objectId, (int) currentPositon);
            }
        }
        // Volume is muted, then marked unset so the next setVolume always reaches a new player.
        // Unlike release, this keeps the controller and the realtime and media-codec flags.
        if (mediaPlayer != null) {
            setVolume(0);
            volume = -1;

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Marks completion so a later release saves position 0, then forwards the event.
     */
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            playerState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;

            if (controller != null) {
            }
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }

        }
    };

    /**
     * Both states become ERROR, so playback calls are ignored until openVideo runs again. The
     * controller is seeked to 0, and the caller's listener receives the current mediaPlayer field.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra, String specErrorText) {
            Logger.log(TAG, "error in mediaplayerwapper");
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (controller != null) {
                controller.seekTo(0);
            }

            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, what, extra, specErrorText)) {
                } else {
                }
            }

            // The error is always reported as handled, whatever the caller's listener returned.
            return true;
        }
    };

    /**
     * Stores the percentage before forwarding it, so getBufferPercentage matches what listeners
     * see.
     */
    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent = percent;

            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(mp, bufferPercent);
            }
        }
    };

    /**
     * With a caller info listener, the wrapper only tracks isBuffering and forwards the event.
     * Without one, it pauses the player when buffering starts and resumes it when buffering ends.
     */
    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (infoListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    isBuffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    isBuffering = false;
                }

                infoListener.onInfo(mp, what, extra);
            } else if (mediaPlayer != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mediaPlayer.pause();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mediaPlayer.start();
                }
            }

            return true;
        }
    };

    /**
     * Frame info is passed through unchanged when a listener is set.
     */
    private IMediaPlayer.OnFrameInfoListener internalFrameInfoListener = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer mp, int i) {
            if (null != frameInfoListener) {
                frameInfoListener.onFrameInfo(mp, i);
            }
        }
    };
    /**
     * Seek completion is forwarded only when seekCompleteListener is set.
     */
    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (null != seekCompleteListener)
                seekCompleteListener.onSeekComplete(mp);
        }
    };


    /**
     * The target becomes PLAYING unless pause was requested during preparation. The caller's
     * listener and controller.show run before start, so they observe the PREPARED state.
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            playerState = STATE_PREPARED;

            // which state we want to go to
            if (targetState != STATE_PAUSING) {
                targetState = STATE_PLAYING;
            }

            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (controller != null) {
                controller.show();
            }

            if (targetState == STATE_PLAYING) {

                start();

            }

        }
    };

    /**
     * Size changes are forwarded unchanged, including the sample aspect ratio parts.
     */
    IMediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }

        }
    };

    /**
     * Cache updates are forwarded only when a cache listener was set.
     */
    IMediaPlayer.OnCacheInfoUpdateListener internalCacheInfoListener = new IMediaPlayer.OnCacheInfoUpdateListener() {
        @Override
        public void onCacheInfoUpdate(IMediaPlayer mp, int cacheType, int extra) {
            if (cacheInfoUpdateListener != null) {
                cacheInfoUpdateListener.onCacheInfoUpdate(mp, cacheType, extra);
            }
        }
    };

    /**
     * Hook that openVideo calls once per open, after the listeners are registered and before
     * prepareAsync.
     */
    public interface VideoPlayerAgent {
        public void onBeforePrepare();
    }


    /**
     * Registers the listener that internalCacheInfoListener forwards to; a new call replaces the
     * previous one.
     */
    public void setOnCacheInfoUpdateListener(IMediaPlayer.OnCacheInfoUpdateListener onCacheInfoUpdateListener) {
        cacheInfoUpdateListener = onCacheInfoUpdateListener;
    }

}
