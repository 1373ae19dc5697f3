/*
 * Runs one send as an ordered queue of operations on a single background thread and reports the
 * outcome on the main thread. initJob stores the payload and statistics, and setDraftStruct
 * supplies the local draft that operations and callbacks update. doSend then builds the picture
 * and video upload operations, appends the subclass's main operation, moves extra operations ahead
 * of main ones, and submits them all. Each operation reports through onComplete. A failure stops
 * the queue and is posted as a failure message. Completion of a main operation is posted as
 * success, which deletes the local draft, while a failure marks the draft unread with the error
 * text.
 */
package com.sina.weibochaohua.composer.send.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.operation.BaseOperation;
import com.sina.weibochaohua.composer.send.operation.SendPicGroupOperation;
import com.sina.weibochaohua.composer.send.operation.SendVideoOperation;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseSendJob extends JobBase implements BaseOperation.OperationListener{

    /**
     * Created in initJob and filled by doSend. Because the executor has a single thread,
     * operations run one at a time in list order.
     */
    protected ArrayList<BaseOperation> operations;

    protected Bundle statistic;

    protected SendPayload draft;

    /**
     * Must be set through setDraftStruct before doSend, because the picture and video operations
     * receive it when they are created, and the result callbacks update or delete it.
     */
    protected DraftStruct draftStruct;//草稿

    private ExecutorService executor;

    public BaseSendJob(PageContext context, String jobId) {
        super(context, jobId);
    }

    @Override
    public void initJob(SendPayload jobInfo, Bundle statistic) {
        Logger.debug("Composer", "BaseJob.initJob()");
        this.draft = jobInfo;
        this.jobId = jobInfo.uuid;
        this.operations = new ArrayList<>();
        this.statistic = statistic;
    }

    @Override
    public void setDraftStruct(DraftStruct struct) {
        draftStruct = struct;
    }

    @Override
    public void setDraft(SendPayload info) {

    }

    @Override
    protected final void createOperations() {
        Logger.debug("Composer", "BaseJob.createOperation()");
        addPicOperation();
        addVideoOperation();
    }

    @Override
    public final void doSend() {
        Logger.debug("Composer", "BaseJob.doSend()");
        // Uploads are created first, then the subclass's main operation is appended, and the sort
        // runs last so it sees every operation.
        createOperations();
        addSpecificOperation(); // 微博相关
        sortOperations();

        // 开始发送操作
        if (operations != null && operations.size() > 0) {
            // A single-thread executor runs submitted tasks one at a time in submission order, so
            // the sorted order is the execution order.
            executor = Executors.newSingleThreadExecutor();
            // sendError is checked before each submission. An error reported before the loop ends
            // stops further operations from being queued.
            for (int i = 0; i < operations.size() && sendError == null; i++) {
                operations.get(i).setListener(this); // 添加listener
                executor.submit(operations.get(i));
            }
        }
    }

    @Override
    public final void cancelSend(){

    }


    /**
     * Adds one group upload for the type-0 accessory, which is cast to PicAccessory, and only when
     * it holds at least one picture.
     */
    protected void addPicOperation() {
        if(draft != null) {
            Accessory acc = draft.getAccessoryByType(0);
            if(acc != null) {
                PicAccessory picAccessory = (PicAccessory)acc;

                if(picAccessory != null){
                    ArrayList<PicInfo> pics = picAccessory.getPicInfos();
                    if(pics != null && pics.size() > 0) {
                        SendPicGroupOperation sendPicWrapper = new SendPicGroupOperation(picAccessory, context, draftStruct);
                        operations.add(sendPicWrapper);
                    }
                }
            }
        }
    }


    /**
     * Uses the first type-5 accessory, cast to VideoAccessory, and adds an upload only when it has
     * a PicInfo. The payload's accessory list must be non-null.
     */
    protected void addVideoOperation() {
        if(draft != null) {
            ArrayList<Accessory> list = draft.getAccessories();
            VideoAccessory acc = null;
            for(Accessory a: list){
                if(a.getType() == 5){
                    acc = (VideoAccessory) a;
                    break;
                }
            }
            if(acc != null && acc.getPicInfo() != null){
                SendVideoOperation videoUploadTask = new SendVideoOperation(acc, draftStruct);
                videoUploadTask.setAppContext(context);
                operations.add(videoUploadTask);
            }
        }
    }

    protected void addOperation(BaseOperation operation) {
        operations.add(operation);
    }

    protected abstract void addSpecificOperation();

    /**
     * 次要Operation排列在主要Operation前面
     */
    private void sortOperations() {
        if(operations == null || operations.size() <= 0)
            return;
        BaseOperation temp;
        for(int i = 0; i < operations.size(); i++) {
            for(int j = i + 1; j < operations.size(); j++) {
                if(operations.get(i).getOperationType() == BaseOperation.OperationType.OPERATION_MAIN && operations.get(j).getOperationType() == BaseOperation.OperationType.OPERATION_EXTRA){
                    temp = operations.get(i);
                    operations.set(i, operations.get(j));
                    operations.set(j, temp);
                    break;
                }
            }
        }
    }

    /**
     * Written in onComplete and read by the submit loop in doSend.
     */
    private SendException sendError; // 标志发送失败的错误信息

    /**
     * Bound to the main looper, so success, failure and all-finished callbacks, and the
     * subclasses' toasts, run on the UI thread. Message 0 means success, 1 means failure with the
     * PublishResult under "error", and 2 means all finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    onSendSuccess();
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    PublishResult pr = (PublishResult)bundle.getSerializable("error");
                    SendException e = pr.getException();
                    onSendFailed(e);
                    break;
                case 2:
                    onAllFinished();
                    break;
            }
        }
    };

    /**
     * Removes the stored local draft once the main operation has succeeded.
     */
    protected void onSendSuccess(){
        DraftModel.deleteDraft(context, draftStruct);
    }

    /**
     * 发送结束时调用
     */
    protected void onAllFinished(){

    }

    /**
     * Keeps the draft and marks it unread, storing the error message when there is one. With no
     * draftStruct it does nothing.
     */
    protected void onSendFailed(SendException e){
        if (draftStruct != null) {
            if(e != null){
                draftStruct.setErrorInfo(e.getErrorMessage());
            }
            DraftModel.markDraftUnread(context, draftStruct);
        }
    }

    @Override
    public void onComplete(PublishResult result, BaseOperation oper) {

        Logger.debug("Composer", "BaseJob.onOperationFinish()");
        if (result != null && result.getException() != null) {
            sendError = result.getException();
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("error", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
            // onAllFinished is called directly on the calling thread here, not through the
            // handler. shutdownNow then interrupts the running operation and drops any still
            // queued.
            onAllFinished();
            executor.shutdownNow();
        } else {
            // 主要微博操作成功才算发送成功
            if (oper!=null && oper.getOperationType() == BaseOperation.OperationType.OPERATION_MAIN) {
                handler.sendEmptyMessage(0);
                onAllFinished();
            }
        }
    }
}
