package com.sina.weibochaohua.video.interfaces;

import com.sina.weibochaohua.video.VideoPlayManager;

public interface PlayTypeListener {
    boolean isPlayable();
    /**
     * Carries the auto-play flag, the repeat flag and the new play type so the listener can react to a
     * play-type switch.
     */
    void onPlayTypeChanged(boolean isAutoPlay, boolean repeat, VideoPlayManager.PlayType playType);
}
