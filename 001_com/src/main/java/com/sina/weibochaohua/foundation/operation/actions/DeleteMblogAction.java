/*
 * Deletes a post by its mid: once the login check passes, it either asks the user to confirm in a
 * two-button dialog or starts the delete at once, depending on showConfirm. The request runs in a
 * DeleteMblogTask handed to AsyncTaskManager. The task reads mid from the action object it was
 * given. It reports the outcome to the ActionListener through notifyResult in its post-execute
 * step.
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

public class DeleteMblogAction extends CommonAction
{

    @SerializedName("mid")
    public String mid;

    @SerializedName("showConfirm")
    public int showConfirm = 1;

    @SerializedName("confirmContent")
    public String confirmContent;

    @Override
    public String getType()
    {
        return "delete_mblog";
    }

    @Override
    public void action(final PageContext context, final ActionRunner.ActionListener listener)
    {
        // When checkNeedLoginByParam returns false the action does nothing at all, not even a
        // listener callback.
        boolean needNotify = checkNeedLoginByParam(context);
        if (needNotify)
        {
            if (showConfirm == 1)
            {
                PromptDialogHelper.PromptDialogBuilder.createButtonDialog(context.getActivity(), new PromptDialogHelper.ButtonClickListener()
                {
                    @Override
                    public void onButtonClick(boolean isLeftClick, boolean isMidClick, boolean isRightClick)
                    {
                        // Only the left-button click starts the delete; any other click ends the
                        // choice with no request and no callback from here.
                        if (isLeftClick)
                        {
                            AsyncTaskManager.getInstance().execute(new DeleteMblogTask(context, DeleteMblogAction.this, listener));
                        }
                    }
                }).setBtn1Text(context.getActivity().getString(R.string.cancel)).setFootText(context.getActivity().getString(R.string.confirm)).setContent(TextUtils.isEmpty(confirmContent) ? context.getActivity().getString(R.string.confirm_to_delete_mblog) : confirmContent).show();
            } else
            {
                AsyncTaskManager.getInstance().execute(new DeleteMblogTask(context, this, listener));
            }

        }
    }

    /**
     * Reads the page context from contextRef each time it needs it, so a context that is gone ends
     * the work early.
     */
    private static class DeleteMblogTask extends ActionRunner.ActionAsyncTask {
        private DeleteMblogAction deleteAction;

        public DeleteMblogTask(PageContext context, DeleteMblogAction action, ActionRunner.ActionListener listener) {
            super(context, action, listener);
            deleteAction = action;
        }

        protected Boolean deleteMblog(Void... params)
        {
            PageContext context = (PageContext) contextRef.get();
            if (context == null || deleteAction == null)
            {
                return false;
            }
            try
            {
                NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                RequestImpl request = new RequestImpl.RequestBuilder(context)
                        .setHostCode(1007).setUrl("/2/statuses/destroy")
                        .addBodyParam("id", deleteAction.mid).build();
                // Success means only that executeCached returned without throwing; the reply is
                // logged but not parsed, so any reply counts as a delete.
                Response response = netWorkManager.executeCached(request);
                Logger.info(response.toString());

                return true;
            } catch (Throwable e)
            {
                // The stored error lets onDeleteResult attach it to the failure it reports.
                error = e;
                Logger.error(e.getMessage());
                return false;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            return deleteMblog((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object data)
        {
            onDeleteResult((Boolean) data);
        }

        protected void onDeleteResult(Boolean result)
        {
            // super.onPostExecute runs before the result is sent; when the context is no longer
            // available, no result is reported at all.
            super.onPostExecute(result);
            PageContext context = (PageContext) contextRef.get();
            if (context != null)
            {
                // A stored error forces a false result, with that error passed along.
                if (error != null)
                {
                    notifyResult(false,error);
                }else
                {
                    notifyResult(result,error);
                }
            }
        }
    }
}
