/*
 * Shows a two-button dialog that, on confirm, posts the bound object id to a follow endpoint from
 * a background task and reports the outcome through a callback. Callers must call bindData and
 * setContext before the user taps follow, because the task reads objId and the PageContext only
 * when it runs. The follow click starts the task and dismisses the dialog at once, so the result
 * reaches the caller only through FollowCallback in the post-execute step. The background step
 * fills errorMsg, and the post-execute step reads it. Cancel only dismisses.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import org.json.JSONObject;

public class FollowDialog extends Dialog {
    private TextView followButton;
    private TextView cancelButton;
    /**
     * Sent as the obj_id body parameter; stays null until bindData is called.
     */
    private String objId = null;
    private FollowCallback callback;
    /**
     * Used both to build the request and to turn a failure into error text, so it has to be set
     * before the follow button is tapped.
     */
    private PageContext context;

    public FollowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void bindData(String objId, FollowCallback callback) {
        this.objId = objId;
        this.callback = callback;
    }

    public void setContext(PageContext context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, so the buttons exist only once the dialog has been created.
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.ly_dialog_send_follow);
        followButton = (TextView) findViewById(R.id.btn_follow);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowTask task = new FollowTask();
                // The task reads this dialog's fields rather than anything tied to its window, so
                // dismissing right after starting it does not stop the callback.
                AsyncTaskManager.getInstance().execute(task);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private class FollowTask extends ExtendedAsyncTask {
        /**
         * Written in the background step and read in onPostExecute; a fresh task is made per tap,
         * so it stays null when the follow succeeds.
         */
        private String errorMsg = null;

        @Override
        protected Object doInBackground(Object[] os) {
            // Bridges the untyped task entry point to doFollow; the array is passed through
            // unchanged.
            return doFollow((Void[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            // doFollow returns Boolean.valueOf on every path, so this value is never null when it
            // is unboxed for the callback.
            Boolean fine = (Boolean) o;
            onFollowResult(fine);
        }

        /**
         * Returns the server's result field; when it is false, errorMsg holds the server's msg
         * text. Any exception returns false with a readable error text.
         */
        protected Boolean doFollow(Void... params) {
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                    .resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://community.example/operation/follow");
            builder.addBodyParam("obj_id", objId);
            Response response;
            String result;
            boolean resultJason;
            try {
                // Any failure here, including a network error or a body that is not a JSON object,
                // lands in the catch and yields false.
                response = AppBootstrap.getInstance().getService(NetworkManager.class).executeCached(builder.build());
                result = response.getBody();
                JSONObject resultObject = new JSONObject(result);
                // optBoolean gives false when the key is missing or not a boolean, so such a
                // response counts as a failure and its msg (or an empty string) becomes errorMsg.
                resultJason = resultObject.optBoolean("result");
                if (!resultJason){
                    errorMsg = resultObject.optString("msg");
                }
                return Boolean.valueOf(resultJason);
            } catch (Throwable thr) {
                errorMsg = WeiboUtils.getErrorText(context.getSysApplication(), WeiboUtils.getRootCause(thr));
            }
            return Boolean.valueOf(false);
        }

        protected void onFollowResult(Boolean result) {
            // The callback is optional; with none bound, the result is dropped.
            if (callback != null) {
                callback.onResult(result, errorMsg);
            }
        }
    }

    /**
     * succ mirrors the server's result field; errorMsg is null when succ is true.
     */
    public interface FollowCallback {
        void onResult(boolean succ, String errorMsg);
    }

}
