/*
 * Asks the server, on a background thread, for the comment settings of one post identified by a
 * mid, then hands the parsed model to a callback on the main thread. doInBackground delegates to
 * requestPermission, which posts the mid with the common params, checks the envelope code and maps
 * the "response" object with Gson. onPostExecute delegates to deliverResult. An empty body, an
 * unexpected code or any exception reaches the callback as null.
 */
package com.sina.weibochaohua.composer.page.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 判断发博页权限的异步任务
 */
public class CheckComposerPermissionTask extends ExtendedAsyncTask<Object, Void, CheckComposerPermissionTask.ComposerCheckModel> {

    private PageContext context;
    /**
     * Gets onResult from deliverResult, with null standing for every kind of failure.
     */
    private ComposerCheckCallback listener;

    public CheckComposerPermissionTask(PageContext context, ComposerCheckCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ComposerCheckModel doInBackground(Object... params) {
        return requestPermission(params);
    }

    @Override
    protected void onPostExecute(ComposerCheckModel result) {
        deliverResult(result);
    }

    /**
     * Expects params[0] to be the post's mid as a String; a missing or non-String first argument
     * throws, and the catch returns null.
     */
    protected ComposerCheckModel requestPermission(Object... params) {
        ComposerCheckModel result = null;
        try {
            Bundle urlParams = new Bundle();
            urlParams.putString("mid", (String) params[0]);

            NetworkManager netWorkManager = context.getAppCore().getManager(NetworkManager.class);
            RequestImpl request = new RequestImpl.RequestBuilder(context)
                    .addCommonParams().setUrl("https://api.example/operation/statuses/commentprivacy")
                    .addBodyParams(urlParams).build();

            // Goes through executeCached rather than execute, which the search and suggest tasks
            // use.
            Response response = netWorkManager.executeCached(request);
            String jsonStr = response.getBody();
            if (TextUtils.isEmpty(jsonStr)) {
                result = null;
            } else {
                JSONObject json = new JSONObject(jsonStr);
                String code = json.optString("code", "");
                // Only the exact code "100000" counts as success; a missing code becomes "" and
                // yields null.
                if (!code.equals("100000")) {
                    result = null;
                } else {
                    // If "response" is absent, data is null and data.toString() throws, which the
                    // catch turns into a null result.
                    JSONObject data = json.optJSONObject("response");
                    Gson gson = new Gson();
                    result = gson.fromJson(data.toString(), ComposerCheckModel.class);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Runs on the main thread via onPostExecute; the base handler runs before the listener sees
     * the model.
     */
    protected void deliverResult(ComposerCheckModel data) {
        super.onPostExecute(data);
        listener.onResult(data);
    }

    public interface ComposerCheckCallback {
        /**
         * @param data 返回数据对象
         */
        public void onResult(ComposerCheckModel data);
    }


    /**
     * Fields mirror the keys of the "response" object: allow_comment, relation, comment_privilege
     * and pic_cmt_in.
     */
    public class ComposerCheckModel implements Serializable {

        @SerializedName(value = "allow_comment")
        boolean allow_comment = false;
        @SerializedName(value = "relation")
        int relation = 0;
        @SerializedName(value = "comment_privilege")
        int comment_privilege = 0;
        @SerializedName(value = "pic_cmt_in")
        boolean pic_cmt_in = false;

        public boolean isAllow_comment() {
            return allow_comment;
        }

        public void setAllow_comment(boolean allow_comment) {
            this.allow_comment = allow_comment;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public int getComment_privilege() {
            return comment_privilege;
        }

        public void setComment_privilege(int comment_privilege) {
            this.comment_privilege = comment_privilege;
        }

        public boolean isPic_cmt_in() {
            return pic_cmt_in;
        }

        public void setPic_cmt_in(boolean pic_cmt_in) {
            this.pic_cmt_in = pic_cmt_in;
        }
    }

}
