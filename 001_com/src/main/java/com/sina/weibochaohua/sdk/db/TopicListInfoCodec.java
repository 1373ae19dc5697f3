/*
 * Converts the TopicListInfo held by a FeedFlowStruct to and from the bytes in the topicsInfo blob
 * column, using SerializeUtils.
 */
package com.sina.weibochaohua.sdk.db;

import com.sina.weibochaohua.sdk.models.TopicListInfo;
import com.sina.weibochaohua.sdk.utils.SerializeUtils;

public class TopicListInfoCodec {

    public static byte[] serialize(TopicListInfo object) {
        return SerializeUtils.toBytes(object);
    }


    public static TopicListInfo deserialize(byte[] bytes) {
        return (TopicListInfo) SerializeUtils.fromBytes(bytes);
    }
}
