package com.sina.weibochaohua.foundation.business.base;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.foundation.business.callback.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * A background task of a screen: holds the page weakly, tells the callback when it starts, then
 * the result, or the error the work stored in {@link #error}, and finally that it finished.
 */
public abstract class BaseTask<Params, Progress, Result> extends ExtendedAsyncTask<Params, Progress, Result> {

    /**
     * Weak, so a running task does not keep a closed page in memory.
     */
    protected WeakReference<com.sina.weibo.wcff.PageContext> contextRef;
    protected ResultCallback<Result> callback;
    protected Throwable error;

    public BaseTask(com.sina.weibo.wcff.PageContext context, ResultCallback<Result> callback) {
        this.contextRef = new WeakReference<com.sina.weibo.wcff.PageContext>(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback == null) {
            return;
        }
        // error wins: once it is set, onResult is not called, even with a non-null result.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result);
        }
        // onFinish follows either branch.
        callback.onFinish();
    }

    @Override
    protected void onCancelled() {
        // A cancelled task gets onFinish but neither onResult nor onError.
        super.onCancelled();
        if (callback != null) {
            callback.onFinish();
        }
    }
}
