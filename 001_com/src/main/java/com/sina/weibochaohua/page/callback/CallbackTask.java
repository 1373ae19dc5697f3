/*
 * Async task base that reports to a PageLoadCallback. A non-null result goes to onSuccess. A null
 * result goes to onError with whatever the subclass gave to setError, which may be null.
 * Cancellation goes through deliverCancel.
 */
package com.sina.weibochaohua.page.callback;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.page.PageLoadCallback;

public abstract class CallbackTask<T> extends ExtendedAsyncTask<Object, Void, T> {
    private PageLoadCallback<T> callback;

    private Throwable error;

    public CallbackTask(PageLoadCallback<T> callback) {
        this.callback = callback;
    }

    protected void setError(Throwable throwable) {
        error = throwable;
    }

    @Override
    protected void onPostExecute(T t) {
        if (t != null) {
            CallbackDispatcher.notifySuccess(callback, t);
        } else {
            CallbackDispatcher.notifyError(callback, error);
        }
    }

    @Override
    protected void onCancelled() {
        CallbackDispatcher.deliverCancel(callback);
    }

    /**
     * Subclasses call this from doInBackground, so onCacheLoaded then runs on the background
     * thread, not on the main thread.
     */
    protected void deliverResult(T t) {
        CallbackDispatcher.notifyData(callback, t);
    }
}
