/*
 * Frame layout acting as a minimal media controller that mostly logs and toggles play state. The
 * player and the listener are injected through the setters. togglePlayPause then pauses or starts
 * the player and reports the new state to the listener, which must be set first. Clicks only start
 * a stopped player, while autoPlay only pauses a playing one, and start and pause are always
 * permitted.
 */
package com.sina.weibochaohua.video.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.mediaplayer.MediaController.MediaControlListener;
import com.sina.weibochaohua.video.mediaplayer.MediaController.MediaPlayerControl;

public class GifMediaController extends FrameLayout implements MediaControllable{
    private MediaPlayerControl mediaPlayer;
    private MediaControlListener mediaControl;

    public GifMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public GifMediaController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    /**
     * Flips the play state: the listener gets true after pausing and false after starting. Does
     * nothing until a player is set.
     */
    public void togglePlayPause() {
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaControl.onPlayPauseChanged(true);
                updatePlayState(true);
            } else {
                mediaPlayer.start();
                mediaControl.onPlayPauseChanged(false);
                updatePlayState(false);
            }
        }
    }

    @Override
    public void show() {

    }

    private void updatePlayState(boolean pause) {

    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public void autoPlay() {
        // Only a playing player is acted on, and it is paused through togglePlayPause; a null,
        // preparing or idle player is just logged.
        if(mediaPlayer == null){
            Logger.log("video_media_controller","mPlayer == null");
        }else if(mediaPlayer.isPlaying()){
            togglePlayPause();
            Logger.log("video_media_controller","mPlayer.isPlaying()");
        }else if(mediaPlayer.isPreparing()){
            Logger.log("video_media_controller","mPlayer.notPlaying() preparing");
        }else{
            Logger.log("video_media_controller","mPlayer.notPlaying() notpreparing");
        }
    }

    @Override
    public void resetPlayState() {
        // Forwards false to the listener's close callback, so the listener must already be set.
        mediaControl.onCloseClicked(false);
    }

    @Override
    public boolean canStartPlay(boolean isClick) {
        // Start is allowed whether or not the call came from a click.
        return true;
    }

    @Override
    public boolean canPausePlay(boolean isClick) {
        return true;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClick() {
        // Starts a stopped player; a click while playing is only logged and never pauses.
        if(mediaPlayer == null){
            Logger.log("video_media_controller","mPlayer == null");
        }else if(!mediaPlayer.isPlaying()){
            Logger.log("video_media_controller","没有播放，调用onclick()");
            togglePlayPause();
        }else{
            Logger.log("video_media_controller","正在播放，无任何操作");
        }
    }

    @Override
    public void setMediaControl(MediaControlListener mcl) {
        this.mediaControl = mcl;
    }

    @Override
    public void release() {
        Logger.log("GifMediaController", "release");
    }

    @Override
    public void onBeforePrepare() {

    }
}
