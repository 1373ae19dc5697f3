/*
 * Configures the composer for forwarding and sends the result as a forward. It works like the
 * comment controller, except that the hint comes from the application-wide context rather than the
 * activity. The title falls back to the forward resource when the URI gives no titlebar. On
 * submit, a SendPayload and a DraftStruct are built from the current accessory state and handed to
 * dispatcher.sendForward together with the page statistics bundle.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.composer.send.data.SendPayload;

public class ForwardController extends PageController {

    public ForwardController(Intent intent, ComposerAccessoryActivity activity, int pageType){
        super(intent, activity, pageType);
    }

    @Override
    public String getPageId() {
        return "10000619";
    }

    @Override
    public String getPageTag() {
        return "forward";
    }

    /**
     * The hint is read through AppBootstrap's system context, not the activity, so it does not
     * depend on the activity's resources.
     */
    @Override
    public String getDefaultContent() {
        Resources resources =AppBootstrap.getInstance().getAppContext().getSysContext().getResources();
        return resources.getString(R.string.forward_content_hint);
    }

    @Override
    public DraftStruct createDraftStruct(boolean syncToWeibo) {
        DraftStruct ds = buildDraftStruct();
        ds.setSyncBlog(syncToWeibo?1:0);
        return ds;
    }

    @Override
    public String getTitle(){
        return TextUtils.isEmpty(titleBar)?activity.getContext().getResources()
                .getString(R.string.composer_forward_title):titleBar;
    }

    @Override
    public void submit(boolean sync) {
        SendPayload sendDraft = buildSendDraft(sync);
        DraftStruct ds = createDraftStruct(sync);
        dispatcher.sendForward(sendDraft, getPageInfo(), ds);
    }

    @Override
    public String getSuperTopicName() {
        return navTitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }
}
