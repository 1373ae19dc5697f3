/*
 * Deletes a comment by cid. action() checks login, then either asks for confirmation in a
 * two-button dialog (showConfirm 1, the default) or starts DeleteCommentTask directly. The task
 * sends /2/comments/destroy with cid added through addParam rather than as a body param, and
 * reports through notifyResult. Success only means the request did not throw; the response is
 * logged, not inspected.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

public class DeleteCommentAction extends CommonAction {

    //独有参数
    @SerializedName("cid")
    public String cid;
    /**
     * Only 1 shows the dialog; any other value deletes at once.
     */
    @SerializedName("showConfirm")
    public int showConfirm = 1;//是否显示删除确认对话框
    @SerializedName("confirmContent")
    public String confirmContent;

    @Override
    public String getType() {
        return TYPE_DELETE_COMMENT;
    }

    @Override
    public void action(PageContext context, ActionRunner.ActionListener listener) {
        boolean canAction = checkNeedLoginByParam(context);
        if (canAction) {
            if (showConfirm == 1) {
                PromptDialogHelper.PromptDialogBuilder.createButtonDialog(context.getActivity(), new PromptDialogHelper.ButtonClickListener() {

                    @Override
                    public void onButtonClick(boolean leftBtn, boolean middleBtn, boolean rightBtn) {
                        // The task starts only when the dialog reports its left button; any other
                        // button does nothing here, so the listener is not notified.
                        if (leftBtn) {
                            AsyncTaskManager.getInstance().execute(new DeleteCommentTask(context, DeleteCommentAction.this, listener));
                        }
                    }
                }).setBtn1Text(context.getActivity().getString(R.string.cancel))
                        .setFootText(context.getActivity().getString(R.string.confirm))
                        .setContent(TextUtils.isEmpty(confirmContent) ? context.getActivity().getString(R.string.confirm_to_delete_comment) : confirmContent)
                        .show();
            } else {
                AsyncTaskManager.getInstance().execute(new DeleteCommentTask(context, this, listener));
            }
        }
    }

    private static class DeleteCommentTask extends ActionRunner.ActionAsyncTask<Void, Void, Boolean> {

        /**
         * Strong reference to the action, read for cid in the background.
         */
        private DeleteCommentAction action;

        public DeleteCommentTask(PageContext context, DeleteCommentAction action, ActionRunner.ActionListener callback) {
            super(context, action, callback);
            this.action = action;
        }

        protected Boolean doInBackground(Void... params) {
            PageContext context = contextRef.get();
            // A cleared context reference aborts before the request, returning false with error
            // still null.
            if (context == null || action == null) {
                return false;
            }

            try {
                NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                RequestImpl request = new RequestImpl.RequestBuilder(context)
                        .setHostCode(1007)
                        .setUrl("/2/comments/destroy")
                        .addParam("cid", action.cid)
                        .build();
                Response response = netWorkManager.execute(request);
                Logger.debug(response.toString());
                // Returned whenever execute does not throw, whatever the server replied.
                return true;
            } catch (Throwable e) {
                error = e;
                Logger.error(e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            PageContext context = contextRef.get();
            // If the page is gone the listener is never told the result, unlike the collect and
            // click tasks, which report failure.
            if (context == null) {
                return;
            }
            // A stored error reports failure; otherwise the Boolean from doInBackground is passed
            // on.
            if (error != null) {
                notifyResult(false, error);
            } else {
                notifyResult(aBoolean, error);
            }

        }

    }

}
