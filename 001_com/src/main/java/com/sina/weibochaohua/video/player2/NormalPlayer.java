/*
 * Player for the AUTO and NORMAL types, and the factory's fallback. AUTO uses display mode 1, is
 * muted and not clickable, and seeks its controller to 0. NORMAL uses mode 3, is clickable,
 * resumes the controller once prepared, and sets volume from VideoSettings.isVideoAudioEnabled.
 */
package com.sina.weibochaohua.video.player2;

import android.content.Context;

import com.sina.weibo.wcff.video.VideoSettings;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 封装要操作的视频卡片
 *
 */
public class NormalPlayer extends VideoCardDisplayer {

    public NormalPlayer(Context context, MediaDataObject mData, VideoPlayManager.PlayType playType,
                        PlayerCallback videoCardListener) {
        super(context, mData, playType, videoCardListener);
    }

    @Override
    protected MediaControllable createController() {
        return new MediaController(context);
    }

    @Override
    protected int getPlayerMode() {
        int scaleFitType;
        switch (playType) {
            case AUTO:
                scaleFitType = 1;
                break;
            default:
                scaleFitType =  3;
        }
        return scaleFitType;
    }

    @Override
    protected void onPlayTypeChanged(VideoPlayManager.PlayType newType) {
        // Only the display mode changes here; onPlayTypeUpdated handles the playType field,
        // clickability and volume.
        player.setDisplayMode(getPlayerMode());
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // Clickability is set again on every prepare, so an AUTO card also seeks to 0 at that
        // point.
        updateClickable(playType);
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            resumeController();
        }
    }


    @Override
    protected void onPlaybackStarted() {
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            // Volume is 1 when isVideoAudioEnabled returns true and 0 otherwise; every type other
            // than NORMAL starts silent.
            boolean isMute = VideoSettings.getInstance().isVideoAudioEnabled();
            if (isMute) {
                getPlayer().setVolume(1.0F);
            } else {
                getPlayer().setVolume(0.0F);
            }
        } else {
            getPlayer().setVolume(0.0F);
        }
    }

    @Override
    public void onPlayTypeUpdated(VideoPlayManager.PlayType newType) {
        // playType is set first so that later getPlayerMode and setAudioMode calls see the new
        // type.
        this.playType = newType;
        updateClickable(newType);
        updateVolumeForType(newType);
    }

    private void updateClickable(VideoPlayManager.PlayType newType) {
        if (newType == VideoPlayManager.PlayType.AUTO) {
            container.setClickable(false);
            controller.seekTo(0);
        } else {
            container.setClickable(true);
        }
    }

    private void updateVolumeForType(VideoPlayManager.PlayType newType) {
        if (newType == VideoPlayManager.PlayType.AUTO) {
            getPlayer().setVolume(0.0F);
        } else {
            boolean isMute = VideoSettings.getInstance().isVideoAudioEnabled();
            if (isMute) {
                getPlayer();
                getPlayer().setVolume(1.0F);
            } else {
                getPlayer().setVolume(0.0F);
            }
        }
    }

    @Override
    public void setAudioMode(boolean isMute) {
        // Ignored outside NORMAL. Example: setAudioMode(true) in NORMAL gives volume 1, and
        // setAudioMode(false) gives 0.
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            if (isMute) {
                getPlayer().setVolume(1.0F);
            } else {
                getPlayer().setVolume(0.0F);
            }
        }
    }
}
