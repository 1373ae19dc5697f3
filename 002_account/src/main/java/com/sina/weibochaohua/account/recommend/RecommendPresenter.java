/*
 * Drives the recommendation screen: readIntent stores the tags and scene sent with both requests,
 * loadData fetches a page on a background task, and onPageLoaded copies its user groups into the
 * list the view's adapter shares before building header, footer, button and titles. submit groups
 * every checked user by tag into JSON and posts it; when that task ends the avatar step opens and
 * the activity finishes, whatever the response. skip reaches the same place without a request.
 * Each task type keeps one live instance, cancelling an unfinished one before starting another.
 */
package com.sina.weibochaohua.account.recommend;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.account.R;
import com.sina.weibochaohua.account.auth.AccountApi;
import com.sina.weibochaohua.account.recommend.RecommendContract.RecommendPresenterContract;
import com.sina.weibochaohua.account.recommend.RecommendContract.RecommendViewContract;
import com.sina.weibochaohua.account.response.JsonNetResult;
import com.sina.weibochaohua.account.response.RecommendPageResult;
import com.sina.weibochaohua.account.response.RecommendUserInfo;
import com.sina.weibochaohua.account.response.RecommendUsers;
import com.sina.weibochaohua.account.utils.AccountAnalyticsUtils;
import com.sina.weibochaohua.account.utils.AccountNavigation;
import com.sina.weibochaohua.foundation.account.util.LoadingAsyncTask;
import com.sina.weibochaohua.foundation.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenter implements RecommendPresenterContract {

    private BaseActivity activity;
    private RecommendViewContract view;
    /**
     * Shared with the view's adapter through getUsers; it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing current data.
     */
    private List<RecommendUsers> users = new ArrayList<>();
    private String tags;
    private String scene;
    private LoadPageTask loadTask;
    private SubmitTask submitTask;
    private RecommendPageResult pageResult;

    RecommendPresenter(BaseActivity activity, RecommendViewContract view) {
        this.activity = activity;
        this.view = view;
        // Registers itself on the view at construction, which the fragment relies on before
        // onCreateView reads getUsers.
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        // An unfinished earlier load is cancelled so a repeated reload tap leaves a single request
        // running.
        if (loadTask != null && loadTask.getStatus() != ExtendedAsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        // scene and tags are whatever readIntent stored, so readIntent must run before this for
        // them to be sent.
        RequestImpl.RequestBuilder builder =
                new RequestImpl.RequestBuilder(activity).setHostCode(1007)
                        .addParam("scene", scene).addParam("cardid", "0003731003_").addBodyParam("tags", tags);
        loadTask = new LoadPageTask(activity, builder);
        loadTask.executeTask();
    }

    public void onPageLoaded(RecommendPageResult pageResult) {
        users.clear();
        users.addAll(pageResult.usersByGroup);
        this.pageResult = pageResult;
        // The header must exist before setTitles, which writes into the header's text views.
        view.addHeaderView();
        view.addFooterView();
        view.setNextButtonText(getButtonText());
        view.setTitles(pageResult.getTop_title(), pageResult.getSub_title());
        view.refreshList();
    }

    public void onLoadError(Throwable t) {
        // Used when there is no throwable or its message is empty, as when a fetch returns null
        // without throwing; reload is always offered.
        String msg = "未知错误！";
        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
            msg = t.getMessage();
        }
        view.showEmptyView(msg, true);
    }

    @Override
    public void submit() {
        if (submitTask != null && submitTask.getStatus() != ExtendedAsyncTask.Status.FINISHED) {
            submitTask.cancel(true);
        }
        RequestImpl.RequestBuilder builder =
                new RequestImpl.RequestBuilder(activity).setHostCode(1007)
                        .addParam("scene", scene).addParam("cardid", "0003731003_").addBodyParam("data", buildTagsJson());
        submitTask = new SubmitTask(activity, builder);
        submitTask.executeTask();
        AccountAnalyticsUtils.logEvent("nextStepClick", activity);
    }

    /**
     * Keeps only users with checked above 0 and a non-empty tag id, grouped by tag. Example: A
     * (tag t1, checked), B (t1, unchecked), C (t2, checked) give
     * {"tags":[{"tag_id":"t1","users":[A]},{"tag_id":"t2","users":[C]}]}, each user written as
     * tag_id, uid and itemid. Tag order follows HashMap iteration, not list order; with nothing
     * checked the result is {"tags":[]}.
     */
    private String buildTagsJson() {
        HashMap<String, ArrayList<RecommendUserInfo>> checkedUserMap = new HashMap<String, ArrayList<RecommendUserInfo>>();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                RecommendUsers recommendUsers = users.get(i);
                if (recommendUsers != null && recommendUsers.users != null && recommendUsers.users.size() > 0) {
                    for (int j = 0; j < recommendUsers.users.size(); j++) {
                        RecommendUserInfo userInfo = recommendUsers.users.get(j);
                        if (userInfo != null && userInfo.getChecked() > 0 && !TextUtils.isEmpty(userInfo.getTagId()) && checkedUserMap != null) {
                            ArrayList<RecommendUserInfo> checkedUserList = checkedUserMap.get(userInfo.getTagId());
                            if (checkedUserList == null) {
                                checkedUserList = new ArrayList<RecommendUserInfo>();
                                checkedUserMap.put(userInfo.getTagId(), checkedUserList);
                            }
                            if(checkedUserList != null){
                                checkedUserList.add(userInfo);
                            }
                        }
                    }
                }
            }

        }
        JSONObject rootObj = new JSONObject();
        try {
            JSONArray tagArray = new JSONArray();
            if (checkedUserMap.size() > 0) {
                Set<Map.Entry<String, ArrayList<RecommendUserInfo>>> entrySet = checkedUserMap.entrySet();
                Iterator<Map.Entry<String, ArrayList<RecommendUserInfo>>> itearable = entrySet.iterator();
                while (itearable.hasNext()) {
                    Map.Entry<String, ArrayList<RecommendUserInfo>> entry = itearable.next();
                    String tagId = entry.getKey();
                    JSONObject tagObj = new JSONObject();
                    tagObj.put("tag_id", tagId);
                    JSONArray userArray = new JSONArray();
                    tagObj.put("users", userArray);
                    ArrayList<RecommendUserInfo> checkedUsers = entry.getValue();
                    JSONObject checkedUserObj;
                    for(RecommendUserInfo userInfo : checkedUsers){
                        checkedUserObj = new JSONObject();
                        checkedUserObj.put("tag_id", userInfo.getTagId());
                        checkedUserObj.put("uid", userInfo.getUid());
                        checkedUserObj.put("itemid", userInfo.getItemId());
                        userArray.put(checkedUserObj);
                    }
                    tagArray.put(tagObj);
                }
            }
            rootObj.put("tags", tagArray);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rootObj.toString();
    }

    @Override
    public List<RecommendUsers> getUsers() {
        return users;
    }

    public void readIntent(Intent intent) {
        if (intent != null) {
            tags = intent.getStringExtra("tags");
            scene = intent.getStringExtra("scene");
        }
    }

    @Override
    public void skip() {
        AccountNavigation.openFillAvatar(activity);
        activity.finish();
        AccountAnalyticsUtils.logEvent("skipClick", activity);
    }

    public String getButtonText() {
        // Falls back to a fixed default label when no page has loaded or its button text is empty.
        return pageResult == null || TextUtils.isEmpty(pageResult.getBtn_text()) ? "进入微博" : pageResult.getBtn_text();
    }

    /**
     * Fetches the page off the main thread; the request argument to doInBackground is ignored in
     * favour of the builder given at construction.
     */
    private class LoadPageTask extends LoadingAsyncTask<RequestImpl, Void, RecommendPageResult> {
        private RequestImpl.RequestBuilder builder;
        private Throwable error;

        LoadPageTask(BaseActivity context, RequestImpl.RequestBuilder builder) {
            super(context);
            this.builder = builder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty view is hidden and the spinner shown only while the host context is alive.
            if (isContextAlive()) {
                view.hideEmptyView();
                showLoading(R.string.processing);
            }
        }

        @Override
        protected RecommendPageResult doInBackground(RequestImpl... request) {
            RecommendPageResult pageResult = null;
            try {
                pageResult = AccountApi.fetchRecommendUsers(builder);
            } catch (APIException e) {
                // The exception is kept so onPostExecute can pass it to onLoadError when the
                // result is null.
                error = e;
                e.printStackTrace();
            } catch (JSONException e) {
                error = e;
                e.printStackTrace();
            }
            return pageResult;
        }

        @Override
        protected void onPostExecute(RecommendPageResult result) {
            super.onPostExecute(result);
            if (result != null) {
                onPageLoaded(result);
            } else {
                // A null result with no recorded error also lands here, producing the default
                // message.
                onLoadError(error);
            }
            hideLoading();
        }
    }

    private class SubmitTask extends LoadingAsyncTask<RequestImpl, Void, JsonNetResult> {
        private RequestImpl.RequestBuilder builder;
        private Throwable error;

        SubmitTask(BaseActivity context, RequestImpl.RequestBuilder builder) {
            super(context);
            this.builder = builder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isContextAlive()) {
                showLoading(R.string.processing);
            }
        }

        @Override
        protected JsonNetResult doInBackground(RequestImpl... request) {
            JsonNetResult result = null;
            try {
                result = AccountApi.fetchRecommendFollow(builder);
            } catch (APIException e) {
                error = e;
                e.printStackTrace();
            } catch (JSONException e) {
                error = e;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(JsonNetResult result) {
            super.onPostExecute(result);
            // The result is not inspected: the avatar step opens and the activity finishes even
            // when the request failed.
            hideLoading();
            AccountNavigation.openFillAvatar(activity);
            activity.finish();
        }
    }
}
