/*
 * Converts a Status to and from the byte array kept in the status table's blob column, using
 * SerializeUtils.
 */
package com.sina.weibochaohua.sdk.db;

import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.SerializeUtils;

public class StatusCodec {

    public static byte[] serialize(Status object) {
        return SerializeUtils.toBytes(object);
    }


    public static Status deserialize(byte[] bytes) {
        return (Status) SerializeUtils.fromBytes(bytes);
    }
}
