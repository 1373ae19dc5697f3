/*
 * Draws an inline icon inside span text. The constructor starts an asynchronous image load, and
 * the placeholder icon is drawn until it finishes. The loaded bitmap then replaces the drawable
 * field and the host view is invalidated, so draw uses the new image. getSize and draw both read
 * the bounds of the current drawable, and the loaded icon takes the placeholder's bounds, so the
 * line keeps its size. ImageSpan is not a ClickableSpan, so a caller must call onClick with the
 * host view, which forwards the click to the first ClickableSpan at or just after the icon.
 */
package com.sina.weibochaohua.sdk.view.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibochaohua.sdk.models.ImageSize;
import com.sina.weibochaohua.sdk.view.LayoutTextView;

/**
 * The icon of a card link inside a status text. It shows the given placeholder drawable and
 * replaces it with the picture at iconUrl once loaded. A click on it clicks the link it stands
 * before.
 */
public class CardImageSpan extends ImageSpan {

    private final View widget;
    private final String iconUrl;
    private final ImageSize size;
    /**
     * The current image: the placeholder at first, then the loaded bitmap. It is written from the
     * load callback and read on every measure and draw.
     */
    private Drawable drawable;

    public CardImageSpan(View widget, Drawable icon, String iconUrl, ImageSize size) {
        super(icon, ImageSpan.ALIGN_BASELINE);
        this.widget = widget;
        this.iconUrl = iconUrl;
        this.size = size;
        // Set before loadIcon so that the load callback can copy the placeholder's bounds.
        this.drawable = icon;
        loadIcon();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Reserves a width equal to the drawable's right bound and places the whole icon above the
     * baseline. For bounds 0,0,40,30 it sets ascent and top to -30, sets descent and bottom to 0,
     * and returns 40. A drawable with empty bounds takes no space.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Lines the icon's bottom up with the line bottom, and for baseline alignment lifts it by
        // the font descent so that it sits on the baseline. For example, bottom 100, bounds bottom
        // 30 and descent 8 give a translation of 62.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    private void loadIcon() {
        // With no URL or no host view there is no load, and the placeholder stays.
        if (TextUtils.isEmpty(iconUrl) || widget == null) {
            return;
        }
        try {
            // Loading through the application context ties the request to the app rather than to
            // an Activity's lifecycle.
            Glide.with(widget.getContext().getApplicationContext()).asBitmap().load(iconUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Drawable loaded = new BitmapDrawable(widget.getResources(), resource);
                            // The new bitmap takes the placeholder's bounds, so the span keeps its
                            // measured size; size is used only when there is no placeholder. With
                            // neither, the bitmap keeps empty bounds.
                            if (drawable != null) {
                                loaded.setBounds(drawable.getBounds());
                            } else if (size != null) {
                                loaded.setBounds(0, 0, size.getWidth(), size.getHeight());
                            }
                            drawable = loaded;
                            // Redraws the host view so that draw uses the new drawable.
                            widget.invalidate();
                        }
                    });
        } catch (RuntimeException e) {
            // the placeholder stays
        }
    }

    /** Clicks the link that this icon belongs to (the link at or right after the icon). */
    public void onClick(View view) {
        CharSequence text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
        } else if (view instanceof LayoutTextView) {
            text = ((LayoutTextView) view).getText();
        }
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        // The span's own position in the host's text. -1 means the span is not attached to that
        // text, so nothing is clicked.
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        if (start < 0) {
            return;
        }
        // Searches one character past the icon, so a link that starts right after it is found, and
        // Math.min keeps the end inside the text. With the icon at 10..11 in a 50-character text,
        // links overlapping 10..12 are searched and the first one returned is clicked.
        ClickableSpan[] links = spanned.getSpans(start, Math.min(end + 1, spanned.length()), ClickableSpan.class);
        if (links != null && links.length > 0) {
            links[0].onClick(view);
        }
    }
}
