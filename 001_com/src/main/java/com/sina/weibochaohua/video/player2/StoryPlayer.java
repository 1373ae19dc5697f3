/*
 * STORY player that uses a story controller and starts by itself. Its display mode follows the
 * same aspect-ratio rule as GifAutoPlayer and is applied once prepared.
 */
package com.sina.weibochaohua.video.player2;

import android.content.Context;

import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.StoryMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class StoryPlayer extends VideoCardDisplayer {

    public StoryPlayer(Context context, MediaDataObject mData, VideoPlayManager.PlayType playType, PlayerCallback videoCardListener) {
        super(context, mData, playType, videoCardListener);
    }

    @Override
    protected MediaControllable createController() {
        return new StoryMediaController(context);
    }

    @Override
    protected boolean shouldAutoStart() {
        return true;
    }

    @Override
    protected int getPlayerMode() {
        // Mode 2 unless the container's width-to-height ratio exceeds the video's, then 1.
        // Example: a 720x1280 video (0.56) in a 1080x1920 container (0.56) stays 2, and in a
        // 1080x1080 one (1.0) gives 1.
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int previewType = 2;
        if (videoHeight != 0 && videoWidth != 0) {
            float ratio = (float) videoWidth / videoHeight;
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();
            if (containerWidth != 0 && containerHeight != 0) {
                float containerRatio = (float) containerWidth / containerHeight;
                if (containerRatio > ratio) {
                    //container是比较扁的
                    previewType = 1;
                }
            }
        }
        return previewType;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // Runs after super.onPrepared, so getPlayerMode reads the video size from a prepared
        // player.
        mp.setDisplayMode(getPlayerMode());
    }
    
}
