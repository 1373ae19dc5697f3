package com.sina.weibochaohua.draft.task;

import com.sina.weibochaohua.draft.DraftStruct;

import java.util.List;

/**
 * Listener for draft loading, with start, loaded-list, count and end notifications.
 */
public interface DraftCallback {
    void onStart();
    void onLoaded(List<DraftStruct> list);
    void onCount(int count);
    void onEnd();
}
