/*
 * Declares the network layer contract: lifecycle calls start, resume and stop, plain and cached
 * execution that returns a raw Response or a parsed object, asynchronous enqueue with a callback,
 * downloads and listeners.
 */
package com.sina.weibo.wcff.network;

import com.sina.weibo.wcff.exception.ParseException;

import org.json.JSONException;

/**
 * 网络请求的管理器
 */
public interface NetworkManager {
    /**
     * 启动
     */
    void start();

    void download(Request request, String path);

    void addListener(NetworkListener listener);

    Response execute(Request request);

    Response executeCached(Request request);

    <T> T executeCachedAs(Request request, Class<T> parserClass) throws ParseException, JSONException;

    <T> T executeAs(Request request, Class<T> parserClass) throws ParseException, JSONException;

    <T> RequestHandle enqueue(Request request, ResultCallback<T> callback);

    void resume();

    void stop();

    interface NetworkListener {
    }
}
