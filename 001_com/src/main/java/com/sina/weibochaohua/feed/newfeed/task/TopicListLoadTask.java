/*
 * Loads the home topic list in the background by requesting the home topic endpoint and reading
 * the info string field from the JSON reply. A TopicListInfo is built from that string.
 * doInBackground only casts its params and delegates to fetchTopicList. A missing or empty info
 * field yields null, and any throwable is stored in the error field with null returned.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.RunningContextTask;
import com.sina.weibochaohua.sdk.models.TopicListInfo;

import org.json.JSONObject;

public class TopicListLoadTask extends RunningContextTask {

    @Override
    protected Object doInBackground(Object[] params) {
        // The incoming array is cast to Void[] and passed through; fetchTopicList does not use it.
        return fetchTopicList((Void[]) params);
    }

    public TopicListLoadTask(PageContext context, ResultCallback callBack) {
        super(context, callBack);
    }

    protected TopicListInfo fetchTopicList(Void... params) {
        TopicListInfo topicListInfo = null;
        try {
            // Only the URL is set on this builder, with no host code and no request type reset,
            // unlike the operation tasks.
            RequestImpl requestParam = new RequestImpl.RequestBuilder((PageContext) contextRef.get()).setUrl("https://chaohua.weibo.cn/home/topic").build();
            NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            String jsonStr = netWorkManager.execute(requestParam).getMessage();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string when info is absent, which the check below treats
            // the same as an empty value.
            String content = jsonObject.optString("info");
            if (!TextUtils.isEmpty(content)){
                topicListInfo = new TopicListInfo(content);
            }
        } catch (Throwable e) {
            error = e;
        }
        return topicListInfo;
    }
}
