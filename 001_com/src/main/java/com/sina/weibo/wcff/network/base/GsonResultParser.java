/*
 * Deserializes the response's message string straight into the requested type through GsonUtils,
 * with no error checking of its own.
 */
package com.sina.weibo.wcff.network.base;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.network.JsonResponseParser;
import com.sina.weibo.wcff.network.Response;

import java.lang.reflect.Type;

public class GsonResultParser<T> implements JsonResponseParser<T> {

    @Override
    public T parse(Response response, Type type) {
        String resp = response.getMessage();
        return GsonUtils.fromJson(resp, type);
    }
}
