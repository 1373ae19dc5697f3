/*
 * Callbacks telling a player that audio focus was lost or regained.
 */
package com.sina.weibochaohua.video.autoplay;

public interface AudioFocusListener {
    void onFocusLoss();

    void onFocusGain();
}
