/*
 * Starts the feed load lazily: the presenter's loadFeed runs only once the activity is created and
 * the fragment is visible, and at most once per visible period. onActivityCreated and onVisible
 * each try the load; onInvisible clears dataLoaded so the next show reloads, and onDestroyView
 * clears all three flags.
 */
package com.sina.weibochaohua.feed.newfeed;

import android.os.Bundle;

import com.sina.weibochaohua.foundation.business.base.MVPLCLazyFragment;

/**
 * ui  创建的对象，都不在此处创建
 *
 */

public class FeedFragment extends MVPLCLazyFragment {


    protected boolean activityCreated = false;
    protected boolean userVisible = false;
    protected boolean dataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfReady();

    }

    /**
     * Also needs a FeedPresenter as presenter; otherwise nothing runs and dataLoaded stays false,
     * so a later call can still load.
     */
    public void loadIfReady() {
        if (activityCreated
                && userVisible
                && !dataLoaded
                && presenter != null
                && presenter instanceof FeedPresenter) {
            ((FeedPresenter) presenter).loadFeed();
            dataLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityCreated = false;
        userVisible = false;
        dataLoaded = false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        userVisible = true;
        loadIfReady();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        userVisible = false;
        dataLoaded = false;
    }

}
