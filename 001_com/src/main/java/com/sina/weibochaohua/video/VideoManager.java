/*
 * Keeps one process-wide manager that lazily builds a single VideoPlayerWrapper and subscribes
 * itself to every callback of that player. Each callback is passed on to whichever
 * PlayerEventListener was set last, so the displayer that most recently called setListener gets
 * all playback events until reset clears it. The constructor also loads a VideoConfig from the
 * feature config string. setMediaData records which media is current.
 */
package com.sina.weibochaohua.video;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoConfig;
import com.sina.weibochaohua.video.interfaces.PlayerEventListener;
import com.sina.weibochaohua.video.mediaplayer.VideoPlayerWrapper;

import java.util.HashMap;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全局视频管理，持有唯一的播放器并转发播放事件
 */
public class VideoManager implements PlayerEventListener {
    private static VideoManager instance;
    /**
     * The single receiver of forwarded player events. Setting a new one replaces the previous one,
     * and while it is null every event is dropped.
     */
    private PlayerEventListener listener;
    private HashMap<String, Integer> keyIndexes;
    private HashSet<String> cachedKeys;
    private MediaDataObject currentMedia; //表示当前的在播放的视频
    private int maxRetry;
    private int defaultMode;
    private int defaultQuality;
    private VideoPlayerWrapper mediaPlayer = null;
    private static String TAG = "WBVideoManager";
    public String debugText = "test...\ntest test...\ntest test test...";

    /**
     * Never null once the constructor finishes: an empty or unparsable config falls back to a
     * default instance, and setVideoConfig ignores null.
     */
    private VideoConfig videoConfig;

    private VideoManager(){
        super();
        keyIndexes = new HashMap<String, Integer>();
        cachedKeys = new HashSet<String>();
        maxRetry = 3;
        defaultMode = 1;
        defaultQuality = 3;
        ConfigProvider configManager = AppBootstrap.getInstance().getService(ConfigProvider.class);
        // An empty value, or one whose VideoConfig constructor throws, leaves videoConfig null
        // here; the check below then substitutes the defaults.
        String config = ((FeatureConfig)configManager.getConfig(3)).getString("video_config", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                videoConfig = new VideoConfig(config);
            } catch (Exception e) { }
        }

        if (videoConfig == null) {
            videoConfig = new VideoConfig();
        }
    }

    /**
     * Returns true, reporting the error as handled, even when no listener is attached.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra, String message) {
        if(listener != null){
            listener.onError(mp,what, extra, message);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int weight, int sarDen) {
        if(listener != null){
            listener.onVideoSizeChanged(mp, width, height, weight, sarDen);
        }
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the shared player on first use from the application context, so it holds no Activity,
     * and registers this manager for its callbacks before returning it. Later calls return the
     * same instance whatever context is passed.
     */
    public VideoPlayerWrapper getPlayer(Context context){
        if(mediaPlayer == null){
            synchronized (VideoManager.class){
                if(mediaPlayer == null){
                    mediaPlayer = new VideoPlayerWrapper(context.getApplicationContext());
                    registerListeners();
                }
            }
        }
        return mediaPlayer;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static VideoManager getInstance(){
        if(instance == null){
            synchronized (VideoManager.class){
                if(instance == null){
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the listener before releasing the player, so any callback fired during release goes
     * nowhere. The player object stays cached and getPlayer keeps returning it.
     */
    public void reset(){
        listener = null;
        if(mediaPlayer != null){
            mediaPlayer.release(true, false);
        }
    }

    /**
     * The argument must not be null, because equals is called on it; an equal object leaves the
     * stored reference unchanged.
     */
    public void setMediaData(MediaDataObject currentMedia) {
        if (!currentMedia.equals(this.currentMedia)) {
            this.currentMedia = currentMedia;
        }
    }

    /**
     * Routes every callback type of the player to this manager, including the agent hook that
     * delivers onBeforePrepare; it is called once, right after the player is created.
     */
    private void registerListeners(){
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnFrameInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setPlayerAgent(this);
        mediaPlayer.setOnCacheInfoUpdateListener(this);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer arg0, int arg1) {
        if(listener != null){
            listener.onBufferingUpdate(arg0, arg1);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer arg0) {
        if(listener != null){
            listener.onCompletion(arg0);
        }
    }

    /**
     * Returns false whatever the listener returns.
     */
    @Override
    public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
        if(listener != null){
            listener.onInfo(arg0, arg1, arg2);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer arg0) {
        if(listener != null){
            listener.onPrepared(arg0);
        }
    }

    @Override
    public void onFrameInfo(IMediaPlayer arg0, int arg1) {
        if(listener != null){
            listener.onFrameInfo(arg0, arg1);
        }
    }

    @Override
    public void onBeforePrepare() {
        if(listener != null){
            listener.onBeforePrepare();
        }
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int cacheByteCnt, int cacheTimeInMills) {
        if(listener != null){
            listener.onCacheInfoUpdate(mp, cacheByteCnt, cacheTimeInMills);
        }
    }

    public void setVideoConfig(VideoConfig config) {
        if (config != null) {
            this.videoConfig = config;
        }
    }
}
