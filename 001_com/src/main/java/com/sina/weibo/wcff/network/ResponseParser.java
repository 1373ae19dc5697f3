/*
 * Converts a Response into an object of the requested reflective Type.
 */
package com.sina.weibo.wcff.network;

import com.sina.weibo.wcff.exception.ParseException;

import java.lang.reflect.Type;

import org.json.JSONException;

public interface ResponseParser<T> {
    T parse(Response response, Type type) throws ParseException, JSONException;
}
