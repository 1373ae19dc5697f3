/*
 * Switches window display state of an activity: the keep-screen-on flag, and full screen set
 * through both the window flag and the decor view's system UI visibility. Null activities are
 * ignored.
 */
package com.sina.weibo.wcfc.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Window switches: keep the screen on, full screen.
 */
public final class SystemUiUtils {

    private SystemUiUtils() {
    }

    public static void setKeepScreenOn(Activity activity, boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            // The flag belongs to the window, so the screen stays on only while this window is
            // visible and there is no wake lock to release.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Enters full screen (system bars hidden) or leaves it, restoring the given system UI
     * visibility flags.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen, int systemUiVisibility) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again
            // without leaving full screen.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The given value replaces all decor flags at once, so restoring the earlier bars
            // needs the value read before full screen was entered.
            decor.setSystemUiVisibility(systemUiVisibility);
        }
    }
}
