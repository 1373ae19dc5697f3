/*
 * Page controller for composing an original post. submit builds the send payload and hands it to
 * the activity. It then builds a draft struct carrying the sync flag and passes both to the
 * dispatcher as a real send, not a pre-send. The title and topic name use navTitle, or a default
 * string resource when it is empty.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

public class PostWeiboJob extends PageController {


    public PostWeiboJob(Intent intent, ComposerAccessoryActivity activity, int accessoryFlags) {
        super(intent, activity, accessoryFlags);
    }

    @Override
    public DraftStruct createDraftStruct(boolean sync) {
        DraftStruct draftStruct = buildDraftStruct();
        // The boolean is stored as an int: sync true gives 1 and false gives 0.
        draftStruct.setSyncBlog(sync ? 1 : 0);
        return draftStruct;
    }

    @Override
    public String getTitle() {
        return TextUtils.isEmpty(navTitle) ? CommonUtils.getAppContext().getResources().getString(R.string.composer_send_title_default) : navTitle;
    }

    @Override
    public void submit(boolean sync) {
        // The payload is built before the activity is notified and before sending, so the activity
        // and the dispatcher receive the same object.
        SendPayload sendDraft = buildSendDraft(sync);
        activity.onDraftLoaded(sendDraft);
        DraftStruct draftStruct = createDraftStruct(sync);
        // isPreSend is false, so the dispatcher sends the job at once instead of storing the draft
        // and cancelling.
        dispatcher.sendWeibo(sendDraft, false, getPageInfo(), draftStruct);
    }

    @Override
    public String getSuperTopicName() {
        return TextUtils.isEmpty(navTitle) ? CommonUtils.getAppContext().getResources().getString(R.string.composer_send_title_default2)  : navTitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getDefaultContent() {
        return CommonUtils.getAppContext().getResources().getString(R.string.composer_send_hint);
    }

    @Override
    public int getSendMode() {
        return 9;
    }

    @Override
    public String getPageId() {
        return "10000619";
    }

    @Override
    public String getPageTag() {
        return "original";
    }
}
