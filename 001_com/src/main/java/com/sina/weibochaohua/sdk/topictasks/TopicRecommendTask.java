/*
 * Loads topic recommendations in an ExtendedAsyncTask and reports the outcome to a ResultCallback.
 * onPreExecute marks the task running and calls onStart. doInBackground fetches and parses the
 * response, catching any failure into error. onPostExecute and onCancelled clear the flag and
 * report success, error or cancel. The Context is held weakly, and each callback is skipped once
 * it is gone.
 */
package com.sina.weibochaohua.sdk.topictasks;

import android.content.Context;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.sdk.models.TopicRecommend;

import java.lang.ref.WeakReference;

public class TopicRecommendTask<Params, Progress, CallBackData>  extends ExtendedAsyncTask<Params, Progress, CallBackData> {

    protected ResultCallback<CallBackData> callback;

    protected WeakReference<Context> contextRef;

    protected boolean running = false;

    protected Throwable error;

    public TopicRecommendTask(Context context, ResultCallback<CallBackData> callBack) {
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callBack;
    }

    @Override
    protected CallBackData doInBackground(Params... params) {

        // The request is built from the application context rather than the caller's, so it does
        // not rely on the weakly held Context still existing.
        RequestImpl.RequestBuilder rb = new RequestImpl.RequestBuilder(new FallbackPageContext((AppContext) CommonUtils.getAppContext()))
                .resetRequestType().setHostCode(1007)
                .setUrl("https://api.example/topic/recommend");
        NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
        TopicRecommend topicListInfo = null;

        try {
            String topicListStr = netWorkManager.execute(rb.build()).getBody();
            topicListInfo = new TopicRecommend(topicListStr);

        } catch (Throwable throwable) {
            error = throwable;
            throwable.printStackTrace();
        }

        // On failure this returns null with error set. Because the cast is unchecked, the callback
        // receives a TopicRecommend whatever type CallBackData names.
        return (CallBackData) topicListInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If the Context is already gone, running stays false and onStart is not called.
        Context context = contextRef.get();
        if (context != null) {
            running = true;
            if (callback != null) {
                callback.onStart();
            }
        }

    }

    @Override
    protected void onPostExecute(CallBackData result) {
        super.onPostExecute(result);
        running = false;
        Context context = contextRef.get();
        if (context != null) {
            // A stored error wins over the result, so a failed fetch calls onError with the
            // Throwable rather than onSuccess with null.
            if (error != null) {
                if (callback != null) {
                    callback.onError(error);
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        Context context = contextRef.get();
        if (context != null) {
            if (callback != null) {
                callback.onCancel();
            }

        }
    }

    public boolean isRunning() {
        return running;
    }
}
