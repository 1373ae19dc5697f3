package com.weibo.mobileads.view;

/**
 * Told when the user taps the skip button of a splash ad.
 */
public interface OnSkipListener {
    /**
     * Called on each tap of the skip button.
     */
    void onSkip();

    /** The skip button closes the ad (FlashAd.onCloseAd) and the app goes on. */
    void onCloseAd(boolean adClick);
}
