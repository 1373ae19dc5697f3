/*
 * Turns send requests into job objects and starts them. Posts go through SendJobManager, so a job
 * already registered for the payload's uuid is reused. Comments, replies and forwards always get a
 * new job that is started at once and never registered. setContext must be called before any send,
 * because every job is built with the stored page context.
 */
package com.sina.weibochaohua.composer.send.job;

import android.os.Bundle;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.task.CommentJob;
import com.sina.weibochaohua.composer.send.task.ForwardJob;
import com.sina.weibochaohua.composer.send.task.JobBase;
import com.sina.weibochaohua.composer.send.task.PublishJob;
import com.sina.weibochaohua.composer.send.task.ReplyCommentJob;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

public class SendDispatcherImpl implements SendDispatcher {

    /**
     * Page context handed to each job constructor. It stays null until setContext is called.
     */
    private PageContext context;

    public void setContext(PageContext context) {
        this.context = context;
    }

    @Override
    public void sendWeibo(SendPayload draft, boolean isPreSend, Bundle extras, DraftStruct draftStruct) {
        SendJobManager sendJobManager = SendJobManager.getInstance();
        if (draft != null) {
            // A job registered earlier under the same uuid is reused, keeping its original initJob
            // data and draft struct.
            JobBase job = sendJobManager.getJob(draft.uuid);
            if (job == null) {
                job = new PublishJob(context, draft.uuid);
                job.initJob(draft, extras);
                job.setDraftStruct(draftStruct);
            }
            // addJob keeps the first job stored for an id, so registering a reused job again
            // leaves the map unchanged.
            sendJobManager.addJob(job);
            // For a pre-send the job takes the newest draft and is cancelled rather than sent.
            // Otherwise doSend starts it.
            if (isPreSend) {
                job.setDraft(draft);
                job.cancelSend();
            } else {
                sendJobManager.addJob(job);
                job.doSend();
            }

        }
    }

    @Override
    public void sendComment(SendPayload draft, Bundle extras, DraftStruct draftStruct) {
        // The payload is dereferenced directly here, so it must not be null, unlike sendWeibo,
        // which skips a null draft.
        CommentJob commentWeiboJob = new CommentJob(context, draft.uuid);
        commentWeiboJob.initJob(draft, extras);
        commentWeiboJob.setDraftStruct(draftStruct);
        commentWeiboJob.doSend();
    }

    @Override
    public void sendReplyComment(SendPayload draft, Bundle extras, DraftStruct draftStruct) {
        ReplyCommentJob replyCommentWeiboJob = new ReplyCommentJob(context, draft.uuid);
        replyCommentWeiboJob.initJob(draft, extras);
        replyCommentWeiboJob.setDraftStruct(draftStruct);
        replyCommentWeiboJob.doSend();
    }

    @Override
    public void sendForward(SendPayload draft, Bundle extras, DraftStruct draftStruct) {
        ForwardJob forwardWeiboJob = new ForwardJob(context, draft.uuid);
        forwardWeiboJob.initJob(draft, extras);
        forwardWeiboJob.setDraftStruct(draftStruct);
        forwardWeiboJob.doSend();
    }

}
