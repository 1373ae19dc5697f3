package com.sina.weibochaohua.draft.task;

import com.sina.weibochaohua.draft.DraftStruct;

import java.util.List;

/**
 * Gives every DraftCallback method an empty body, so a subclass overrides only the notifications
 * it needs.
 */
public abstract class DraftCallbackAdapter implements DraftCallback{
    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded(List<DraftStruct> list) {

    }

    @Override
    public void onCount(int count) {

    }

    @Override
    public void onEnd() {

    }
}
