/*
 * Shields a status within its topic by posting the status id and topic id to the shield endpoint
 * on a background thread. The same status is returned whether or not the call throws, and errors
 * are kept in the inherited error field. The nested ShieldCallBack is a ready-made ResultCallback
 * typed on Status, matching what doInBackground returns. On success it shows the shielded toast
 * and posts a StatusHolder wrapping the status on the shared bus; on error it shows the failure
 * toast.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import android.content.Context;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.card.supertopic.models.StatusHolder;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.ContextBoundTask;
import com.sina.weibochaohua.sdk.models.Status;

public class ShieldStatusTask<Params, Progress, CallBackData> extends ContextBoundTask<Params, Progress, CallBackData> {

    private com.sina.weibochaohua.sdk.models.Status blog;

    public ShieldStatusTask(Context context, com.sina.weibochaohua.sdk.models.Status blog, ResultCallback callBack) {
        super(context, callBack);
        this.blog = blog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder((PageContext) contextRef.get()).resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://chaohua.weibo.cn/operation/statuses/shield");
            // Both id and topic_id are read from the status without a null check, so a null status
            // ends in the catch block with the error set and null returned.
            builder.addBodyParam("id", blog.id);
            builder.addBodyParam("topic_id", blog.topic_id);
            NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            // The reply is not read; success means only that executeCached returned without
            // throwing.
            netWorkManager.executeCached(builder.build());
            return blog;
        } catch (Throwable e) {
            error = e;
            return blog;
        }
    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
    }

    public static class ShieldCallBack implements ResultCallback<com.sina.weibochaohua.sdk.models.Status>{

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(com.sina.weibochaohua.sdk.models.Status status) {
            ToastUtils.showShortResId(R.string.mblog_shielded);
            // Posting on the shared bus lets subscribers elsewhere learn which status was
            // shielded; no subscriber is registered in this class.
            SharedBus.getBus().post(new StatusHolder(status));
        }

        @Override
        public void onError(Throwable error) {
            // Only a toast is shown on error; nothing is posted on the bus.
            ToastUtils.showShortResId(R.string.mblog_shield_failed);
        }

        @Override
        public void onCancel() {
        }
    }
}
