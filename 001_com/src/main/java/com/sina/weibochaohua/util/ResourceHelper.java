/*
 * Resolves colors, color state lists and drawables by resource id through the application context.
 */
package com.sina.weibochaohua.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ResourceHelper {

    private Context context = null;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    public static ResourceHelper create(Context context) {
        // The application context is stored instead of the caller's context, so the helper holds
        // no reference to an activity that was passed in.
        return new ResourceHelper(context.getApplicationContext());
    }

    public String getLabel() {
        return "";
    }

    public String getHint() {
        return "";
    }

    public ColorStateList getColorStateList(int id) {
        return context.getResources().getColorStateList(id);
    }

    public int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    public String getIcon(String icon) {
        return null;
    }
}
