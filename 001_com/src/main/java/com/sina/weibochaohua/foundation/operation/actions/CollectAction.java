/*
 * Adds or removes a favorite for a post, toggling the shown state before the server answers.
 * action() runs only after the login check passes, then hands a CollectTask to AsyncTaskManager.
 * The task's onPreExecute stores the old clicked state and flips it at once. doInBackground then
 * calls /2/favorites/destroy when the item was already collected and /2/favorites/create
 * otherwise, taking the post id from extras under "mid". onPostExecute shows a toast on success or
 * writes the old state back on failure, and the action object's clicked field carries the visible
 * state throughout.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.BaseLog;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

import java.util.Iterator;

import org.json.JSONException;

public class CollectAction extends ClickAction {
    //独有属性
    @SerializedName("target")
    public String target;

    @Override
    public String getType() {
        return TYPE_COLLECT;
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener) {
        boolean canAction = checkNeedLoginByParam(context);
        if (canAction) {
            AsyncTaskManager.getInstance().execute(new CollectTask(context, this, listener));
        }
    }

    @Override
    protected void appendLog(BaseLog log) {
        // Logs the state read when the log is built: "0" while clicked is STATE_TRUE, "1"
        // otherwise.
        log.putContent("favoriteType", isClicked() ? "0" : "1");
    }

    private static class CollectTask extends ActionRunner.ActionAsyncTask<Void, Void, Boolean> {
        /**
         * Clicked state from before the tap; it picks the endpoint in doInBackground and is
         * restored on failure.
         */
        private boolean preClicked;
        private CollectAction action;

        public CollectTask(PageContext context, CollectAction action, ActionRunner.ActionListener callback) {
            super(context, action, callback);
            this.action = action;
        }

        protected void onPreExecute() {

            PageContext context = contextRef.get();
            // Returning here leaves clicked untouched; a cleared weak reference stays cleared, so
            // doInBackground then returns false as well.
            if (context == null || action == null) {

                return;
            }
            //保留旧状态
            preClicked = action.isClicked();
            //乐观地更新现状态
            action.setClicked(!preClicked);

            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            PageContext context = contextRef.get();
            if (context == null || action == null) {
                return false;
            }
            boolean result = false;
            try {
                // preClicked true means the item was a favorite before the tap, so the request
                // removes it.
                if (preClicked) { // 1为已收藏 0为未收藏
                    NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                    Bundle bundle = new Bundle();
                    // Copies every extras key into the bundle as a string; a JSONException stops
                    // the copy but not the request, which then uses whatever keys were copied.
                    try {
                        if (action.extras != null) {
                            Iterator<String> iterator = action.extras.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = action.extras.getString(key);
                                bundle.putString(key, value);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // mid is null when extras is null or lacks a "mid" key.
                    String mid = bundle.getString("mid");
                    RequestImpl request = new RequestImpl.RequestBuilder(context)
                            .setHostCode(1007)
                            .setUrl("/2/favorites/destroy")
                            .addBodyParam("mid", mid)//同一mid按多个参数名传
                            .addBodyParam("id", mid)
                            .addBodyParam("_status_id", mid)
                            .build();
                    Response response = netWorkManager.executeCached(request);
                    com.sina.weibo.wcfc.util.Logger.debug("dev", "collect response :" + response.getMessage());
                    // Success only means executeCached returned; the response is logged, not
                    // checked. A null response would throw at getMessage and land in the catch as
                    // a failure.
                    result = true;
                } else {
                    NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                    Bundle bundle = new Bundle();
                    try {
                        if (action.extras != null) {
                            Iterator<String> iterator = action.extras.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = action.extras.getString(key);
                                bundle.putString(key, value);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String mid = bundle.getString("mid");
                    RequestImpl request = new RequestImpl.RequestBuilder(context)
                            .setHostCode(1007)
                            .setUrl("/2/favorites/create")
                            .addBodyParam("mid", mid)//同一mid按多个参数名传
                            .addBodyParam("id", mid)
                            .addBodyParam("_status_id", mid)
                            .addBodyParams(bundle)
                            .build();
                    Response response = netWorkManager.executeCached(request);
                    com.sina.weibo.wcfc.util.Logger.debug("dev", "collect response :" + response.getMessage());
                    result = true;
                }

            } catch (Throwable e) {
                error = e;
                Logger.error(e.getMessage());
            }
            return result;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            PageContext context = contextRef.get();
            if (context == null || result == null) {
                notifyResult(false, error);
                return;
            }
            // Example: a favorited item (preClicked true) was flipped to false before the call; on
            // success it stays false and the cancel toast shows.
            if (result) {
                notifyResult(true, error);
                if (preClicked) {
                    ToastUtils.showShortResId(R.string.success_cancel_collect);
                } else {
                    ToastUtils.showShortResId(R.string.success_collect);
                }

            } else {
                // Failure restores the state saved in onPreExecute, undoing the early flip.
                if (action != null) {
                    action.setClicked(preClicked);
                }
                notifyResult(false, error);
            }
        }

    }
}
