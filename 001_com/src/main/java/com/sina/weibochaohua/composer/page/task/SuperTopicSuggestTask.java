/*
 * Loads the default super topic suggestions, with no keyword, on a background thread and passes
 * them to the search page's callback with a result code. fetchSuperTopics sends type=all to the
 * suggest endpoint, keeps the entries of the "super_topics" array that have both title and
 * send_content, and may put a header entry first. deliverResult then maps the list to 0 when it is
 * non-empty, 1 when it is null or empty, and 2 when requestFailed was set by a thrown exception.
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
import com.sina.weibochaohua.composer.page.callback.SuperTopicSearchCallback;
import com.sina.weibochaohua.composer.page.supertopic.SuperTopicSearchActivity;
import com.sina.weibochaohua.composer.page.supertopic.bean.SuperTopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索关键词联想、热门超话
 */
public class SuperTopicSuggestTask extends ExtendedAsyncTask<Object, Void, List<SuperTopicInfo>> {

    private SuperTopicSearchActivity  activity;
    private SuperTopicSearchCallback callback;
    /**
     * Written by the catch block in fetchSuperTopics and read by deliverResult; nothing resets it.
     */
    private boolean requestFailed;

    public SuperTopicSuggestTask(SuperTopicSearchActivity activity, SuperTopicSearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //request started
    }

    @Override
    protected List<SuperTopicInfo> doInBackground(Object... params) {
        return fetchSuperTopics(params);
    }

    @Override
    protected void onPostExecute(List<SuperTopicInfo> result) {
        deliverResult(result);
    }

    /**
     * onStart is called first, then onResult with 0 and a non-empty list, or 1 when the result is
     * null or empty, or 2 when the request threw.
     */
    protected void deliverResult(List<SuperTopicInfo> result) {

        // The base handler runs first, then onStart, then a single onResult call.
        super.onPostExecute(result);
        // request finished
        callback.onStart();

        // result codes: 0 results found, 1 failed or empty, 2 exception
        if (result == null) {
            //TODO show fail or retry view
            callback.onResult(requestFailed ? 2 : 1, null);
        } else if (result != null && result.size() != 0) {
            // Code 0 always comes with a non-null list of at least one entry, which may be only
            // the header.
            callback.onResult(0, result);
        } else {
            //TODO show empty view
            callback.onResult(1, null);
        }
    }

    protected List<SuperTopicInfo> fetchSuperTopics(Object... params) {

        List<SuperTopicInfo> superTopicInfoList = null;
        try {

            Bundle urlParams = new Bundle();
            urlParams.putString("type", "all");

            NetworkManager netWorkManager = activity.getAppCore().getManager(NetworkManager.class);

            // Unlike the super topic search request, no host code is set here.
            RequestImpl request = new RequestImpl.RequestBuilder(activity)
                    .addCommonParams().setUrl("https://api.example/suggest/supertopic")
                    .addParams(urlParams).build();

            Response response = netWorkManager.execute(request);
            String jsonStr = response.getBody();
            // A null, empty or non-JSON body throws here; the catch turns that into requestFailed
            // and code 2.
            JSONObject json = new JSONObject(jsonStr);

            if (json == null) {
                superTopicInfoList = null;
            } else {
                String suggestionTitle = json.optString("title");
                // A missing "super_topics" key, or one that is not an array, leaves the list null,
                // which is reported as code 1.
                JSONArray superTopicInfoListJson = json.optJSONArray("super_topics");

                if (superTopicInfoListJson == null) {
                    superTopicInfoList = null;
                } else {
                    String superTopicInfoListJsonStr = superTopicInfoListJson.toString();
                    if (TextUtils.isEmpty(superTopicInfoListJsonStr)) {
                        superTopicInfoList = null;
                    } else {
                        Gson gson = new Gson();
                        // Gson may yield null entries, which the loop below skips along with
                        // entries lacking title or send_content.
                        List<SuperTopicInfo> tempList = gson.fromJson(superTopicInfoListJsonStr, new TypeToken<List<SuperTopicInfo>>() {
                        }.getType());
                        superTopicInfoList = new ArrayList<SuperTopicInfo>();

                        for (SuperTopicInfo mTopicInfo : tempList) {
                            if (mTopicInfo == null || TextUtils.isEmpty(mTopicInfo.title) || TextUtils.isEmpty(mTopicInfo.send_content)) {
                                continue;
                            }
                            superTopicInfoList.add(mTopicInfo);
                        }
                        // Only the parsed temporary list is cleared; the kept entries remain in
                        // superTopicInfoList.
                        tempList.clear();
                        // Example: title "Hot" and entries [A, B] give [header("Hot"), A, B]; an
                        // empty title adds nothing.
                        if (!TextUtils.isEmpty(suggestionTitle)) {
                            SuperTopicInfo mTopicInfo = new SuperTopicInfo();
                            mTopicInfo.suggestionTitle = suggestionTitle;
                            superTopicInfoList.add(0, mTopicInfo);
                        }
                    }
                }
            }

        } catch (Throwable e) {

            e.printStackTrace();
            // This runs on the background thread, so the failure is recorded here and reported
            // once as code 2 by deliverResult.
            requestFailed = true;
            return null;
        }

        return superTopicInfoList;
    }

}
