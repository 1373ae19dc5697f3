/*
 * Toggles a follow relation. FollowTask reads the current state through isFollow when it is built.
 * In the background it then either unfollows using targetClicked or follows using targetRequest,
 * falling back to fixed friendship endpoints when that target is missing or not valid. Only after
 * a successful reply does onFollowChanged flip the stored state with updateFollowStatus and notify
 * the listener; on failure the state is left alone and a toast is shown. The state lives in
 * clicked, plus relationship when a subclass makes isValidRelationship return true.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.BaseLog;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

import org.json.JSONObject;

public class FollowAction extends ClickAction
{
    /**
     * Bit 1 (value 2) marks the relation as followed; updateFollowStatus keeps bit 0 as it is.
     */
    private int relationship;

    @Override
    public String getType()
    {
        return "follow";
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener)
    {
        boolean needNotify = checkNeedLoginByParam(context);
        if (needNotify) {
            AsyncTaskManager.getInstance().execute(new FollowTask(context, this, listener));
        }
    }

    /**
     * For example, relationship 3 gives 3 >> 1 = 1 and counts as followed, while 1 gives 0 and
     * does not. Without a valid relationship, the clicked flag alone decides.
     */
    public boolean isFollow() {
        boolean isFollowed = true;
        if (isValidRelationship()) {
            isFollowed = (relationship >> 1) > 0;
        }else {
            isFollowed = clicked == 1;
        }
        return isFollowed;
    }

    //需要重载的函数,用于描述是否为关系类型
    public boolean isValidRelationship() {
        return false;
    }

    //设置点击后的状态，兼容关系型的接口
    public void updateFollowStatus(boolean isFollow) {
        // Sets or clears bit 1 and keeps bit 0: follow turns 0 into 2 and 1 into 3, unfollow turns
        // 2 into 0 and 3 into 1, and values outside 0 to 3 stay unchanged. clicked is updated in
        // every case.
        if (isValidRelationship()) {
            switch (relationship) {
                case 0:
                    relationship = isFollow ? 2 : relationship;
                    break;
                case 1:
                    relationship = isFollow ? 3 : relationship;
                    break;
                case 2:
                    relationship = isFollow ? relationship : 0;
                    break;
                case 3:
                    relationship = isFollow ? relationship : 1;
                    break;
            }
        }
        clicked = !isFollow ? 0 : 1;
    }

    private static class FollowTask extends ActionRunner.ActionAsyncTask {
        private FollowAction followAction;
        private boolean previouslyFollowed;

        public FollowTask(PageContext context, FollowAction action, ActionRunner.ActionListener listener) {
            super(context, action, listener);
            followAction = action;
            // Captured once, when the task is built, so the request direction and the later state
            // flip both follow the state from before the click.
            previouslyFollowed = followAction.isFollow();
        }

        protected Boolean requestFollowChange(String... params) {
            PageContext context = (PageContext) contextRef.get();
            try {
                if (previouslyFollowed) { // follow 状态,点击是要取消
                    boolean isSucc = false;
                    NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);

                    Bundle temp = new Bundle();
                    // extras go in first and the target's params after, so a key present in both
                    // takes the target's value.
                    if (followAction.extras != null) {
                        Bundle extras = BundleUtils.jsonToBundle(followAction.extras);
                        temp.putAll(extras);
                    }
                    if (followAction.targetClicked != null && followAction.targetClicked.params != null) {
                        Bundle extras = BundleUtils.jsonToBundle(followAction.targetClicked.params);
                        temp.putAll(extras);
                    }

                    // With a valid targetClicked, the request goes to its host and url. A GET
                    // sends the params in the query through execute; any other method sends them
                    // as body through executeCached. Success is assumed once no exception is
                    // thrown.
                    if (followAction.targetClicked != null && followAction.targetClicked.isValid()) {
                        Response response;
                        if (followAction.targetClicked != null && "get".equalsIgnoreCase(followAction.targetClicked.method)) {
                            RequestImpl request = new RequestImpl.RequestBuilder(context)
                                    .setHostCode(followAction.targetClicked.hostCode).setUrl(followAction.targetClicked.url)
                                    .addParams(temp).build();
                            response = netWorkManager.execute(request);
                        } else {
                            RequestImpl request = new RequestImpl.RequestBuilder(context)
                                    .setHostCode(followAction.targetClicked.hostCode).setUrl(followAction.targetClicked.url)
                                    .addBodyParams(temp).build();
                            response = netWorkManager.executeCached(request);
                        }
                        Logger.debug("jdoe", "unfollow response :" + response.getMessage());
                        isSucc = true;
                    } else {
                        // Fallback unfollow: success needs a non-empty id field in the JSON reply,
                        // and a reply that is not a JSON object throws and ends up false.
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/friendships/destroy")
                                .removeParam("uid").addBodyParams(temp)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        String id = new JSONObject(response.getMessage()).optString("id");
                        isSucc = !TextUtils.isEmpty(id);
                    }
                    return isSucc;
                } else { // 没有follow,点击是要添加follow
                    boolean isSucc = false;
                    NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);

                    Bundle temp = new Bundle();
                    if (followAction.extras != null) {
                        Bundle extras = BundleUtils.jsonToBundle(followAction.extras);
                        temp.putAll(extras);
                    }
                    // Same merge as the unfollow path, but the target's params come from
                    // targetRequest.
                    if (followAction.targetRequest != null && followAction.targetRequest.params != null) {
                        Bundle extras = BundleUtils.jsonToBundle(followAction.targetRequest.params);
                        temp.putAll(extras);
                    }

                    if (followAction.targetRequest != null && followAction.targetRequest.isValid()) {
                        Response response;
                        if (followAction.targetRequest != null && "get".equalsIgnoreCase(followAction.targetRequest.method)) {
                            RequestImpl request = new RequestImpl.RequestBuilder(context)
                                    .setHostCode(followAction.targetRequest.hostCode).setUrl(followAction.targetRequest.url)
                                    .addParams(temp).build();
                            response = netWorkManager.execute(request);
                        } else {
                            RequestImpl request = new RequestImpl.RequestBuilder(context)
                                    .setHostCode(followAction.targetRequest.hostCode).setUrl(followAction.targetRequest.url)
                                    .addBodyParams(temp).build();
                            response = netWorkManager.executeCached(request);
                        }
                        Logger.debug("jdoe", "follow response :" + response.getMessage());
                        isSucc = true;
                    } else {
                        // Fallback follow, judged like the unfollow fallback by the id in the
                        // reply.
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/friendships/create")
                                .removeParam("uid").addBodyParams(temp)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        String id = new JSONObject(response.getMessage()).optString("id");
                        isSucc = !TextUtils.isEmpty(id);
                    }
                    return isSucc;
                }
            } catch (Throwable e) {
                error = e;
                Logger.error(e.getMessage());
                if (e instanceof APIException) {
                    String errorCode = ((APIException) e).getErrorMessage().getErrorCode();
                    // An APIException with code 20522 counts as success, so the stored state is
                    // still flipped; the error stays recorded and is passed to notifyResult
                    // alongside true.
                    if ("20522".equals(errorCode)) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestFollowChange((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object data) {
            onFollowChanged((Boolean) data);
        }

        protected void onFollowChanged(Boolean result) {
            PageContext context = (PageContext) contextRef.get();
            // With the context or action gone, or no result, nothing is reported and no state
            // changes.
            if (context == null || action == null || result == null) {
                return;
            }
            if (result) {
                // Sets the state opposite to the captured one rather than toggling the current
                // one, so the result does not depend on changes made while the request ran.
                followAction.updateFollowStatus(!previouslyFollowed);
                notifyResult(true,error);
            } else {
                notifyResult(false,error);
                // The toast names the direction that failed: unfollow when the relation was
                // followed before, follow otherwise.
                if (previouslyFollowed) {
                    ToastUtils.showShortResId(R.string.fail_unfollow);
                } else {
                    ToastUtils.showShortResId(R.string.fail_follow);
                }
            }
        }

    }

    @Override
    protected void appendLog(BaseLog log) {
        log.putContent("followType", isClicked() ? "1" : "0");// 1 是 follow 状态,点击是要取消 , 0 是点击要添加 follow
    }
}
