/*
 * A TextView that handles taps on ClickableSpans itself. When a touch goes down on a link, it
 * claims the whole gesture and forwards every later move, up and cancel event to the movement
 * method. When a touch starts off a link, it falls through to the normal TextView handling, so the
 * view's own click and long-click still work. The scroller it installs ignores scroll distances,
 * so the text never shifts while link spans are focused or pressed.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

public class TextItemView extends AppCompatTextView {

    public TextItemView(Context context) {
        super(context);
        init(context);
    }

    public TextItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This color tints the selected link span while it is pressed.
        setHighlightColor(0xffe1ebf1);
        setScroller(new NoFlingScroller(getContext()));
    }

    /**
     * This is true from an ACTION_DOWN on a link until the matching UP or CANCEL, and it is what
     * routes the MOVE, UP and CANCEL events to the movement method.
     */
    private boolean handlingTouch;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movementMethod = getMovementMethod();
        CharSequence text = getText();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The movement method must be present and the text spannable. The check is made
                // only on DOWN, and later events trust handlingTouch.
                if (movementMethod != null && text instanceof Spannable
                        && !isNotOnLink(event)) {
                    setFocusable(true);
                    setPressed(true);
                    movementMethod.onTouchEvent(this, (Spannable) text, event);
                    handlingTouch = true;
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handlingTouch) {
                    handlingTouch = false;
                    movementMethod.onTouchEvent(this, (Spannable) text, event);
                    setPressed(false);
                    setFocusable(true);
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (handlingTouch) {
                    setFocusable(true);
                    setPressed(true);
                    movementMethod.onTouchEvent(this, (Spannable) text, event);
                    return true;
                }
                break;
            default:
                // Events outside down, move, up and cancel, such as extra pointers, clear the
                // pressed state before the default handling runs.
                setPressed(false);
                setFocusable(true);
                invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The touch point is first turned into layout coordinates: the total padding is subtracted and
     * the scroll offset added. The result is true unless the offset under the point holds a
     * ClickableSpan. Only ACTION_DOWN and ACTION_UP are tested; every other action returns true.
     */
    public boolean isNotOnLink(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            float lineWidth = layout.getLineWidth(line);

            // getOffsetForHorizontal clamps to the end of the line, so a tap in the empty space
            // past a short line would otherwise land on its last character. For example, with a
            // line width of 120 and an adjusted x of 200, the result is "not on link".
            if (x <= lineWidth) {

            } else {
                return true;
            }
            if (getText() instanceof Spannable) {
                Spannable buffer = (Spannable) getText();

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link != null && link.length != 0) {
                    return false;
                }
                return true;
            }
        }
        return true;

    }

    @Override
    public boolean performLongClick() {
        MovementMethod movementMethod = getMovementMethod();
        return super.performLongClick();
    }

    /**
     * Scroller that ignores the requested scroll distance.
     */
    static class NoFlingScroller extends Scroller {
        public NoFlingScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The start position and the deltas are zeroed, so any requested scroll runs for its
            // duration but moves nothing.
            super.startScroll(0, 0, 0, 0, duration);
        }
    }

}
