package com.sina.weibochaohua.draft.unread;

import com.sina.weibochaohua.draft.event.DraftEvents;

/**
 * Tells the draft-state views (feed banner, draft count card) that the drafts changed. The type is
 * the DraftOperation code (1 send failed, 2 sent, 3 list, 4 delete, 6 saved), or 7 when the
 * draft box was viewed.
 */
public class DraftUnreadNotifier {

    private static final DraftUnreadNotifier INSTANCE = new DraftUnreadNotifier();

    private DraftUnreadNotifier() {
    }

    /**
     * Passes the type straight to DraftEvents with no filtering, so every listener gets every
     * type, 7 included.
     */
    public static DraftUnreadNotifier getInstance() {
        return INSTANCE;
    }

    public void onDraftChanged(int type) {
        DraftEvents.getInstance().post(type);
    }
}
