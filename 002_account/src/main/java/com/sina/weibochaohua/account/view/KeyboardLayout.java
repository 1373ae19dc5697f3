/*
 * Detects whether the soft keyboard is shown by checking the window's visible area on every global
 * layout pass of this frame layout. The inner listener reads the display height once and caches
 * it. It treats a gap of more than a fifth of that height below the visible frame as a shown
 * keyboard, stores the gap, and reports the state to the registered listener on every pass, not
 * only when the state changes.
 */
package com.sina.weibochaohua.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {
    private boolean                 keyboardShown       = false;

    /**
     * Holds the gap from the last pass that counted as shown. It stays 0 until the keyboard first
     * appears and is not reset when the keyboard hides, so afterwards it keeps the previous
     * height.
     */
    private int                     keyboardHeight      = 0;

    private OnKeyboardStateListener listener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Registered once here, so the check runs after every layout pass for the life of the view
        // tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public void setKeyboardListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    public OnKeyboardStateListener getKeyboardListener() {
        return listener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static interface OnKeyboardStateListener {
        public void onKeyboardStateChanged(boolean isKeyboardShown, int keyboardHeight);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * 0 means not read yet; once set, the display height is never read again.
         */
        int screenHeight = 0;

        private int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }
            screenHeight = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            // The view's context must be an Activity, because the cast below fails otherwise.
            final Rect r = new Rect();
            // r will be populated with the coordinates of your view that area
            // still visible.
            ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            final int screenHeight = getScreenHeight();
            int heightDifference = screenHeight - r.bottom;
            boolean isKeyboardShown = false;
            // Example: a display height of 1920 gives a threshold of 384. A visible bottom of 1100
            // leaves a gap of 820, which counts as shown and stores 820; a bottom of 1920 leaves
            // 0, which counts as hidden.
            if (Math.abs(heightDifference) > (screenHeight / 5)) {
                isKeyboardShown = true;
                keyboardHeight = heightDifference;
            }

            keyboardShown = isKeyboardShown;
            if (listener != null) {
                // Passes the raw gap even when the state is hidden, and fires on every layout pass
                // even if nothing changed.
                listener.onKeyboardStateChanged(isKeyboardShown, heightDifference);
            }
        }
    }

}
