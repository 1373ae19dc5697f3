/*
 * Declares one query that implementations answer to report whether they are active.
 */
package com.sina.weibochaohua.feed;

public interface FeedFilter {
    boolean isEnabled();
}
