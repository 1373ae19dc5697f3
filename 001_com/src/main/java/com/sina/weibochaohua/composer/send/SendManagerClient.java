/*
 * Caller-side dispatcher that binds to SendManagerService and forwards each send request over the
 * SendManager binder interface. connect must run before any send. A send made before
 * onServiceConnected has stored the interface fails and is handled like any other failure: the
 * error message goes onto the draft struct and the draft is marked unread.
 */
package com.sina.weibochaohua.composer.send;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.job.SendDispatcherBase;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.DraftStruct;

public class SendManagerClient extends SendDispatcherBase {

    /**
     * Null until onServiceConnected runs, then set from the binder the service hands back.
     */
    private SendManager sendManager;
    private ServiceConnection connection;
    private PageContext context;

    public SendManagerClient() {
        connection = new SendServiceConnection();
    }

    /**
     * Binding is asynchronous, so sendManager is not yet usable on return; the context is kept for
     * unbinding and for marking drafts after errors.
     */
    public void connect(PageContext context) {
        Intent intent = new Intent();
        intent.setClass(context.getActivity(), SendManagerService.class);
        context.getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        this.context = context;
    }

    /**
     * Uses the context saved by connect, so it must follow a connect call.
     */
    public void disconnect() {
        context.getActivity().unbindService(connection);

    }

    @Override
    public void sendWeibo(SendPayload payload, boolean preSend, Bundle param, DraftStruct struct) {
        // Routed as sendDraft, which the service maps back to its dispatcher's sendWeibo.
        try {
            sendManager.sendDraft(payload, preSend, param, struct);
        } catch (Exception e) {
            if (struct != null) {
                if (e != null) {
                    struct.setErrorInfo(e.getMessage());
                }
                DraftModel.markDraftUnread(context, struct);
            }
        }
    }

    @Override
    public void sendComment(SendPayload payload, Bundle param, DraftStruct struct) {
        try {
            // Sent as publishDraft, which the service turns into sendComment.
            sendManager.publishDraft(payload, param, struct);
        } catch (Exception e) {
            if (struct != null) {
                if (e != null) {
                    struct.setErrorInfo(e.getMessage());
                }
                DraftModel.markDraftUnread(context, struct);
            }
        }
    }

    @Override
    public void sendReplyComment(SendPayload payload, Bundle param, DraftStruct struct) {
        try {
            // Sent as cancelDraft, which the service turns into sendReplyComment.
            sendManager.cancelDraft(payload, param, struct);
        } catch (Exception e) {
            if (struct != null) {
                if (e != null) {
                    struct.setErrorInfo(e.getMessage());
                }
                DraftModel.markDraftUnread(context, struct);
            }
        }
    }

    @Override
    public void sendForward(SendPayload payload, Bundle param, DraftStruct struct) {
        try {
            // Sent as saveDraft, which the service turns into sendForward.
            sendManager.saveDraft(payload, param, struct);
        } catch (Exception e) {
            if (struct != null) {
                if (e != null) {
                    struct.setErrorInfo(e.getMessage());
                }
                DraftModel.markDraftUnread(context, struct);
            }
        }
    }

    private class SendServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Yields the service object itself when bound in the same process, otherwise a
                // proxy.
                sendManager = SendManager.SendManagerStub.asInterface(service);
            } catch (Exception e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
