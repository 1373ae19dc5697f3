/*
 * Loads the default topic suggestions, with no keyword, on a background thread and gives the
 * callback a filtered list with a result code. fetchTopics posts type=all with a host code to the
 * suggest endpoint, keeps the entries of the "topics" array that have both title and send_content,
 * and may put first a header built from the top-level title. deliverResult turns that into 0, 1 or
 * 2, using fetchFailed to tell a thrown exception from an empty answer.
 */
package com.sina.weibochaohua.composer.page.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.composer.page.callback.TopicSearchCallback;
import com.sina.weibochaohua.composer.page.topic.TopicSearchActivity;
import com.sina.weibochaohua.composer.page.topic.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键词联想、热门话题
 */
public class TopicSuggestTask extends ExtendedAsyncTask<Object, Void, List<TopicInfo>> {

    private TopicSearchActivity  activity;
    private TopicSearchCallback callback;
    /**
     * Set only in the catch block of fetchTopics, on the background thread, and read by
     * deliverResult on the main thread.
     */
    private boolean fetchFailed;

    public TopicSuggestTask(TopicSearchActivity activity, TopicSearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //request started
    }

    @Override
    protected List<TopicInfo> doInBackground(Object... params) {
        return fetchTopics(params);
    }

    @Override
    protected void onPostExecute(List<TopicInfo> result) {
        deliverResult(result);
    }

    /**
     * onStart is called first, then onResult with 0 and a non-empty list, 2 when fetching threw,
     * or 1 when the result is otherwise null or empty.
     */
    protected void deliverResult(List<TopicInfo> result) {

        super.onPostExecute(result);
        // request finished
        callback.onStart();

        // result codes: 0 results found, 1 failed or empty, 2 exception
        if (result == null) {
            //TODO show fail or retry view
            callback.onResult(fetchFailed ? 2 : 1, null);
        } else if (result != null && result.size() != 0) {
            // Reached with any list of size one or more, including one that holds just the header.
            callback.onResult(0, result);
        } else {
            //TODO show empty view
            callback.onResult(1, null);
        }
    }

    protected List<TopicInfo> fetchTopics(Object... params) {

        List<TopicInfo> topicInfoList = null;
        try {

            Bundle urlParams = new Bundle();
            urlParams.putString("type", "all");

            NetworkManager netWorkManager = activity.getAppCore().getManager(NetworkManager.class);

            // setHostCode(1007) is applied here as in the topic search request; the super topic
            // suggest request sets none.
            RequestImpl request = new RequestImpl.RequestBuilder(activity)
                    .addCommonParams().setHostCode(1007).setUrl("https://api.example/suggest/topic")
                    .addParams(urlParams).build();

            Response response = netWorkManager.execute(request);
            String jsonStr = response.getBody();
            // Throws for a null, empty or non-JSON body, which the catch reports as code 2.
            JSONObject json = new JSONObject(jsonStr);

            if (json == null) {
                topicInfoList = null;
            } else {
                String suggestionTitle = json.optString("title");
                // optString gives "" for a missing title, so no header is added in that case.
                JSONArray topicInfoListJson = json.optJSONArray("topics");


                if (topicInfoListJson == null) {
                    topicInfoList = null;
                } else {
                    String topicInfoListJsonStr = topicInfoListJson.toString();
                    if (TextUtils.isEmpty(topicInfoListJsonStr)) {
                        topicInfoList = null;
                    } else {
                        Gson gson = new Gson();
                        // Gson fills each TopicInfo from the array; an empty array gives an empty
                        // list and code 1 unless a header is added.
                        List<TopicInfo> tempList = gson.fromJson(topicInfoListJsonStr, new TypeToken<List<TopicInfo>>() {
                        }.getType());
                        topicInfoList = new ArrayList<TopicInfo>();

                        for (TopicInfo mTopicInfo : tempList) {
                            if (mTopicInfo == null || TextUtils.isEmpty(mTopicInfo.title) || TextUtils.isEmpty(mTopicInfo.send_content)) {
                                continue;
                            }
                            topicInfoList.add(mTopicInfo);
                        }
                        tempList.clear();
                        // Example: title "Trending" with entries [A, B, C], where C lacks a title,
                        // gives [header, A, B].
                        if (!TextUtils.isEmpty(suggestionTitle)) {
                            TopicInfo mTopicInfo = new TopicInfo();
                            mTopicInfo.suggestionTitle = suggestionTitle;
                            topicInfoList.add(0, mTopicInfo);
                        }
                    }
                }
            }

        } catch (Throwable e) {

            e.printStackTrace();
            // Recorded here; deliverResult reports code 2 for the returned null on the UI thread.
            fetchFailed = true;
            // Returning null here, with fetchFailed set, is how a failure reaches deliverResult.
            return null;
        }

        return topicInfoList;
    }

}
