/*
 * Turns a Response into a typed result. A String target gets the raw message. Any other target
 * class is handed to the JsonResponseParser named by its @ParseWith annotation, and that parser is
 * created fresh by reflection on every call.
 */
package com.sina.weibo.wcff.network.base;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.JsonResponseParser;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.ResponseParser;
import com.sina.weibo.wcff.network.parser.ParseWith;

import java.lang.reflect.Type;

import org.json.JSONException;

public class DefaultResponseParser<T> implements ResponseParser<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T parse(Response response, Type type) throws ParseException, JSONException {
        T result;
        // This is an identity check against String.class, so only a plain String target skips the
        // annotation lookup.
        if (type == String.class) {
            result = (T) response.getMessage();
        } else {
            JsonResponseParser<T> resultParser = getResultParser(type);
            result = resultParser.parse(response, type);
        }
        return result;
    }

    private JsonResponseParser<T> getResultParser(Type type) throws ParseException {
        // The cast requires type to be a plain Class. That class must also carry @ParseWith, or
        // parseWith is null and reading parser() throws NullPointerException.
        Class<?> dataClazz = (Class<?>) type;
        ParseWith parseWith = dataClazz.getAnnotation(ParseWith.class);
        Class<?> parserClazz = parseWith.parser();
        JsonResponseParser<T> resultParser = newParserInstance(parserClazz);
        return resultParser;
    }

    @SuppressWarnings("unchecked")
    private JsonResponseParser<T> newParserInstance(Class<?> parserClazz) throws ParseException {
        JsonResponseParser<T> resultParser = null;
        // newInstance needs an accessible no-argument constructor. Both reflective failures are
        // logged and rewrapped as ParseException, so callers deal with a single checked type.
        try {
            resultParser = (JsonResponseParser<T>) parserClazz.newInstance();
        } catch (InstantiationException e) {
            Logger.logException(e);
            throw new ParseException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
            throw new ParseException(e);
        }
        return resultParser;
    }
}
