package com.sina.weibo.lightning.widget.toastbar;

import android.content.Context;

/**
 * Base of the top and bottom toast bars; holds the context they show in.
 */
public abstract class ToastBar {

    protected final Context context;

    protected ToastBar(Context context) {
        // Subclasses show their bar in this context; it is fixed for the bar's life.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
