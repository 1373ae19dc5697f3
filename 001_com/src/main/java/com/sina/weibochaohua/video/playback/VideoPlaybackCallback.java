/*
 * Auto-play events of one feed item; AutoPlayLauncher forwards start, completion and detach to it.
 */
package com.sina.weibochaohua.video.playback;

/**
 * Auto-play events of a feed item.
 */
public interface VideoPlaybackCallback {
    void onAutoPlayStart();

    void onAutoPlayPause();

    void onAutoPlayResume();

    void onAutoPlayComplete();

    void onAutoPlayError();

    void onAutoPlayRepeat();

    void onDetach();
}
