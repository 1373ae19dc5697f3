/*
 * Searches super topics for a keyword off the main thread and reports a filtered list together
 * with a numeric result code. doInBackground calls searchSuperTopics, which sends type=all plus
 * the keyword, parses the "super_topics" array, drops incomplete entries and may put a header
 * entry first. onPostExecute calls deliverResult, which maps the list to code 0, 1 or 2.
 * searchFailed carries a thrown exception from the background step to deliverResult.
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
 * 搜索超话
 */
public class SuperTopicSearchTask extends ExtendedAsyncTask<Object, Void, List<SuperTopicInfo>> {

    private SuperTopicSearchActivity activity;
    private SuperTopicSearchCallback callback;
    private String  query;
    /**
     * Set true only in the catch block; it stays false after a normal return, even one that
     * returns null.
     */
    private boolean searchFailed;

    /**
     * query is fixed at construction; no other member of the task changes it.
     */
    public SuperTopicSearchTask(SuperTopicSearchActivity activity, String query,
                                 SuperTopicSearchCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.query = query;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //request started
    }

    @Override
    protected List<SuperTopicInfo> doInBackground(Object... params) {
        return searchSuperTopics(params);
    }

    @Override
    protected void onPostExecute(List<SuperTopicInfo> result) {
        deliverResult(result);
    }

    /**
     * onStart is called first, then onResult with 0 and a non-empty list, 2 when the search threw,
     * or 1 when the result is otherwise null or empty.
     */
    protected void deliverResult(List<SuperTopicInfo> result) {

        // Example: a list holding just the header entry still has size 1, so it is reported as
        // code 0.
        super.onPostExecute(result);
        // request finished
        callback.onStart();

        // result codes: 0 results found, 1 failed or empty, 2 exception
        if (result == null) {
            //TODO show fail or retry view
            callback.onResult(searchFailed ? 2 : 1, null);
        } else if (result != null && result.size() != 0) {
            callback.onResult(0, result);
        } else {
            //TODO show empty view
            callback.onResult(1, null);
        }
    }

    /**
     * A null or empty query sends no keyword parameter, so the request carries only type=all.
     */
    protected List<SuperTopicInfo> searchSuperTopics(Object... params) {

        List<SuperTopicInfo> superTopicInfoList = null;
        try {

            Bundle urlParams = new Bundle();
            urlParams.putString("type", "all");
            if (!TextUtils.isEmpty(query)) {
                urlParams.putString("keyword", query);
            }
            NetworkManager netWorkManager = activity.getAppCore().getManager(NetworkManager.class);

            RequestImpl request = new RequestImpl.RequestBuilder(activity)
                    .setHostCode(1007)
                    .addCommonParams().setUrl("https://api.example/search/supertopic")
                    .addParams(urlParams).build();

            // Blocking call; it runs inside doInBackground, off the main thread.
            Response response = netWorkManager.execute(request);
            String jsonStr = response.getBody();
            // An empty or non-JSON body makes this constructor throw, so the catch records
            // searchFailed and the caller gets code 2.
            JSONObject json = new JSONObject(jsonStr);

            if (json == null) {
                superTopicInfoList = null;
            } else {
                String suggestionTitle = json.optString("title");
                // optJSONArray yields null when the key is missing or is not an array, which ends
                // as code 1 rather than 2.
                JSONArray superTopicInfoListJson = json.optJSONArray("super_topics");

                if (superTopicInfoListJson == null) {
                    superTopicInfoList = null;
                } else {
                    String superTopicInfoListJsonStr = superTopicInfoListJson.toString();
                    if (TextUtils.isEmpty(superTopicInfoListJsonStr)) {
                        superTopicInfoList = null;
                    } else {
                        Gson gson = new Gson();
                        List<SuperTopicInfo> tempList = gson.fromJson(superTopicInfoListJsonStr, new TypeToken<List<SuperTopicInfo>>() {
                        }.getType());
                        superTopicInfoList = new ArrayList<SuperTopicInfo>();

                        for (SuperTopicInfo mTopicInfo : tempList) {
                            // Entries without a title or send_content are skipped. For example,
                            // three entries with one lacking send_content leave two.
                            if (mTopicInfo == null || TextUtils.isEmpty(mTopicInfo.title) || TextUtils.isEmpty(mTopicInfo.send_content)) {
                                continue;
                            }
                            superTopicInfoList.add(mTopicInfo);
                        }
                        tempList.clear();
                        // With a non-empty top-level title, a header entry holding only
                        // suggestionTitle goes to index 0. Continuing the example, the list
                        // becomes the header plus two entries, size 3.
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
            // Recorded here so that deliverResult reports code 2 on the main thread.
            searchFailed = true;
            return null;
        }

        return superTopicInfoList;
    }

}
