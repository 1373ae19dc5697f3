/*
 * Async task base that relays its lifecycle to a ResultCallback only while the Context given at
 * construction is still reachable. onPreExecute reports start, onPostExecute reports error or
 * success, and onCancelled reports cancel. running is set only if the Context was alive at start,
 * and is cleared at completion or cancellation.
 */
package com.sina.weibochaohua.foundation.business.base;

import android.content.Context;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.lang.ref.WeakReference;

public abstract class ContextBoundTask<Params, Progress, CallBackData>
        extends ExtendedAsyncTask<Params, Progress, CallBackData> {
    protected boolean running = false;
    /**
     * Weak so the task does not keep the Context alive; once it is collected, no callback is made.
     */
    protected WeakReference<Context> contextRef;
    protected ResultCallback<CallBackData> callback;
    /**
     * When non-null at completion, onError is reported instead of onSuccess, and the result is
     * dropped.
     */
    protected Throwable error;
    public ContextBoundTask(Context pageContext, ResultCallback<CallBackData> callback) {
        contextRef = new WeakReference<>(pageContext);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context;
        if ((context = contextRef.get()) != null) {
            running = true;
            if(callback != null){
                callback.onStart();
            }
    }
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
        // Cleared before the Context check so a task whose Context was collected still ends as not
        // running.
        running = false;
        Context context;
        if ((context = contextRef.get()) != null) {
            if (error != null){
                if (callback != null) {
                    callback.onError(error);
                }
            }else{
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        Context context;
        if ((context = contextRef.get()) != null) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
    public boolean isRunning(){
        return running;
    }
}
