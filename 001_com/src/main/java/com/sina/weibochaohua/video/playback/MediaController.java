package com.sina.weibochaohua.video.playback;

/**
 * Controller a feed auto-play view can be bound to.
 */
public interface MediaController {
}
