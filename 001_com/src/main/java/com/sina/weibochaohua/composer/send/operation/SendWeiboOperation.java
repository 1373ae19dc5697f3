/*
 * Publishes the stored payload with WeiboPoster.sendWeibo as a main operation; doTask delegates to
 * sendWeibo, which wraps the outcome in a WeiboSendResult.
 */
package com.sina.weibochaohua.composer.send.operation;

import android.os.Bundle;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.composer.send.response.WeiboSendResult;
import com.sina.weibochaohua.composer.send.transfer.WeiboPoster;

public class SendWeiboOperation extends MainOperation {
    private PageContext appContext;
    private Bundle statistic;
    private SendPayload draft;

    @Override
    public PublishResult doTask() {
        return sendWeibo();
    }

    /**
     * Must run before doTask, since sendWeibo reads only these fields.
     */
    public void setParams(SendPayload draft, PageContext appContext, Bundle statistic) {
        this.draft = draft;
        this.appContext = appContext;
        this.statistic = statistic;
    }

    public WeiboSendResult sendWeibo() {
        Logger.info("Composer", "SendWeiboOperation.doTask()");
        WeiboSendResult result;
        try {
            WeiboPoster.sendWeibo(draft, appContext, statistic);
            // Unlike the other send operations shown, success also returns a fresh result, so a
            // listener cannot take null to mean success here; only the catch sets success false.
            result = new WeiboSendResult();
        } catch (SendException e) {
            result = new WeiboSendResult();
            result.success = false;
            result.setException(e);
        }
        return result;
    }
}
