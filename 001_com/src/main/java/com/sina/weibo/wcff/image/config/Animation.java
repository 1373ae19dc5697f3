/*
 * Transition choices for a shown image; ImageRequest defaults to NONE.
 */
package com.sina.weibo.wcff.image.config;

public enum Animation {
    NONE,
    CROSSFADE,
    COMMON,
}
