/*
 * Process-wide video preferences, the autoplay mode and the audio state, stored in a user config
 * fetched lazily from the app bootstrap's config provider.
 */
package com.sina.weibo.wcff.video;

import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.UserConfig;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;

public class VideoSettings {
    private static final String KEY_VIDEO_AUTO_PLAY = "key_auto_play";
    private static final String KEY_VIDEO_AUDIO_STATE = "key_video_audio";

    private UserConfig config;
    private VideoSettings() {
    }

    public static VideoSettings getInstance() {
        // The holder class makes the JVM create the single instance once, on first access.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final VideoSettings INSTANCE = new VideoSettings();
    }


    private void ensureConfig() {

        // Each accessor calls this first, so the config is fetched on first use rather than at
        // construction.
        if (null == config) {
            config = (UserConfig)AppBootstrap.getInstance().getService(ConfigProvider.class).getConfig(2);
        }
    }

    public static final int AUTO_PLAY_CODE_WIFI = 1;

    public boolean isVideoAudioEnabled() {
        ensureConfig();
        // Audio defaults to enabled, and autoplay defaults to AUTO_PLAY_CODE_WIFI, when nothing is
        // stored.
        return config.getBoolean(KEY_VIDEO_AUDIO_STATE, true);
    }

    public void setVideoAudioEnabled(boolean value) {
        ensureConfig();
        config.putBoolean(KEY_VIDEO_AUDIO_STATE, value);
    }

    public int getAutoPlay() {
        ensureConfig();
        return config.getInt(KEY_VIDEO_AUTO_PLAY, AUTO_PLAY_CODE_WIFI);
    }

    public void setAutoPlay(int autoPlay) {
        ensureConfig();
        config.putInt(KEY_VIDEO_AUTO_PLAY, autoPlay);
    }
}
