/*
 * Generic two-state action whose requests come from JSON. action() checks login and runs a
 * ClickTask: onPreExecute records the current clicked state, doInBackground sends targetClicked
 * when clicked or targetRequest otherwise and parses the reply's result, msg and scheme fields.
 * onPostExecute flips clicked only after a successful reply, shows msg and routes to scheme.
 * Unlike CollectAction there is no early toggle, so a failure leaves the state untouched.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibochaohua.foundation.operation.ActionRunner;
import com.sina.weibochaohua.foundation.operation.models.TargetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonClickAction extends ClickAction {
    @Override
    public String getType() {
        return CommonAction.TYPE_CLICK;
    }

    @Override
    protected void action(PageContext context, ActionRunner.ActionListener listener) {
        boolean canAction = checkNeedLoginByParam(context);
        if (canAction) {
            AsyncTaskManager.getInstance().execute(new ClickTask(context, this, listener));
        }
    }

    /**
     * Parsed reply; fields stay false or null when the request or parsing fails, which
     * onPostExecute treats as failure with nothing to show.
     */
    private static class TargetResult {

        public boolean success;
        public String message;
        public String scheme;
    }

    private static class ClickTask extends ActionRunner.ActionAsyncTask<Void, Void, TargetResult> {
        private boolean preClicked;
        private CommonClickAction action;

        public ClickTask(PageContext context, CommonClickAction action, ActionRunner.ActionListener callback) {
            super(context, action, callback);
            this.action = action;
        }

        protected void onPreExecute() {
            PageContext context = contextRef.get();
            if (context == null || action == null) {

                return;
            }
            //保留旧状态
            preClicked = action.isClicked();

            super.onPreExecute();
        }

        protected TargetResult doInBackground(Void... params) {
            PageContext context = contextRef.get();
            TargetResult result = new TargetResult();
            if (context == null || action == null) {
                return result;
            }
            String str = null;
            try {
                // Only exceptions from looking up the service or building the request reach this
                // catch; network failures are caught in doTargetRequest and come back as an empty
                // string.
                str = action.doTargetAction(context, preClicked);
            } catch (Throwable e) {
                error = e;
                Logger.error(e.getMessage());
                return result;
            }

            try {
                // An empty or non-JSON reply, including the "" returned when the chosen target is
                // null, throws here and leaves success false.
                JSONObject jsonObject = new JSONObject(str);
                String resultStr = jsonObject.optString("result");
                // Example: {"result":"true","msg":"Done"} gives success true and a "Done" toast;
                // "result":"0" or a missing key gives failure. optString returns "" for absent
                // keys, so a missing msg or scheme is skipped later.
                if ("1".equalsIgnoreCase(resultStr) || "true".equalsIgnoreCase(resultStr)) {
                    result.success = true;
                }
                result.message = jsonObject.optString("msg");
                result.scheme = jsonObject.optString("scheme");

            } catch (JSONException e) {
                Logger.error(e);
            }
            return result;
        }


        @Override
        protected void onPostExecute(TargetResult result) {
            PageContext context = contextRef.get();
            if (context == null || result == null) {
                notifyResult(false, error);
                return;
            }
            if (result.success) {
                // Reads the state again instead of using the saved preClicked before toggling.
                preClicked = action.isClicked();
                action.setClicked(!preClicked);
            }
            if (!TextUtils.isEmpty(result.message)) {
                ToastUtils.showShortAsync(result.message);
            }
            // The scheme is routed within this app's own package.
            if (!TextUtils.isEmpty(result.scheme)) {
                RouterManager.getInstance()
                        .routeToUri(Uri.parse(result.scheme))
                        .setPackage(context.getSysApplication().getPackageName())
                        .navigate(context);
            }
            notifyResult(result.success, error);
        }
    }

    private String doTargetAction(PageContext context, boolean preClicked) {
        // A null target for the current state, such as no targetClicked on an already clicked
        // item, turns the whole tap into a failure with no request sent.
        TargetRequest target = preClicked ? targetClicked : targetRequest;
        if (target == null) {
            return "";
        }
        return doTargetRequest(context, target);
    }

    private RequestImpl createRequestParam(PageContext context, TargetRequest targetRequest) {
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                .setHostCode(targetRequest.hostCode)
                .setUrl(targetRequest.url);
        Bundle bundle = new Bundle();
        Bundle targetExtras = BundleUtils.toBundle(targetRequest.params);
        // Action extras are added after the target's params, so on a duplicate key the extras
        // value wins.
        bundle.putAll(targetExtras);
        Bundle commonActonExtras = BundleUtils.toBundle(extras);
        bundle.putAll(commonActonExtras);
        // Only "post" (any case) sends the merged bundle as body params; any other method,
        // including null, sends it with addParams.
        if ("post".equalsIgnoreCase(targetRequest.method)) {
            builder.addBodyParams(bundle);
        } else {
            builder.addParams(bundle);
        }

        return builder.build();
    }

    private String doTargetRequest(PageContext context, TargetRequest targetRequest) {
        NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);

        RequestImpl request = createRequestParam(context, targetRequest);

        String result = "";

        try {
            Response response;

            // POST goes through executeCached and every other method through execute, matching how
            // createRequestParam placed the params.
            if ("post".equalsIgnoreCase(targetRequest.method)) {
                response = netWorkManager.executeCached(request);
                com.sina.weibo.wcfc.util.Logger.debug("action target response :" + response.getMessage());
            } else {
                response = netWorkManager.execute(request);
                com.sina.weibo.wcfc.util.Logger.debug("action target response :" + response.getMessage());
            }
            if (response != null) {
                result = response.getMessage();
            }

        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

}
