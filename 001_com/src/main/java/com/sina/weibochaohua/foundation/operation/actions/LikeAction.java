/*
 * Toggles a like on a comment, a picture or other content. LikeTask changes the shown state before
 * the request and chooses an endpoint from target and the prior state in likeInBackground. It puts
 * the prior state back if anything throws, and onLikeResult then passes the result to the
 * listener. Targets "comment" and "pic" use like/destroy and like/update, and other targets use
 * the action's targetClicked and targetRequest pair when both are set. The rest use cancel_like
 * and set_like; all fixed endpoints go to host code 1007.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.BaseLog;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.models.TargetRequest;

import java.util.Iterator;

import org.json.JSONException;

public class LikeAction extends ClickAction {

    @SerializedName("target")
    public String target;// 目标类型

    @Override
    public String getType() {
        return "like";
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener) {
        boolean needNotify = checkNeedLoginByParam(context);
        if (needNotify) {
            AsyncTaskManager.getInstance().execute(new LikeTask(context, this, listener));
        }
    }


    private static class LikeTask extends ActionRunner.ActionAsyncTask {
        private boolean wasLiked;
        private LikeAction likeAction;

        public LikeTask(PageContext context, LikeAction action, ActionRunner.ActionListener listener) {
            super(context, action, listener);
            likeAction = action;
        }

        @Override
        protected void onPreExecute() {
            PageContext context = (PageContext) contextRef.get();
            // If the context or action is gone, wasLiked stays false, the state is not flipped and
            // super.onPreExecute is skipped too.
            if (context == null || likeAction == null) {
                return;
            }
            // wasLiked holds the state from before the flip, so the request direction follows it.
            // The flipped state is rolled back if the request throws.
            wasLiked = likeAction.isClicked();
            likeAction.setClicked(!wasLiked);
            super.onPreExecute();
        }

        protected Boolean likeInBackground(Void... params) {
            PageContext context = (PageContext) contextRef.get();
            if (context == null || likeAction == null) {
                return false;
            }

            try {
                // Every branch below reports success once the network call returns without
                // throwing; reply bodies are only logged.
                if ("comment".equals(likeAction.target)) {

                    if (wasLiked) {
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        // Copies each extras entry into the bundle as a string; a JSONException
                        // stops the copy and is only printed, so the request goes out with the
                        // keys copied so far.
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Unliking a comment sends only cid as object_id with object_type comment;
                        // no other extras are sent, and a missing cid key gives a null object_id.
                        String cid = bundle.getString("cid");
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/destroy")
                                .addBodyParam("object_id", cid).addBodyParam("object_type", "comment")
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());
                    } else {
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String cid = bundle.getString("cid");
                        // Liking a comment also adds every extras entry as body params, so cid
                        // goes out both as object_id and under its own key.
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/update")
                                .addBodyParam("object_id", cid).addBodyParam("object_type", "comment")
                                .addBodyParams(bundle)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());
                    }
                } else if ("pic".equals(likeAction.target)) {
                    // Pictures send the extras bundle as it is, with no object_id or object_type
                    // added.
                    if (wasLiked) {
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/destroy")
                                .addBodyParams(bundle)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());
                    } else {
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/update")
                                .addBodyParams(bundle)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());
                    }
                } else if (likeAction.targetClicked != null && likeAction.targetRequest != null) {
                    // doTargetRequest wraps any failure in a RuntimeException, so it reaches the
                    // catch below and the state is rolled back as on the other paths.
                    likeAction.doTargetAction(context, wasLiked);
                } else {

                    if (wasLiked) {
                        // 取消赞的
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/cancel_like")
                                .addBodyParams(bundle)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());
                    } else {
                        // 赞的
                        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                        Bundle bundle = new Bundle();
                        try {
                            if (likeAction.extras != null) {
                                Iterator<String> iterator = likeAction.extras.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = likeAction.extras.getString(key);
                                    bundle.putString(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestImpl request = new RequestImpl.RequestBuilder(context)
                                .setHostCode(1007).setUrl("/2/like/set_like")
                                .addBodyParams(bundle)
                                .build();
                        Response response = netWorkManager.executeCached(request);
                        Logger.debug("jdoe", "like response :" + response.getMessage());


                    }
                }
                return true;
            } catch (Throwable e) {
                error = e;
                // Restores the state from before the flip, so a request that throws leaves the
                // like state as it was.
                likeAction.setClicked(wasLiked);
                Logger.error(e.getMessage());
                return false;
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return likeInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object data) {
            onLikeResult((Boolean) data);
        }

        protected void onLikeResult(Boolean result) {
            PageContext context = (PageContext) contextRef.get();
            // A context that is gone or a missing result is reported to the listener as a failure,
            // with whatever error was stored.
            if (context == null || result == null) {
                notifyResult(false, error);
                return;
            }
            notifyResult(result, error);
        }
    }

    /**
     * isLike is the state before the click: an item already liked sends targetClicked, and an item
     * not yet liked sends targetRequest.
     */
    private void doTargetAction(PageContext context, boolean isLike) {
        if (isLike) {
            doTargetRequest(context, targetClicked);
        } else {
            doTargetRequest(context, targetRequest);
        }
    }

    /**
     * A method of "post", in any letter case, puts the params in the body; any other method, null
     * included, sends them as query params. Both read target.params through
     * BundleUtils.jsonToBundle.
     */
    private RequestImpl createRequestParam(PageContext context, TargetRequest target) {
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(target.hostCode).setUrl(target.url);
        if ("post".equalsIgnoreCase(target.method)) {
            builder.addBodyParams(BundleUtils.jsonToBundle(target.params));
        } else {
            builder.addParams(BundleUtils.jsonToBundle(target.params));
        }
        return builder.build();
    }

    private void doTargetRequest(PageContext context, TargetRequest target) {
        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
        RequestImpl request = createRequestParam(context, target);
        try {
            // The send call follows the same method test: post goes through executeCached and
            // anything else through execute.
            if ("post".equalsIgnoreCase(target.method)) {
                Response response = netWorkManager.executeCached(request);
                Logger.debug("LikeAction", "action target response :" + response.getMessage());
            } else {
                Response response = netWorkManager.execute(request);
                Logger.debug("LikeAction", "action target response :" + response.getMessage());
            }
        } catch (Throwable e) {
            // Errors are logged and passed on to the caller.
            Logger.error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void appendLog(BaseLog log) {
        log.putContent("supportType", isClicked() ? "0" : "1");// 0 是 已赞 状态,点击是要取消 ,1 是点击要添加
    }
}
