/*
 * Adapts an OkHttp response to the framework's Response interface: success and status code are
 * delegated directly, while getMessage and getBody both return one body string that is read on
 * first use and then cached.
 */
package com.sina.weibo.wcff.network.okhttp;

import com.sina.weibo.wcff.network.Response;

import lombok.SneakyThrows;

/**
 * Okhttp实现的Response
 * 
 */
public class OkHttpResponse implements Response {

    private okhttp3.Response response;
    private String bodyText;

    public OkHttpResponse(okhttp3.Response response) {
        this.response = response;
    }

    @Override
    public boolean isSuccess() {
        return response.isSuccessful();
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public String getMessage() {
        // Every parser reads the response text through this method, so it answers the body.
        return getBody();
    }

    @SneakyThrows
    @Override
    public String getBody() {
        // 响应体只能读取一次，因此缓存读取结果
        if (bodyText == null) {
            // string() consumes the body stream; Lombok's SneakyThrows lets its IOException escape
            // unchecked even though no throws clause is declared.
            bodyText = response.body().string();
        }
        return bodyText;
    }
}
