/*
 * Configures the composer for replying to a comment and sends through the dispatcher's reply path.
 * It keeps the base class hint, takes the title from the URI or the reply title resource, and
 * builds the payload and draft snapshot exactly as the comment and forward controllers do.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.composer.send.data.SendPayload;

public class ReplyCommentController extends PageController {
    public ReplyCommentController(Intent intent, ComposerAccessoryActivity activity, int pageType){
        super(intent, activity, pageType);
    }

    @Override
    public String getPageId() {
        return "10000619";
    }

    @Override
    public String getPageTag() {
        return "replayComment";
    }

    @Override
    public DraftStruct createDraftStruct(boolean syncToWeibo) {
        DraftStruct ds = buildDraftStruct();
        ds.setSyncBlog(syncToWeibo?1:0);
        return ds;
    }

    @Override
    public String getTitle(){
        return TextUtils.isEmpty(titleBar)?activity.getResources().getString(R.string.composer_forcomment_title):titleBar;
    }

    @Override
    public void submit(boolean sync) {
        SendPayload sendDraft = buildSendDraft(sync);
        DraftStruct ds = createDraftStruct(sync);
        dispatcher.sendReplyComment(sendDraft, getPageInfo(), ds);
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
