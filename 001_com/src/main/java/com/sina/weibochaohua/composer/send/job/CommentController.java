/*
 * Configures the composer for the comment page and sends the result as a comment. Titles, super
 * topic name and subtitle come from fields that PageController fills from the launch URI. A title
 * given in the URI wins over the resource title. On submit, the shared payload and the draft
 * snapshot are both built from the current accessory views and passed to the dispatcher's comment
 * path.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.composer.send.data.SendPayload;

public class CommentController extends PageController {
    public CommentController(Intent intent, ComposerAccessoryActivity activity, int pageType){
        super(intent, activity, pageType);
    }

    @Override
    public String getPageId() {
        return "10000619";
    }

    @Override
    public String getPageTag() {
        return "comment";
    }

    @Override
    public String getDefaultContent() {
        return activity.getResources().getString(R.string.composer_commont);
    }

    @Override
    public boolean isContentEnabled() {
        return super.isContentEnabled();
    }

    @Override
    public DraftStruct createDraftStruct(boolean syncToWeibo) {
        DraftStruct ds = buildDraftStruct();
        ds.setSyncBlog(syncToWeibo?1:0);
        return ds;
    }

    @Override
    public String getTitle(){
        // An empty or missing titlebar value from the URI falls back to the comment title
        // resource.
        return TextUtils.isEmpty(titleBar)?activity.getResources().getString(R.string.composer_comment_title):titleBar;
    }

    @Override
    public void submit(boolean sync) {
        SendPayload sendDraft = buildSendDraft(sync);
        DraftStruct ds = createDraftStruct(sync);
        dispatcher.sendComment(sendDraft, getPageInfo(), ds);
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
