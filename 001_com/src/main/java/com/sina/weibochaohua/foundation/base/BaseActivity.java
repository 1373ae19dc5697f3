package com.sina.weibochaohua.foundation.base;

import com.sina.weibochaohua.foundation.error.ErrorHandler;

/**
 * The app's screen base: the framework's BaseActivity with the back-key hand-over to a bound
 * fragment and the swipe-back flag the video player toggles. Errors the page is told about
 * (handleError, e.g. a wrong-password answer) go to the app's common ErrorHandler.
 */
public abstract class BaseActivity extends com.sina.weibo.wcff.base.BaseActivity {

    private OnBackPressedListener backPressedListener;
    /**
     * Starts true; this class only stores the flag.
     */
    private boolean swipeBackEnabled = true;

    /** The given part gets the back key before the screen does. */
    public void bindContext(OnBackPressedListener listener) {
        // One listener at a time: a new bind replaces the old one, and null unbinds.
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
        // The bound listener swallows the key by returning true; otherwise normal back handling
        // runs.
        if (backPressedListener != null && backPressedListener.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onError(Throwable throwable) {
        ErrorHandler.handleError(this, throwable);
    }
}
