/*
 * Adapts an OkHttp Response to the HttpResponse interface, reading the body once and caching it as
 * a string.
 */
package com.weibo.abtest.model;

import com.weibo.abtest.net.HttpResponse;

import okhttp3.Response;

public class OkHttpResponseWrapper implements HttpResponse {

    private Response isSuccessful;
    private String body;

    public OkHttpResponseWrapper(Response response) {
        isSuccessful = response;
    }

    @Override
    public boolean isSuccessful() {
        return isSuccessful.isSuccessful();
    }

    @Override
    public String getBody() {
        // A response body can be consumed only once, so the first call stores the text. On
        // IOException the cache becomes "" and later calls return that.
        if (body == null) {
            try {
                body = isSuccessful.body().string();
            } catch (java.io.IOException e) {
                body = "";
            }
        }
        return body;
    }
}
