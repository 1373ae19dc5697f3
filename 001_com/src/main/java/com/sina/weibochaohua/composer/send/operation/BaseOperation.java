/*
 * Defines one unit of publish work: execute runs doTask, hands the result (null included) to the
 * listener on the same thread, then returns it. call delegates to execute so an executor can run
 * an operation, and getOperationType tells main work from extra work.
 */
package com.sina.weibochaohua.composer.send.operation;

import com.sina.weibochaohua.composer.send.response.PublishResult;

import java.util.concurrent.Callable;

public abstract class BaseOperation<V extends PublishResult> implements Callable {
    protected OperationListener listener;

    @Override
    public Object call() {
        return execute();
    }

    public V execute(){
        V result = doTask();
        if (listener != null){
            listener.onComplete(result, this);
        }
        return result;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public abstract OperationType getOperationType();

    public abstract V doTask();

    public interface OperationListener {
        void onComplete(PublishResult result, BaseOperation operation);
    }

    public enum OperationType{
        OPERATION_MAIN, OPERATION_EXTRA;
    }
}
