/*
 * Receives the outcome of an enqueued request: a result or a failure.
 */
package com.sina.weibo.wcff.network;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
