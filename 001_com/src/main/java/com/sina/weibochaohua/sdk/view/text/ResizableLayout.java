package com.sina.weibochaohua.sdk.view.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A StaticLayout of a status text that remembers the text size it was built with, so a cached
 * layout can be dropped when the font size setting changes, and whether it was already cut to a
 * line limit (truncated), after which it is final.
 */
public class ResizableLayout extends StaticLayout {

    private final float textSize;
    private boolean truncated;

    public ResizableLayout(CharSequence source, TextPaint paint, int width, Layout.Alignment align,
                           float spacingMult, float spacingAdd, boolean includePad) {
        // StaticLayout rejects a negative width, so it is clamped to 0; a null alignment falls
        // back to normal.
        super(source, paint, Math.max(width, 0), align == null ? Layout.Alignment.ALIGN_NORMAL : align,
                spacingMult, spacingAdd, includePad);
        // Read once at build time; later changes to the paint do not change this value.
        this.textSize = paint.getTextSize();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTruncated(boolean truncated) {
        // Set by the code that cuts the layout; from then on isFinished() reports true.
        this.truncated = truncated;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /** A truncated layout is final: cutting it again would cut the added "more" text. */
    public boolean isFinished() {
        return truncated;
    }
}
