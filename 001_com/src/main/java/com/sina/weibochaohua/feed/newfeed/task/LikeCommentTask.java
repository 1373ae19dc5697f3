/*
 * Sends a like or unlike for a single comment on a background thread and returns the server reply
 * as a JSONObject. The isLike flag fixed at construction picks the like or destroy-like endpoint,
 * and the comment id goes into the body as object_id. The task is built with a null callback and
 * an empty onPostExecute, so this class delivers the result nowhere. Errors are stored in the
 * error field and logged.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.business.base.ContextBoundTask;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import org.json.JSONObject;

public class LikeCommentTask extends ContextBoundTask {
    private String commentId;
    private boolean isLike;

    public LikeCommentTask(Context context,String commentId ,boolean isLike) {
        super(context,null);
        this.commentId = commentId;
        this.isLike = isLike;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // Nothing is sent for a null or empty comment id, or when LoginUtils reports the
            // account is not of type two; the task then yields null.
            if (TextUtils.isEmpty(commentId) || !LoginUtils.isTypeTwoAccount()) return null;

            String url = isLike? "https://chaohua.weibo.cn/operation/statuses/likecomment" :  "https://chaohua.weibo.cn/operation/statuses/destroylikecomment";
            com.sina.weibo.wcff.network.NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            Bundle miContainer = new Bundle();
            miContainer.putString("object_id", commentId);
            Context context = (Context) contextRef.get();
            // The request builder needs a PageContext, which WeiboUtils derives from the plain
            // Android context.
            PageContext weiboContext = WeiboUtils.getWeiboContextFromContext(context);
            RequestImpl param = new RequestImpl.RequestBuilder(weiboContext).resetRequestType()
                    .setUrl(url)
                    .addBodyParams(miContainer)
                    .build();
            Response response = netWorkManager.executeCached(param);
            // A reply that is not a valid JSON object throws here and ends in the catch block with
            // a null result.
            return new JSONObject(response.getMessage());

        } catch (Throwable e) {
            error = e;
            Logger.logError(e);
        }
        return null;
    }

    /**
     * The override does nothing and does not call super, so no base-class post-execute handling
     * runs for this task.
     */
    @Override
    protected void onPostExecute(Object result) {
    }
}
