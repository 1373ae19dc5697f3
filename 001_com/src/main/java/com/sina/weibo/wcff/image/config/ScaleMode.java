/*
 * Ways to fit an image to its target, set through setScaleMode.
 */
package com.sina.weibo.wcff.image.config;

public enum ScaleMode {
    CENTER_CROP,
    FIT_CENTER,
    CENTER_INSIDE
}
