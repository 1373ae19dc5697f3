package com.sina.weibochaohua.foundation.base;

/**
 * The app's screen base: the framework's BaseActivity with the back-key hand-over to a bound
 * fragment and the swipe-back flag the video player toggles.
 */
public abstract class BaseActivity extends com.sina.weibo.wcff.base.BaseActivity {

    private OnBackPressedListener backPressedListener;
    private boolean swipeBackEnabled = true;

    /** The given part gets the back key before the screen does. */
    public void bindContext(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        this.swipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null && backPressedListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
