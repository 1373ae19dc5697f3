/*
 * Gets Glide's request manager for a Context, Activity or View and casts it to
 * GlideRequestManager. The cast holds only when Glide creates that subclass; otherwise it throws
 * ClassCastException.
 */
package com.sina.weibo.wcff.image.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
