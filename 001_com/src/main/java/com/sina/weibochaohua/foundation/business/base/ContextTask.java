/*
 * Relays callbacks the same way as ContextBoundTask but holds a PageContext. onPreExecute marks
 * running and reports onStart; onPostExecute reports onError when error is set and onSuccess
 * otherwise; onCancelled reports onCancel. Each report happens only while the page is still
 * reachable. There is no isRunning accessor, so only subclasses or package code read running.
 */
package com.sina.weibochaohua.foundation.business.base;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.lang.ref.WeakReference;

public abstract class ContextTask<Params, Progress, CallBackData>
        extends ExtendedAsyncTask<Params, Progress, CallBackData> {
    protected boolean running = false;
    /**
     * Weak so a pending task does not keep the page alive; a collected page silences every
     * callback.
     */
    protected WeakReference<PageContext> contextRef;
    protected ResultCallback<CallBackData> callback;
    protected Throwable error;
    public ContextTask(PageContext pageContext, ResultCallback<CallBackData> callback) {
        contextRef = new WeakReference<>(pageContext);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PageContext context;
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
        // Reset before the reachability check so that a task whose page is gone still stops
        // counting as running.
        running = false;
        PageContext context;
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
        PageContext context;
        if ((context = contextRef.get()) != null) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
