/*
 * Turns touches on a text layout into clicks on spans, for a plain TextView or a LayoutTextView.
 * One shared instance keeps the pressed span and the long-press flag between ACTION_DOWN and
 * ACTION_UP, so handleTouchEvent and handleLongClick must reach the same instance within a
 * gesture. A down finds the span under the finger and highlights it. An up clicks that span only
 * if the same span is still under the finger and no long press came between. A cancel, or a
 * release off the text, clears the highlight.
 */
package com.sina.weibochaohua.sdk.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.weibochaohua.sdk.view.span.CardImageSpan;

/**
 * Link handling shared by the status text views: a tap on a ClickableSpan, a card icon
 * ({@link CardImageSpan}) or a title-icon button ({@link TitleIconSpan}) runs its click. The
 * touched link is selected while pressed; a long press cancels the pending click.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    private static LinkMovementHelper instance;

    private Object pressedSpan;
    private boolean longClicked;

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls do
     * not build two.
     */
    public static synchronized LinkMovementHelper getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return handleTouchEvent(widget, buffer, event);
    }

    /** Handles a touch on a TextView or a LayoutTextView; true when a link took it. */
    public boolean handleTouchEvent(View widget, Spannable buffer, MotionEvent event) {
        Layout layout = layoutOf(widget);
        if (layout == null || buffer == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            release(widget, buffer);
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            // Moves and other actions are reported as handled while a span is pressed and ignored
            // otherwise; they change neither the selection nor the pressed span.
            return pressedSpan != null;
        }
        // Converts the touch into layout coordinates by subtracting padding and adding scroll.
        // Example: x = 50 with paddingLeft 10 and scrollX 0 gives layout x 40.
        int x = (int) event.getX() - widget.getPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch beside the text of its line, such as past the end of a short last line, matches
        // no span; getOffsetForHorizontal would otherwise snap it to the nearest character and
        // click a link the finger missed.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            if (action == MotionEvent.ACTION_UP) {
                release(widget, buffer);
            }
            return false;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        Object span = findSpan(buffer, off);
        if (action == MotionEvent.ACTION_DOWN) {
            longClicked = false;
            pressedSpan = span;
            if (span == null) {
                Selection.removeSelection(buffer);
                return false;
            }
            // Title-icon buttons draw their own pressed state instead of a text selection.
            if (span instanceof TitleIconSpan) {
                ((TitleIconSpan) span).handlePressed(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
            }
            widget.invalidate();
            return true;
        }
        // ACTION_UP
        Object pressed = pressedSpan;
        // The pressed span and the long-press flag are copied first, because release clears
        // pressedSpan.
        boolean cancelled = longClicked;
        release(widget, buffer);
        // Clicks only when the finger lifts on the span it went down on; sliding from one link to
        // another clicks neither.
        if (span == null || span != pressed) {
            return false;
        }
        // After a long press the touch is still reported as handled, but the span is not clicked.
        if (!cancelled) {
            click(span, widget);
        }
        return true;
    }

    /** A long press on the widget: the link under the finger is not clicked on release. */
    public void handleLongClick(View widget) {
        // A long press is marked only while a span is pressed; the flag is reset at the next down.
        if (pressedSpan != null) {
            longClicked = true;
        }
    }

    private void release(View widget, Spannable buffer) {
        if (pressedSpan instanceof TitleIconSpan) {
            ((TitleIconSpan) pressedSpan).handleReleased(widget);
        }
        pressedSpan = null;
        Selection.removeSelection(buffer);
        widget.invalidate();
    }

    private static void click(Object span, View widget) {
        if (span instanceof ClickableSpan) {
            ((ClickableSpan) span).onClick(widget);
        } else if (span instanceof CardImageSpan) {
            ((CardImageSpan) span).onClick(widget);
        } else if (span instanceof TitleIconSpan) {
            ((TitleIconSpan) span).handleClick(widget);
        }
    }

    /**
     * Span kinds are searched in priority order: ClickableSpan, then CardImageSpan, then
     * TitleIconSpan. Within a kind, the first span returned at the offset wins.
     */
    private static Object findSpan(Spannable buffer, int off) {
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links != null && links.length > 0) {
            return links[0];
        }
        CardImageSpan[] cards = buffer.getSpans(off, off, CardImageSpan.class);
        if (cards != null && cards.length > 0) {
            return cards[0];
        }
        TitleIconSpan[] titles = buffer.getSpans(off, off, TitleIconSpan.class);
        if (titles != null && titles.length > 0) {
            return titles[0];
        }
        return null;
    }

    private static Layout layoutOf(View widget) {
        if (widget instanceof TextView) {
            return ((TextView) widget).getLayout();
        }
        if (widget instanceof LayoutTextView) {
            return ((LayoutTextView) widget).getLayout();
        }
        // Any other view has no layout here, so handleTouchEvent returns false and leaves the
        // touch unhandled.
        return null;
    }
}
