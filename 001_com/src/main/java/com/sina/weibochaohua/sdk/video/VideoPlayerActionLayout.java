/*
 * Holds only a log tag and the five-value SHOWTYPE enum.
 */
package com.sina.weibochaohua.sdk.video;

public class VideoPlayerActionLayout {
    private static final String TAG = VideoPlayerActionLayout.class.getSimpleName();

    public enum SHOWTYPE {
        /**
         * 视频类型
         */
        FEED,
        VIDEOFEED,
        FULLSCREEN,
        YOUTUBE,
        YOUTUBE_FULLSCREEN;
    }

}
