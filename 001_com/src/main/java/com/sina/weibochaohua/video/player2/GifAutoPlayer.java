/*
 * GIF_AUTO player that uses a GIF controller and never starts by itself. Its display mode is
 * picked from the video and container aspect ratios once the player is prepared.
 */
package com.sina.weibochaohua.video.player2;

import android.content.Context;

import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.GifMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GifAutoPlayer extends VideoCardDisplayer {
    public GifAutoPlayer(Context context, MediaDataObject mData, VideoPlayManager.PlayType playType, PlayerCallback videoCardListener) {
        super(context, mData, playType, videoCardListener);
    }

    @Override
    protected MediaControllable createController() {
        return new GifMediaController(context);
    }

    @Override
    protected boolean shouldAutoStart() {
        // Neither this nor shouldStartOnPrepared lets playback begin by itself, so another call
        // must start it.
        return false;
    }


    @Override
    protected int getPlayerMode() {
        // Default mode is 2; mode 1 applies only when the container is wider relative to its
        // height than the video. Example: a 1280x720 video (1.78) in a 1000x400 container (2.5)
        // gives 1, and in a 1080x1920 one (0.56) gives 2. Zero video or container sizes keep 2 and
        // avoid dividing by zero.
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int playerMode = 2;
        if (videoHeight != 0 && videoWidth != 0) {
            float ratio = (float) videoWidth / videoHeight;
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();
            if (containerWidth != 0 && containerHeight != 0) {
                float containerRatio = (float) containerWidth / containerHeight;
                if (containerRatio > ratio) {
                    //container是比较扁的
                    playerMode = 1;
                }
            }
        }
        return playerMode;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // Applied after super.onPrepared, so getPlayerMode reads the size from a prepared player.
        mp.setDisplayMode(getPlayerMode());
    }

    @Override
    public boolean shouldStartOnPrepared() {
        return false;
    }
}
