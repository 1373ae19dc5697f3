/*
 * Bound service that exposes the SendManager binder and hands each incoming call to a
 * SendDispatcherImpl, which receives this service as its context in onCreate. The binder's method
 * names do not match the dispatcher calls: saveDraft runs sendForward, publishDraft runs
 * sendComment and cancelDraft runs sendReplyComment, matching the renaming done in
 * SendManagerClient.
 */
package com.sina.weibochaohua.composer.send;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.base.BaseService;
import com.sina.weibo.wcff.process.ProcessUtils;
import com.sina.weibochaohua.composer.send.job.SendDispatcherImpl;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

public class SendManagerService extends BaseService {

    /**
     * Counts onCreate, onRebind and onStartCommand calls; onBind does not add to it.
     */
    public int eventCount = 0;
    private SendManagerBinder binder;
    private SendDispatcherImpl sender;

    public SendManagerService() {
        binder = new SendManagerBinder();
        sender = new SendDispatcherImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Logs which process the bind is served in.
        Logger.log("weibo", "onBind  " + ProcessUtils.getProcessName(android.os.Process.myPid()));
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        ++eventCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ++eventCount;
        // The dispatcher gets its context here rather than in the constructor, because the
        // service's base context is attached only before onCreate.
        sender.setContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ++eventCount;
        return super.onStartCommand(intent, flags, startId);
    }

    private class SendManagerBinder extends SendManager.SendManagerStub {

        @Override
        public void sendDraft(SendPayload payload, boolean preSend, Bundle param, DraftStruct struct) {
            sender.sendWeibo(payload, preSend, param, struct);
        }

        @Override
        public void saveDraft(SendPayload payload, Bundle param, DraftStruct struct) {
            sender.sendForward(payload, param, struct);
        }

        @Override
        public void publishDraft(SendPayload payload, Bundle param, DraftStruct struct) {
            sender.sendComment(payload, param, struct);
        }

        @Override
        public void cancelDraft(SendPayload payload, Bundle param, DraftStruct struct) {
            sender.sendReplyComment(payload, param, struct);
        }
    }
}
