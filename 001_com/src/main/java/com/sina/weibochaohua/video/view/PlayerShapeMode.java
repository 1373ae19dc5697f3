/*
 * Player shape modes, each with a fixed integer code from getValue: 0 for DEFAULT, 1 for
 * SMALL_PORTRAIT_MODE.
 */
package com.sina.weibochaohua.video.view;

public enum PlayerShapeMode {

    /**
     * 视频原始尺寸的播放器
     */
    DEFAULT(0),
    /**
     * 小短屏模式
     */
    SMALL_PORTRAIT_MODE(1);

    private int value;

    PlayerShapeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
