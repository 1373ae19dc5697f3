package com.weibo.mobileads.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen window a splash ad is shown in over the activity. With visible false (the ad is not
 * to be shown this time) the container is attached but the window stays hidden.
 */
public class AdDialog extends Dialog {
    /**
     * Fixed at construction. When false, setContainer never calls show().
     */
    private final boolean visible;
    private int animations;

    public AdDialog(Activity activity, boolean visible) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.visible = visible;
        // Back cannot dismiss the ad; the dialog ends only when code closes it.
        setCancelable(false);
        Window w = getWindow();
        if (w != null) {
            // A transparent background and a full-size layout let the ad cover the whole screen
            // with no dialog frame around it.
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 0 is stored but leaves the window's current animation untouched.
     */
    public void setAnimations(int res) {
        animations = res;
        Window w = getWindow();
        if (w != null && res != 0) {
            w.setWindowAnimations(res);
        }
    }

    /** Puts the ad view in the window and shows it. */
    public void setContainer(View container) {
        // A view can have only one parent, and setContentView throws for a view that is still
        // attached.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (visible) {
            try {
                // show() throws once the activity's window is gone. The error is swallowed so the
                // ad just does not appear.
                show();
            } catch (RuntimeException e) {
                // The activity is already gone: nothing to show on.
            }
        }
    }

    public boolean isAdVisible() {
        return visible;
    }
}
