// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces RequestParam and its Builder: url, method and query/body values.
package com.sina.weibo.sdk.network.impl;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.network.IRequestParam;

/**
 * The Builder collects a url, a method that defaults to GET, and separate query and form Bundles
 * holding each value as a string; build() passes them to RequestParam unchanged.
 */
public class RequestParam implements IRequestParam {
    private final String url;
    private final RequestType requestType;
    private final Bundle getBundle;
    private final Bundle postBundle;

    private RequestParam(Builder builder) {
        this.url = builder.url;
        this.requestType = builder.requestType;
        this.getBundle = builder.getBundle;
        this.postBundle = builder.postBundle;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public Bundle getGetBundle() {
        return getBundle;
    }

    @Override
    public Bundle getPostBundle() {
        return postBundle;
    }

    public static class Builder {
        private final Context context;
        private String url;
        private RequestType requestType = RequestType.GET;
        private final Bundle getBundle = new Bundle();
        private final Bundle postBundle = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShortUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRequestType(RequestType type) {
            this.requestType = type;
            return this;
        }

        public Builder addGetParam(String key, String value) {
            getBundle.putString(key, value);
            return this;
        }

        public Builder addPostParam(String key, String value) {
            postBundle.putString(key, value);
            return this;
        }

        public RequestParam build() {
            return new RequestParam(this);
        }
    }
}
