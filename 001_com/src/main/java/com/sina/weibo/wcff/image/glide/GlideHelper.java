package com.sina.weibo.wcff.image.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.e_2;

/**
 * The casts hold only if Glide is set up to create GlideRequestManager instances; otherwise they
 * throw ClassCastException.
 */
public final class GlideHelper {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) e_2.b(context);
    }

    public static GlideRequestManager with(Activity activity) {
        return (GlideRequestManager) e_2.a(activity);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) e_2.a(view);
    }
}
