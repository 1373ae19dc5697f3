/*
 * Adapts a feed item's VideoPlaybackCallback to the PlayerCallback that
 * AutoPlayUtils.playVideoCard expects, forwarding only start, completion and detach, and returns
 * playVideoCard's result unchanged.
 */
package com.sina.weibochaohua.video.autoplay;

import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.VideoPlayManager;
import com.sina.weibochaohua.video.interfaces.MediaControllable;
import com.sina.weibochaohua.video.interfaces.PlayerCallback;
import com.sina.weibochaohua.video.interfaces.ScrollCallback;
import com.sina.weibochaohua.video.playback.VideoPlaybackCallback;

/**
 * Starts auto-play of a feed video through AutoPlayUtils, passing the player events on to the
 * item's VideoPlaybackCallback.
 */
public class AutoPlayLauncher {
    public static boolean launch(MediaDataObject media, ViewGroup container, final VideoPlaybackCallback callback,
                                 boolean expand, VideoPlayManager.PlayType type, ScrollCallback listController,
                                 PageContext context) {
        // The adapter calls callback without a null check, so callback must be non-null whenever
        // one of the three forwarded events fires; the other five events are dropped.
        PlayerCallback playerCallback = new PlayerCallback() {
            @Override
            public void hideCover() {
            }

            @Override
            public void onDetached(boolean showCover) {
                // showCover is ignored; the item hears only that the player left.
                callback.onDetach();
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onPlayComplete() {
                callback.onAutoPlayComplete();
            }

            @Override
            public void onExitFullScreen() {
            }

            @Override
            public void onPlayStarted() {
                callback.onAutoPlayStart();
            }

            @Override
            public void onVideoClick() {
            }

            @Override
            public void onDoubleClick(MediaControllable controller) {
            }
        };
        // All other arguments go to playVideoCard as given; playback starts there, not here.
        return AutoPlayUtils.playVideoCard(media, container, playerCallback, expand, type, listController, context);
    }
}
