/*
 * Async task base for a plain Callback: the result, null included, is posted to the main thread
 * for onResult, while cancellation calls onCancel directly.
 */
package com.sina.weibochaohua.page.callback;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

/**
 * Simple callback task, only notify onResult(T data) or onCancel().
 *
 */
public abstract class SimpleCallbackTask<T> extends ExtendedAsyncTask<Object, Void, T> {
    private Callback<T> callback;

    public SimpleCallbackTask(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(T t) {
        CallbackDispatcher.postResult(callback, t);
    }

    @Override
    protected void onCancelled() {
        CallbackDispatcher.notifyCancel(callback);
    }
}
