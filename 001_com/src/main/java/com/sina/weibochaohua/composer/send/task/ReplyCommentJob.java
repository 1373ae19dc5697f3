/*
 * Sends a reply to a comment. Its main operation is a SendForwardOperation built from the payload
 * and statistics. The draft handling is left to the base class, and this class only adds a fixed
 * success toast and a failure toast that prefers the exception's message.
 */
package com.sina.weibochaohua.composer.send.task;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.operation.SendForwardOperation;

public class ReplyCommentJob extends BaseSendJob{

    public ReplyCommentJob(PageContext context, String jobId) {
        super(context, jobId);
    }

    @Override
    protected void addSpecificOperation() {
        //回复
        SendForwardOperation operation = new SendForwardOperation();
        operation.setParams(draft, context, statistic);
        addOperation(operation);
    }

    @Override
    protected void onSendSuccess(){
        super.onSendSuccess();
        ToastUtils.showShort("回复成功");
    }

    @Override
    protected void onSendFailed(SendException e){
        super.onSendFailed(e);
        String msg = "回复失败";
        if(e != null && !TextUtils.isEmpty(e.getErrorMessage())){
            msg = e.getErrorMessage();
        }
        ToastUtils.showShort(msg);
    }
}
