package com.sina.weibo.net.engine;

/**
 * HTTP method of a request of the legacy stack.
 */
public enum RequestType {
    GET("GET"),
    POST("POST");

    private final String method;

    RequestType(String method) {
        this.method = method;
    }

    /** The HTTP method name. */
    public String getMethod() {
        // Always the constant's own name, e.g. POST gives "POST".
        return method;
    }
}
