/*
 * Runs WeiboPoster.sendReplyComment as a main operation with the payload, page context and
 * statistics bundle stored by setParams, converting a SendException into a failed WeiboSendResult.
 */
package com.sina.weibochaohua.composer.send.operation;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.composer.send.response.PublishResult;
import com.sina.weibochaohua.composer.send.response.WeiboSendResult;
import com.sina.weibochaohua.composer.send.transfer.WeiboPoster;

/**
 * Posts a reply to a comment. The result is null on success and holds the exception on failure.
 */
public class SendForwardOperation extends MainOperation {
    private PageContext appContext;
    private Bundle statistic;
    private SendPayload draft;

    /**
     * Set these before execute runs; doTask has no other source for its arguments.
     */
    public void setParams(SendPayload draft, PageContext appContext, Bundle statistic) {
        this.draft = draft;
        this.appContext = appContext;
        this.statistic = statistic;
    }

    @Override
    public PublishResult doTask() {
        // Only the catch assigns a result, so a failure yields success false plus the exception
        // for the listener to inspect.
        WeiboSendResult result = null;
        try {
            WeiboPoster.sendReplyComment(draft, appContext, statistic);
        } catch (SendException e) {
            result = new WeiboSendResult();
            result.success = false;
            result.setException(e);
        }
        return result;
    }
}
