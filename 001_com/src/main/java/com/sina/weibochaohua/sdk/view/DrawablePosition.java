package com.sina.weibochaohua.sdk.view;

/**
 * Which compound drawable of a text view was touched.
 */
public enum DrawablePosition {
    LEFT, TOP, RIGHT, BOTTOM
}
