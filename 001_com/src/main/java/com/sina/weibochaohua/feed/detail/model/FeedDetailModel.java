/*
 * Keeps a Context that must not be null, and handles each received Status by submitting a Runnable
 * to the shared AsyncTaskManager, which runs off the calling thread.
 */
package com.sina.weibochaohua.feed.detail.model;

import android.content.Context;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibochaohua.feed.detail.DetailWeiboContract;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.Status;

/**
 * description: 微博详情数据逻辑类
 */
public class FeedDetailModel implements DetailWeiboContract.StatusCallback {
    private Context appContext;

    public FeedDetailModel(Context appContext) {
        this.appContext = NullSafety.requireNonNull(appContext);
    }

    @Override
    public void onStatusReceived(final Status blog) {
        AsyncTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
