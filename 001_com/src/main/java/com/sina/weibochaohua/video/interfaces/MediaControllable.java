/*
 * Contract between a player and its on-screen controller. It covers start and pause permission
 * checks that know whether the user acted, lifecycle hooks, seeking, and wiring of the player and
 * listener.
 */
package com.sina.weibochaohua.video.interfaces;

import com.sina.weibochaohua.video.mediaplayer.MediaController;

public interface MediaControllable {
    boolean canPausePlay(boolean manual);
    boolean canStartPlay(boolean manual);
    void onBeforePrepare();
    void onComplete();
    void release();
    void resetPlayState();
    void seekTo(int pos);
    void setMediaControl(MediaController.MediaControlListener l);
    void setMediaPlayer(MediaController.MediaPlayerControl l);
    void autoPlay();
    void onClick();
    void show();
}
