package com.sina.weibochaohua.sdk.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn in the shared link colour ({@link LinkColors}) without underline.
 */
public abstract class BaseLinkSpan extends ClickableSpan {

    /** The colour a link gets: the theme's link blue. */
    protected int getLinkColor() {
        return ThemeUtils.LINK_COLOR;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // -1 means no shared colour is set. Opaque white is also -1, so white falls back to
        // getLinkColor().
        ds.setColor(LinkColors.linkColor != -1 ? LinkColors.linkColor : getLinkColor());
        ds.setUnderlineText(false);
    }
}
