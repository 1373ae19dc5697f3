/*
 * Lists the directions a feed load can take.
 */
package com.sina.weibochaohua.sdk.stream;

public enum FeedDirection {
    Refresh,
    LoadMore,
    Insert,
    None
}
