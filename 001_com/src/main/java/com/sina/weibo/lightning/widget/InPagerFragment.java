package com.sina.weibo.lightning.widget;

import android.view.View;

/**
 * A page of a ViewPager: besides the pager's visibility hint, it counts as shown while the
 * screen is resumed and as hidden while paused, so onVisible/onInvisible follow what the user
 * sees.
 */
public class InPagerFragment extends LazyPagerFragment {

    /** A shown hint not yet passed on: the page becomes visible once the pager has told its listeners. */
    private boolean shownPending;

    /**
     * The pager hands a laid-out page its shown hint while it moves to it, before it tells its
     * listeners the page was selected; the page is told it is visible after them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        View view = getView();
        // Only a shown hint for a page with a view is delayed. Hidden hints, and hints before the
        // view exists, pass straight through.
        shownPending = isVisibleToUser && view != null;
        if (!shownPending) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // Posting runs the hint after the current message, that is, after the pager has told its
        // listeners about the selection.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A hidden hint that arrives before this runs clears the flag, so the late shown
                // hint is dropped.
                if (shownPending) {
                    shownPending = false;
                    InPagerFragment.super.setUserVisibleHint(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After super.onResume, and only if the pager shows this page, so pages kept off screen
        // stay silent.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        // Reported before super.onPause, while the page is still resumed.
        if (getUserVisibleHint()) {
            onInvisible();
        }
        super.onPause();
    }
}
