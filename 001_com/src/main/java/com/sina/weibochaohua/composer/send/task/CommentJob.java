/*
 * Sends a comment. Its main operation is a SendDraftOperation built from the payload and
 * statistics. On the main thread it shows a fixed success toast after the base class deletes the
 * draft. On failure it shows the server's error message when one is present, and otherwise a fixed
 * failure text.
 */
package com.sina.weibochaohua.composer.send.task;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.operation.SendDraftOperation;

public class CommentJob extends BaseSendJob {

    public CommentJob(PageContext context, String jobId) {
        super(context, jobId);
    }

    @Override
    protected void addSpecificOperation() {
        // 发送评论
        SendDraftOperation sendWeiboOperation = new SendDraftOperation();
        sendWeiboOperation.setParams(draft, context, statistic);
        addOperation(sendWeiboOperation);
    }

    @Override
    protected void onSendSuccess(){
        super.onSendSuccess();
        ToastUtils.showShort("评论成功");
    }

    @Override
    protected void onSendFailed(SendException e){
        super.onSendFailed(e);
        String msg = "评论失败";
        // The exception's own message is preferred, and the fixed text is used only when there is
        // no exception or its message is empty.
        if(e != null && !TextUtils.isEmpty(e.getErrorMessage())){
            msg = e.getErrorMessage();
        }
        ToastUtils.showShort(msg);
    }
}
