/*
 * Declares a single test that accepts or rejects a topic item.
 */
package com.sina.weibochaohua.sdk.listeners;

import com.sina.weibochaohua.sdk.models.TopicItem;

public interface TopicItemFilter {
    boolean matches(TopicItem item);
}
