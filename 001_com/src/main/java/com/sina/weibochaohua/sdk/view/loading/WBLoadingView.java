package com.sina.weibochaohua.sdk.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator shown while a page, a list end or a captcha loads. It spins
 * while visible.
 */
public class WBLoadingView extends ProgressBar {

    public WBLoadingView(Context context) {
        super(context);
        // Indeterminate: the bar shows no progress value and only spins.
        setIndeterminate(true);
    }

    public WBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public WBLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** Shows the indicator and starts spinning. */
    public void startLoading() {
        // ProgressBar runs its indeterminate animation only while shown, so visibility alone
        // starts and stops the spin.
        setVisibility(VISIBLE);
    }

    /** Hides the indicator. */
    public void stopLoading() {
        // GONE also gives up the view's layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }
}
