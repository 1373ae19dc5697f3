/*
 * Save and look up stored feed-flow records, keyed by a string id.
 */
package com.sina.weibochaohua.sdk.db;

import com.sina.weibochaohua.sdk.models.FeedFlowStruct;

public interface FeedFlowDao {
    void save(FeedFlowStruct feedFlowStruct);

    FeedFlowStruct findById(String id);
}
