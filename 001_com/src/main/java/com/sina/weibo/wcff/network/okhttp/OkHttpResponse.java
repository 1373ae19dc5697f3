package com.sina.weibo.wcff.network.okhttp;

import com.sina.weibo.wcff.network.Response;

import lombok.SneakyThrows;

/**
 * Okhttp实现的Response
 * 
 */
public class OkHttpResponse implements Response {

    private com.sina.weibo.wcff.network.Response response;
    private String bodyText;

    public OkHttpResponse(com.sina.weibo.wcff.network.Response response) {
        this.response = response;
    }

    @Override
    public boolean isSuccess() {
        return response.c();
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public String getMessage() {
        return response.message();
    }

    @SneakyThrows
    @Override
    public String getBody() {
        // 响应体只能读取一次，因此缓存读取结果
        if (bodyText == null) {
            bodyText = response.body().string();
        }
        return bodyText;
    }
}
