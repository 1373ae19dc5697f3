package com.sina.weibo.lightning.widget;

/**
 * A page of a ViewPager: besides the pager's visibility hint, it counts as shown while the
 * screen is resumed and as hidden while paused, so onVisible/onInvisible follow what the user
 * sees.
 */
public class InPagerFragment extends LazyPagerFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            onInvisible();
        }
        super.onPause();
    }
}
