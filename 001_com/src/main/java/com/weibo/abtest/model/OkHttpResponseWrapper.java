package com.weibo.abtest.model;

import com.weibo.abtest.net.HttpResponse;

import okhttp3.aa;

public class OkHttpResponseWrapper implements HttpResponse {

    private aa isSuccessful;
    private String body;

    public OkHttpResponseWrapper(aa response) {
        isSuccessful = response;
    }

    @Override
    public boolean isSuccessful() {
        // This reports whether the wrapped okhttp response is successful.
        return isSuccessful.c();
    }

    @Override
    public String getBody() {
        // The body is read once and then cached, because the underlying response body can only be
        // consumed a single time.
        if (body == null) {
            body = isSuccessful.g().e();
        }
        return body;
    }
}
