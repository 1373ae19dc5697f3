/*
 * Wraps one context for colour and drawable lookups through ContextCompat, and offers static
 * screen queries that each take their own context.
 */
package com.sina.weibo.wcfc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads colours and drawables of a context, and screen facts.
 */
public class ResourceHelper {

    /**
     * Held for the helper's whole lifetime; the caller decides which context it is.
     */
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    public static ResourceHelper create(Context context) {
        return new ResourceHelper(context);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Rotation of the screen: 0 to 3 quarter turns.
     */
    public static int getRotation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0, the natural orientation, when the window service is unavailable.
        return manager == null ? 0 : manager.getDefaultDisplay().getRotation();
    }

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the platform's dimension resources. A missing
        // resource gives id 0, and so a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        // Read from the display metrics of the context's resources, so the values follow the
        // configuration those resources hold.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
