/*
 * Holds an OkHttp Call as a RequestHandle; the shown class only stores it and exposes no
 * operations.
 */
package com.sina.weibo.wcff.network.okhttp;

import com.sina.weibo.wcff.network.RequestHandle;

import okhttp3.Call;

/**
 * okhttp异步调用
 * 
 */
public class OkHttpCall implements RequestHandle {
    private Call call;

    public OkHttpCall(Call call) {
        this.call = call;
    }
}
