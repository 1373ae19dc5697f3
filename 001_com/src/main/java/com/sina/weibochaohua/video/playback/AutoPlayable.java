package com.sina.weibochaohua.video.playback;

/**
 * A feed item that can start muted auto-play.
 */
public interface AutoPlayable {
    void bindMediaController(MediaController mediaController);

    boolean isAutoPlayable();

    void startAutoPlay(boolean netAuto, boolean netAutoPlay);
}
