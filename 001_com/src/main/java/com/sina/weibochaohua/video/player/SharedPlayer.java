/*
 * Reports whether a shared player is currently playing or prepared.
 */
package com.sina.weibochaohua.video.player;

public interface SharedPlayer {

    boolean isPlaying();

    boolean isPrepared();

}
