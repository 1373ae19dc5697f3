package com.sina.weibochaohua.video.interfaces;

import com.sina.weibochaohua.video.VideoPlayManager;

public interface PlayTypeListener {
    boolean isPlayable();
    /**
     * Carries the stop flag, a second flag and the new play type so the listener can react to a
     * play-type switch.
     */
    void onPlayTypeChanged(boolean isStop, boolean data2, VideoPlayManager.PlayType playType);
}
