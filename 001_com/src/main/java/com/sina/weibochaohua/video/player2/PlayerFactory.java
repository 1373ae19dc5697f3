/*
 * Picks the VideoCardDisplayer subclass for a play type and passes the same four arguments to its
 * constructor.
 */
package com.sina.weibochaohua.video.player2;

import android.content.Context;

import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;

/**
 * 按播放类型创建播放器
 */
public class PlayerFactory {
    public static VideoCardDisplayer create(Context context, MediaDataObject mData, VideoPlayManager.PlayType playType,
                                            PlayerCallback videoCardListener) {
        VideoCardDisplayer player;
        // AUTO and NORMAL share NormalPlayer, which is also used for any other type. A null
        // playType throws NullPointerException when the switch reads it.
        switch (playType) {
            case AUTO:
            case NORMAL:
                player = new NormalPlayer(context, mData, playType, videoCardListener);
                break;
            case STORY:
                player = new StoryPlayer(context, mData, playType, videoCardListener);
                break;
            case GIF:
                player = new GifPlayer(context, mData, playType, videoCardListener);
                break;
            case GIF_AUTO:
                player = new GifAutoPlayer(context, mData, playType, videoCardListener);
                break;
            default:
                player = new NormalPlayer(context, mData, playType, videoCardListener);
        }
        return player;
    }
}
