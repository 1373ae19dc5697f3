/*
 * Outcome of a request: success flag, status code, body text and message.
 */
package com.sina.weibo.wcff.network;

public interface Response {
    boolean isSuccess();

    int getCode();

    String getBody();

    String getMessage();
}
