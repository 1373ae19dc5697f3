/*
 * GIF player that uses a GIF controller, starts by itself, and always uses display mode 3 whatever
 * the video or container size.
 */
package com.sina.weibochaohua.video.player2;

import android.content.Context;

import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.mediaplayer.GifMediaController;

public class GifPlayer extends VideoCardDisplayer {
    public GifPlayer(Context context, MediaDataObject mData, VideoPlayManager.PlayType playType, PlayerCallback videoCardListener) {
        super(context, mData, playType, videoCardListener);
    }

    @Override
    protected MediaControllable createController() {
        return new GifMediaController(context);
    }

    @Override
    protected boolean shouldAutoStart() {
        // Starts by itself, unlike GifAutoPlayer.
        return true;
    }

    @Override
    protected int getPlayerMode() {
        return 3;
    }
}
