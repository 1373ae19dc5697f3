/*
 * Bundles the wrapper's agent callbacks with the player's buffering, cache, completion, error,
 * frame, info, prepared and size-change listeners, so one object can register for all of them.
 */
package com.sina.weibochaohua.video.interfaces;

import com.sina.weibochaohua.video.mediaplayer.VideoPlayerWrapper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerEventListener extends VideoPlayerWrapper.VideoPlayerAgent, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCacheInfoUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnFrameInfoListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
}
