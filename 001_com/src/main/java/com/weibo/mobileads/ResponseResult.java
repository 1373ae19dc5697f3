package com.weibo.mobileads;

/**
 * Status code and body (or error text) of a GET made by HttpClient.
 */
public class ResponseResult {
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
