/*
 * The contract every send job follows. A job is created with a page context and an id, receives
 * its payload and statistics in initJob and its local draft in setDraftStruct, and then starts
 * with doSend, which builds its operations through createOperations.
 */
package com.sina.weibochaohua.composer.send.task;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

public abstract class JobBase {

    /**
     * Job的唯一ID
     */
    public String jobId;

    protected PageContext context;

    public JobBase(PageContext context, String jobId) {
        this.context = context;
        this.jobId = jobId;
    }

    public abstract void setDraftStruct(DraftStruct struct);

    public abstract void setDraft(SendPayload jobInfo);

    public abstract void initJob(SendPayload jobInfo, Bundle statistic);

    /**
     * 创建发送所需的Operation
     */
    protected abstract void createOperations();

    public abstract void doSend();

    public abstract void cancelSend();

}
