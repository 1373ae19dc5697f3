// Stand-in for the ijkplayer player interface (outside native player, not served): only the
// members the project calls. The player itself is the plain stand-in IjkMediaPlayer.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDisplayMode(int displayMode);

    void setSurface(Surface surface);

    int getVideoWidth();

    int getVideoHeight();

    void setLooping(boolean looping);

    void setStartTime(long startTimeUs);

    void setDataSource(String path, String key, String objectId) throws IOException;

    void setAudioStreamType(int streamType);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    void reset();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setVolume(float left, float right);

    MediaInfo getMediaInfo();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnFrameInfoListener(OnFrameInfoListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String message);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnFrameInfoListener {
        void onFrameInfo(IMediaPlayer mp, int frames);
    }

    interface OnCacheInfoUpdateListener {
        void onCacheInfoUpdate(IMediaPlayer mp, int cacheByteCount, int cacheTimeMs);
    }
}
