/*
 * Runs a set of extra operations in parallel and folds them into one result. Subclasses build
 * children in createChildOperations through addChildOperation, which makes this object each
 * child's listener. runChildren submits the children to a four-thread pool and blocks on a latch
 * that onComplete counts down from the child threads. The first failure is kept in a shared field,
 * passed to onError, and turned into a failed result once the wait ends.
 */
package com.sina.weibochaohua.composer.send.operation;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.response.PicWrapperSendResult;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CompositeOperation extends ExtraOperation implements BaseOperation.OperationListener {
    protected PageContext appContext;
    protected DraftStruct draft;
    private CountDownLatch latch;
    private SendException exception;
    private ExecutorService executor;
    private ArrayList<ExtraOperation> childOperations;

    public CompositeOperation(Accessory accessory,PageContext appContext,DraftStruct draft) {
        super(accessory, draft);
        this.appContext = appContext;
        childOperations = new ArrayList<>();
        executor = Executors.newFixedThreadPool(4);
        this.draft = draft;
        // Called last so that appContext, draft and the child list already exist when a subclass
        // builds its children; fields declared in the subclass itself are not yet set at this
        // point.
        createChildOperations();
    }

    @Override
    public PublishResult doTask() {
        return runChildren();
    }

    protected abstract void onError(SendException exception);

    public abstract void createChildOperations();

    public ArrayList<ExtraOperation> getChildOperations() {
        return childOperations;
    }

    public PicWrapperSendResult runChildren() {
        Logger.info("Composer", "BaseWrapper.doTask()");
        ArrayList<ExtraOperation> childs = getChildOperations();
        if (childs != null && childs.size() > 0) {
            int size = childs.size();
            latch = new CountDownLatch(size);
            try {
                // A child's count drops only through onComplete, so each child must return from
                // doTask for the wait to end.
                for (int i = 0; i < size; i++) {
                    executor.submit(childs.get(i));
                }
                // A failing child records its exception and releases every remaining count, so this
                // wait ends once all children have reported or one of them has failed.
                latch.await();
            } catch (Exception e) {
                exception = new SendException("任务中断");
            }
            // The pool is shut down after one run, so each instance runs its children only once.
            executor.shutdown();
            if (exception != null) {
                PicWrapperSendResult result = new PicWrapperSendResult();
                result.success = false;
                result.setException(exception);
                return result;
            }
        }
        // Null means there were no children or none of them failed.
        return null;
    }

    public void addChildOperation(ExtraOperation operation) {
        operation.setListener(this);
        childOperations.add(operation);
    }

    @Override
    public void onComplete(PublishResult result, BaseOperation operation) {
        // 子任务失败时停止其余子任务，否则计数
        if (result != null && result.getException() != null) {
            onError(result.getException());
            exception = result.getException();
            // Draining the whole count wakes runChildren at once instead of waiting for the other
            // children; shutdownNow then interrupts those still running.
            while (latch.getCount() > 0) {
                latch.countDown();
            }
            executor.shutdownNow();
        } else {
            latch.countDown();
        }
    }
}
