/*
 * Base for clickable text spans that can hold a context through a weak reference and draw their
 * text in a pink color without underline.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.sina.weibo.wcfc.util.CommonUtils;

import java.lang.ref.WeakReference;

public abstract class ContextClickableSpan extends ClickableSpan {

    private WeakReference<Context> contextRef;

    public ContextClickableSpan () {
        // Do nothing.
    }

    public ContextClickableSpan (Context context) {
        // The weak reference does not keep the context alive, so getContext may return null once
        // the context is collected.
        contextRef = new WeakReference<Context> (context);
    }

    public Context getContext () {
        return contextRef.get ();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = TextSpanUtils.getPinkSpanColor (CommonUtils.getAppContext ());
        // A color of -1 falls back to the paint's link color.
        if (color != -1) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
