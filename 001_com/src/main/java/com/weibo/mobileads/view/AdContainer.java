package com.weibo.mobileads.view;

/**
 * A view that hosts an ad (the splash ad FlashAd). The ad views tell it about clicks and video
 * playback; a host that does not care keeps the empty defaults.
 */
public interface AdContainer {
    default void onClicked() {
    }

    default void onPlaybackStarted() {
    }

    /**
     * completed tells whether playback ran to its end rather than being stopped.
     */
    default void onPlaybackStopped(boolean completed) {
    }
}
