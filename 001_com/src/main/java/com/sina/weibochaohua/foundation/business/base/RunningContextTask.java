/*
 * Async task base that reports its start, result, error or cancellation to a ResultCallback, gated
 * on the PageContext still being reachable through a weak reference. onPreExecute sets running and
 * calls onStart. Then either onPostExecute or onCancelled clears running and calls onError,
 * onSuccess or onCancel. isRunning exposes the flag to callers.
 */
package com.sina.weibochaohua.foundation.business.base;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;

import java.lang.ref.WeakReference;

/**
 * 异步任务的包装
 *
 * @param <Params>       输入参数
 * @param <Progress>     进度
 * @param <CallBackData> 回调第一个数据类型
 */
public abstract class RunningContextTask<Params, Progress, CallBackData>
        extends ExtendedAsyncTask<Params, Progress, CallBackData> {
    /**
     * 运行状态维护
     */
    protected boolean running = false;
    /**
     * 含有contextRef 维护，能够防止泄露，也能够级联生命周期
     */
    protected WeakReference<PageContext> contextRef;
    /**
     * 异步回调的处理
     */
    protected ResultCallback<CallBackData> callback;
    /**
     * 异步错误，在回调之前能够被捕获
     */
    protected Throwable error;

    /**
     * Both arguments may be null: a null callback makes every report a no-op, and a null page acts
     * like a collected one, so no callback fires.
     */
    public RunningContextTask(PageContext pageContext, ResultCallback<CallBackData> callback) {
        contextRef = new WeakReference<>(pageContext);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PageContext context;
        // If the page is already gone at start, running stays false and onStart is skipped.
        if ((context = contextRef.get()) != null) {
            running = true;
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
        // Cleared unconditionally so isRunning turns false even when the page was collected
        // mid-run.
        running = false;
        PageContext context;
        if ((context = contextRef.get()) != null) {
            // An error assigned before completion takes precedence: onError receives it and the
            // result is not delivered, even if non-null.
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

    /**
     * 当前任务是否在运行
     *
     * @return boolean
     */
    public boolean isRunning() {
        return running;
    }
}
