/*
 * Sends a forward. Its main operation is a SendScheduledOperation built from the payload and
 * statistics. After the base handling of the draft, success shows a fixed toast. Failure shows the
 * exception's message, or fixed text when there is none.
 */
package com.sina.weibochaohua.composer.send.task;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.operation.SendScheduledOperation;

public class ForwardJob extends BaseSendJob{

    public ForwardJob(PageContext context, String jobId) {
        super(context, jobId);
    }

    @Override
    protected void addSpecificOperation() {
        // 转发微博
        SendScheduledOperation operation = new SendScheduledOperation();
        operation.setParams(draft, context, statistic);
        addOperation(operation);
    }

    @Override
    protected void onSendSuccess(){
        super.onSendSuccess();
        ToastUtils.showShort("转发成功");
    }

    @Override
    protected void onSendFailed(SendException e){
        super.onSendFailed(e);
        String msg = "转发失败";
        if(e != null && !TextUtils.isEmpty(e.getErrorMessage())){
            msg = e.getErrorMessage();
        }
        ToastUtils.showShort(msg);
    }
}
