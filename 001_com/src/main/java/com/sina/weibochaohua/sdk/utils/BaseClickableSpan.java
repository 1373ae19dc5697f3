package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable text span that knows its context; drawn in the link colour without underline.
 */
public abstract class BaseClickableSpan extends ClickableSpan {

    protected Context context;

    public BaseClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Uses the fixed theme colour and ignores LinkColors, unlike BaseLinkSpan.
        ds.setColor(ThemeUtils.getLinkColor(context));
        // ClickableSpan underlines by default; this turns that off.
        ds.setUnderlineText(false);
    }
}
