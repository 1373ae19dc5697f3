/*
 * Image shapes; setOval picks OVAL, and setRoundRadius picks RECT_ROUND.
 */
package com.sina.weibo.wcff.image.config;

public enum ShapeMode {
    RECT,
    RECT_ROUND,
    OVAL,
    SQUARE
}
