package com.sina.weibochaohua.draft;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.draft.error.FailResult;
import com.sina.weibochaohua.draft.task.DraftCallback;

/**
 * Draft state helpers for pages outside the draft box; the work is done by DraftModel.
 */
public class DraftUtils {

    /**
     * Each method only passes through to DraftModel, so its rules and threading apply unchanged.
     */
    public static boolean isDraftUnreadId(String unreadId) {
        return DraftModel.isDraftUnreadId(unreadId);
    }

    public static void loadDraftCount(PageContext context, DraftCallback listener) {
        DraftModel.loadDraftCount(context, listener);
    }

    public static FailResult getDraftUnreadState() {
        return DraftModel.getDraftUnreadState();
    }
}
