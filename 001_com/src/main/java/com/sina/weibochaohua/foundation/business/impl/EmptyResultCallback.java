/*
 * ResultCallback whose four methods do nothing, usable where a callback is required but no events
 * matter, or subclassed to override only some.
 */
package com.sina.weibochaohua.foundation.business.impl;

import com.sina.weibochaohua.foundation.business.api.ResultCallback;

/**
 * 回调的空实现
 */
public class EmptyResultCallback<ResultType> implements ResultCallback<ResultType> {
    @Override
    public void onSuccess(ResultType resultType) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onCancel() {
    }
}
