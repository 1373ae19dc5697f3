/*
 * Detects the soft keyboard opening and closing on every global layout pass of the activity's
 * content view. It does this by comparing the window's visible frame with the full root view
 * height. A gap of more than a quarter of that height, after the status and navigation bar insets
 * are subtracted, counts as a keyboard of that height; anything smaller counts as hidden. The
 * listener hears each new keyboard height and each change to hidden, and with needResize set the
 * content view's height is adjusted as well. attach always passes needResize as false.
 */
package com.sina.weibochaohua.composer.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.sina.weibochaohua.composer.page.ComposerBaseActivity;

/**
 * keyboard changed listener
 * attach to an Activity, run when Keyboard shown, hidden
 */
public class SoftKeyboardObserver {

    /**
     * First child of android.R.id.content; its tree observer drives the checks, and its layout
     * params are resized when needResize is set.
     */
    private View contentChild;

    private View rootView;
    private FrameLayout.LayoutParams contentParams;

    private int lastUsableHeight;
    private int keyboardHeight;
    /**
     * Tallest root layout height seen while the keyboard was judged hidden, used as the restored
     * content height.
     */
    private int maxContentHeight;
    private int topInset;
    private int bottomInset;

    private KeyboardListener listener;
    private boolean needResize = false;

    /**
     * Starts true, so no hidden callback fires before a keyboard has been seen.
     */
    private boolean keyboardHidden = true;

    /**
     * @param activity activity instance
     * @param listener keyboard changed listener
     */
    public static void attach(ComposerBaseActivity activity, KeyboardListener listener) {
        // The new observer stays reachable only through the layout listener it registers, so it
        // lives as long as the content view's tree observer holds that listener.
        new SoftKeyboardObserver(activity, listener, false);
    }

    /**
     * @param activity   activity instance
     * @param listener   keyboard changed listener
     * @param needResize needResize contentView or not
     */
    private SoftKeyboardObserver(ComposerBaseActivity activity, KeyboardListener listener, boolean needResize) {
        // Below Lollipop only the status bar inset is used, and bottomInset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topInset = activity.getStatusBarHeight();
            bottomInset = activity.getNavigationBarHeight();
        } else {
            topInset = activity.getStatusBarHeight();
        }

        this.listener = listener;
        this.needResize = needResize;

        View rootView = activity.getRootLayout();
        this.rootView = rootView;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Without a content frame no listener is registered, and the observer never reports.
        if (content != null) {
            this.contentChild = content.getChildAt(0);

            this.contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            });
            this.contentParams = (FrameLayout.LayoutParams) this.contentChild.getLayoutParams();
        }
    }

    private void onLayoutChanged() {
        int usableHeightNow = this.computeVisibleHeight();
        // lastUsableHeight is updated only when needResize is set; otherwise it stays 0, so this
        // check passes on any layout pass with a nonzero visible height, and repeated callbacks
        // are held back by keyboardHeight and keyboardHidden instead.
        if (usableHeightNow != this.lastUsableHeight) {
            int usableHeightSansKeyboard = this.contentChild.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow - topInset - bottomInset;
            // For example, with root height 2000, visible height 1100, top inset 60 and bottom
            // inset 0, the difference is 840, which exceeds 500, so the keyboard counts as shown
            // with height 840.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard shown
                if (this.needResize) {
                    // With those numbers the content height becomes 2000 − 840 + 60 = 1220.
                    this.contentParams.height = usableHeightSansKeyboard - heightDifference + topInset;
                }
                // keyboardHeight is stored only when a listener exists, so without one it keeps
                // its last value.
                if (this.listener != null && keyboardHeight != heightDifference) {
                    // don't call listener when keyboardHeight keeps same
                    this.keyboardHeight = heightDifference;
                    this.listener.onKeyboardShown(heightDifference);
                }
                this.keyboardHidden = false;
            } else {
                this.keyboardHeight = 0;
                if(this.maxContentHeight < rootView.getHeight()){
                    this.maxContentHeight = rootView.getHeight();
                }
                // Fires only on a change from shown to hidden.
                if (this.listener != null && keyboardHidden == false) {
                    // don't call listener when there's no keyboard shown before
                    this.listener.onKeyboardHidden();
                }
                // keyboard hidden
                if (this.needResize) {
                    this.contentParams.height = this.maxContentHeight;
                }
                this.keyboardHidden = true;
            }
            if (this.needResize) {
                this.contentChild.requestLayout();
                this.lastUsableHeight = usableHeightNow;
            }
        }
    }


    private int computeVisibleHeight() {
        android.graphics.Rect r = new android.graphics.Rect();
        // getWindowVisibleDisplayFrame gives the part of the window not covered by system
        // decorations, which shrinks when the keyboard overlaps the window.
        this.contentChild.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }


    /**
     * interface, return exactly keyboard visible height
     */
    public interface KeyboardListener {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden();
    }
}
