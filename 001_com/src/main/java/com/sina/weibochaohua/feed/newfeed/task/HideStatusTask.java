/*
 * Toggles whether a status is hidden, driven by a menu item whose JsonButton label tells which
 * action was picked. The background step compares that label with the show string resource to
 * choose between the cancel-hide and hide endpoints, and posts the status id. It then flips the
 * label and the status's profile-private flag so the menu offers the opposite action next time.
 * The same status object is returned on success and on failure, with any throwable kept in the
 * error field.
 */
package com.sina.weibochaohua.feed.newfeed.task;

import android.content.Context;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.ContextBoundTask;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.Status;

public class HideStatusTask<Params, Progress, CallBackData> extends ContextBoundTask<Params, Progress, CallBackData> {

    /**
     * Menu entry whose data must be a JsonButton; its name is read to choose the action and
     * rewritten after the request.
     */
    private PromptDialogHelper.MenuItem2 choiceItem;
    private com.sina.weibochaohua.sdk.models.Status blog;

    public HideStatusTask(Context context, PromptDialogHelper.MenuItem2 choiceItem,com.sina.weibochaohua.sdk.models.Status blog, ResultCallback callBack) {
        super(context, callBack);
        this.choiceItem = choiceItem;
        this.blog = blog;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // No request is made when the menu data is absent or not a JsonButton, or there is no
            // status to act on.
            if (choiceItem.data == null || !(choiceItem.data instanceof JsonButton) || blog == null) return null;
            Context context = contextRef.get();
            if (context== null) return null;
            String name = ((JsonButton) choiceItem.data).getName();
            // A label equal to the show string selects the cancel-hide request; any other label,
            // including an unexpected one, selects hide.
            boolean showMenu = context.getResources().getString(R.string.menu_show).equals(name);

            String url = showMenu ? "https://chaohua.weibo.cn/operation/statuses/cancelhide" : "https://chaohua.weibo.cn/operation/statuses/hide";

            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder((PageContext) contextRef.get()).resetRequestType()
                    .setHostCode(1007)
                    .setUrl(url);
            builder.addBodyParam("id", blog.id);

            NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);
            // The response is not inspected; the label and flag change as soon as executeCached
            // returns without throwing.
            netWorkManager.executeCached(builder.build());
            // After a cancel-hide the label becomes the hide string and profile-private is false;
            // after a hide the label becomes the show string and the flag is true.
            if (showMenu){
                ((JsonButton) choiceItem.data).setName(context.getResources().getString(R.string.menu_hide));
                blog.setProfilePrivate(false);
            }else{
                ((JsonButton) choiceItem.data).setName(context.getResources().getString(R.string.menu_show));
                blog.setProfilePrivate(true);
            }
            return blog;
        } catch (Throwable e) {
            error = e;
            // The status is returned here too, so the result alone does not signal failure; the
            // stored error does.
            return blog;
        }
    }
}
