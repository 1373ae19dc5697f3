package com.sina.weibochaohua.foundation.business.api;

/**
 * 异步回调
 */
public interface ResultCallback<ResultType> {

    /**
     * success callback
     *
     * @param resultType
     */
    void onSuccess(ResultType resultType);

    /**
     * start callback
     */
    void onStart();

    /**
     * error callback
     *
     * @param throwable throwable
     */
    void onError(Throwable throwable);

    /**
     * cancel callback
     */
    void onCancel();
}
