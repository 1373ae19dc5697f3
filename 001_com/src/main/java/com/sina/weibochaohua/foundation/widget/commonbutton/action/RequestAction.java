/*
 * Sends the action's path and params as a network request through a background task and reports
 * the outcome to the listener. run builds a RequestTask holding weak references to the page
 * context and listener, so a page or listener that has gone away ends the callbacks early. Before
 * the request the task calls onStart and may show a loading toast, then doInBackground parses the
 * response body as JSON. Afterwards it logs a statistics event, posts a ButtonClickEvent on the
 * shared bus and passes the result to onResult; cancellation calls onCancel instead.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 处理网络请求
 */
public class RequestAction extends BaseAction {

    public RequestAction(PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {

        // The listener may be null if setListener was never called; the task checks each
        // dereferenced value before using it.
        RequestTask task = new RequestTask(getContext(), actionModel, listener);
        AsyncTaskManager.getInstance().execute(task);

    }

    private static class RequestTask extends ExtendedAsyncTask {

        private WeakReference<PageContext> contextRef;
        private ButtonActionModel action;
        /**
         * Holds the failure caught in fetchJson so handleResult can report it.
         */
        private Throwable e;
        private WeakReference<ActionListener> listenerRef;

        public RequestTask(final PageContext context,
                final ButtonActionModel action,
                final ActionListener listener) {
            this.contextRef = new WeakReference<PageContext>(context);
            this.action = action;
            this.listenerRef = new WeakReference<ActionListener>(listener);
        }

        @Override
        protected void onPreExecute() {
            PageContext context = contextRef.get();
            // If the page is gone, neither onStart nor the loading toast happens.
            if (context == null) {
                return;
            }
            if (listenerRef != null && action != null) {
                ActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStart(action);
                }
            }

            // toast
            if (action != null && action.getToastLoading() == 1
                    && !TextUtils.isEmpty(action.getToastMsg())) {
                ToastUtils.showLong(action.getToastMsg());
            }
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(final Object json) {
            // A failed request arrives here as null JSON, with e set.
            handleResult((JSONObject) json);
        }

        /**
         * Any exception is caught, stored in e, and null is returned. This includes a null context
         * or a body that is not JSON.
         */
        protected JSONObject fetchJson(final String... params) {
            PageContext context = contextRef.get();
            JSONObject json = null;
            try {
                NetworkManager netWorkManager = context.getAppCore().getService(
                        NetworkManager.class);
                Bundle parambundle = new Bundle();
                if (action.getParams() != null) {
                    // Params are flattened into a string map and then into the request body.
                    HashMap<String, String> map = action.getParams().generateExtras();
                    parambundle.putAll(BundleUtils.toBundle(map));
                }
                String path = action.getPath();
                if (!TextUtils.isEmpty(path) && !path.startsWith("/")) {
                    path = "/" + path;
                }
                RequestImpl request = new RequestImpl.RequestBuilder(context)
                        .resetRequestType()
                        .setUrl("https://api.example" + path)
                        .addBodyParams(parambundle)
                        .build();
                Response response = netWorkManager.executeCached(request);
                // The response message is parsed as the JSON text; a parse failure lands in the
                // catch below.
                json = new JSONObject(response.getMessage());
            } catch (Throwable e) {
                this.e = e;
                Logger.e(e.getMessage());

                // 特殊的代码处理
                if (e instanceof APIException) {
                    APIException exp = (APIException) e;
                    exp.getErrorMessage().getErrorCode();
                }
            }
            return json;
        }

        protected void handleResult(final JSONObject json) {
            // The base onPostExecute is called here because the override above hands straight to
            // this method.
            super.onPostExecute(json);
            PageContext context = contextRef.get();
            if (context == null) {
                return;
            }

            // 上报
            if (action != null && action.getBizModel() != null) {
                StatisticsLogger.logEventWithParams(context.getActivity(), "",
                        action.getActionLog() != null ? action.getActionLog().getLog()
                                : null);
            }

            // 发送事件总线
            if (action != null && action.getBizModel() != null) {
                ButtonClickEvent event = new ButtonClickEvent(
                        action.getBizModel().getBizType(), action.getBizModel()
                        .getObjId());
                SharedBus.getBus().post(event);
            }

            ActionListener listener = null;
            // When action is null, listener stays null and the branches below skip the callback. A
            // listener that has already been collected ends the method instead, after reporting
            // has run.
            if (listenerRef != null && action != null) {
                listener = listenerRef.get();
                if (listener == null) {
                    return;
                }
            }

            // json is null whenever e is set, since fetchJson assigns json only after a successful
            // parse.
            if (e != null) {
                if (listener != null) {
                    listener.onResult(action, false, json, e);
                }
            } else if (json != null) {
                // Success comes from the boolean result field, false when absent, and the button
                // object becomes the data passed on. For example, {"result":true,"button":{...}}
                // gives onResult(action, true, buttonModel, null).
                boolean result = json.optBoolean("result");
                json.optString("message");
                JSONObject jsonButton = json.optJSONObject("button");
                CommonButtonJson buttonModel = null;
                try {
                    if (jsonButton != null) {
                        buttonModel = new CommonButtonJson(jsonButton);
                    }
                } catch (WeiboParseException e1) {
                    e1.printStackTrace();
                }
                if (listener != null) {
                    listener.onResult(action, result, buttonModel, e);
                }
            } else {
                if (listener != null) {
                    listener.onResult(action, false, null, e);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Only onCancel is sent here; no statistics or bus event is produced.
            super.onCancelled();

            if (listenerRef != null && action != null) {
                ActionListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onCancel(action);
                }
            }
        }
    }
}
