/*
 * Publishes a post. Its main operation is a SendWeiboOperation, and success or failure is reported
 * with a toast after the base class deletes the draft or marks it unread with the error.
 */
package com.sina.weibochaohua.composer.send.task;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.operation.SendWeiboOperation;

public class PublishJob extends BaseSendJob {
    /**
     * 构造方法
     *
     * @param jobId   Job的唯一ID
     */
    public PublishJob(PageContext context, String jobId) {
        super(context, jobId);
    }

    @Override
    protected void addSpecificOperation(){
        // 发送普通微博
        SendWeiboOperation sendWeiboOperation = new SendWeiboOperation();
        sendWeiboOperation.setParams(draft, context, statistic);
        // This adds to the list directly rather than through addOperation. The effect is the same:
        // the main operation is appended after any uploads.
        operations.add(sendWeiboOperation);
    }

    @Override
    protected void onSendSuccess(){
        super.onSendSuccess();
        ToastUtils.showShort("发布成功");
    }

    @Override
    protected void onSendFailed(SendException e){
        super.onSendFailed(e);
        String msg = "发布失败";
        // A non-empty exception message replaces the fixed failure text.
        if(e != null && !TextUtils.isEmpty(e.getErrorMessage())){
            msg = e.getErrorMessage();
        }
        ToastUtils.showShort(msg);
    }
}
