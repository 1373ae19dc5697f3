/*
 * Mutable description of one request that HttpEngine.execute reads field by field: URL, method,
 * headers, query parameters, body, proxy, and flags that choose how the response is kept. Defaults
 * are GET with redirects followed, and the response is read as text only when its Content-Type
 * looks textual.
 */
package com.sina.weibo.net.engine;

import android.os.Bundle;

import java.net.Proxy;
import java.util.Map;

public class HttpRequest {
    public boolean forceString;
    public boolean forceByteArr;
    /**
     * Hands back the live response stream and keeps the connection open; the caller must read and
     * close it.
     */
    public boolean forceInputStream;
    public boolean autoRedirect = true;
    public String url;
    public Map<String, String> headers;
    public Bundle getParams;
    public RequestBody<?> requestBody;
    public RequestType type = RequestType.GET;
    public Proxy proxy;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setForceString(boolean forceString) {
        this.forceString = forceString;
    }

    public void setForceByteArr(boolean forceByteArr) {
        this.forceByteArr = forceByteArr;
    }

    public void setForceInputStream(boolean forceInputStream) {
        this.forceInputStream = forceInputStream;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public void setHeaders(Map<String, String> header) {
        this.headers = header;
    }

    public void setGetParams(Bundle getParams) {
        this.getParams = getParams;
    }

    public void setRequestBody(RequestBody<?> requestBody) {
        this.requestBody = requestBody;
    }

    public void setType(RequestType type) {
        this.type = type;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Generic holder for the body; HttpEngine writes it only when it is an InputStream or a
     * MultipartParams.
     */
    public static class RequestBody<E> {
        E body;

        public E getBody() {
            return body;
        }

        public void setBody(E body) {
            this.body = body;
        }
    }
}
