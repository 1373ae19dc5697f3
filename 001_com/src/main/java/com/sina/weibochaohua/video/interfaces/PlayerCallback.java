package com.sina.weibochaohua.video.interfaces;

/**
 * Events the player sends to the card (or page) that asked for playback: VideoPlayManager and the
 * displayers call these on the listener passed to {@code play}.
 */
public interface PlayerCallback {
    /** The first frame is showing: the card hides its cover image. */
    void hideCover();

    /** The player left this card; {@code showCover} tells whether the cover should show again. */
    void onDetached(boolean showCover);

    /** The play session is torn down and the listener is dropped. */
    void onCleared();

    /** Playback reached the end. */
    void onPlayComplete();

    /** Full screen was left and the video is back inline. */
    void onExitFullScreen();

    /** Playback started (also after a resume in the card). */
    void onPlayStarted();

    /** Single tap on the playing video. */
    void onVideoClick();

    /** Double tap on the playing video, with its controller. */
    void onDoubleClick(MediaControllable controller);
}
