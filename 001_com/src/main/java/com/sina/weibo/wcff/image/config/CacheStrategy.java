/*
 * Caching choices an ImageRequest passes to the loader through getCacheStrategy.
 */
package com.sina.weibo.wcff.image.config;

public enum CacheStrategy {
    NONE,
    ALL,
    RESOURCE,
    DATA,
    AUTOMATIC
}
