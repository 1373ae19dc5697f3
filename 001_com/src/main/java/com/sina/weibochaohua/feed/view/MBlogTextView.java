/*
 * A TextView that decides for each touch whether it lands on a ClickableSpan or TitleIconSpan. A
 * touch on a span notifies the optional callback, goes to the movement method and is consumed. A
 * touch elsewhere still goes to the movement method, then either returns to the parent when
 * dispatchToParent is set or falls to normal TextView handling. A custom Scroller turns every
 * scroll into a zero-distance scroll, and a long press is passed to a LinkMovementHelper movement
 * method.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.TextView;

import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.TitleIconSpan;

public class MBlogTextView extends AppCompatTextView {
    
    public MBlogTextView(Context context) {
        super(context);
        init(context);
    }

    public MBlogTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MBlogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * When true, touches outside spans return false so the parent can handle them; it defaults to
     * false.
     */
    private boolean dispatchToParent;
    private ClickCallBack callBack;

    private void init(Context context) {
        setHighlightColor(getContext().getResources().getColor(R.color.timeline_clickable_text_highlighted_background));
        // Any scroll started on this view, for example by the movement method, becomes
        // zero-distance, so the text stays in place.
        setScroller(new NoOffsetScroller(getContext()));
    }

    public void setDispatchToParent(boolean dispatchToParent) {
        this.dispatchToParent = dispatchToParent;
    }

    class NoOffsetScroller extends Scroller {

        public NoOffsetScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Start and distance are forced to zero; only the duration is kept.
            super.startScroll(0, 0, 0, 0, duration);
        }
    }

    public interface ClickCallBack {
        void onClicked(TextView view);
    }

    public ClickCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ClickCallBack mCallBack) {
        this.callBack = mCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movment = getMovementMethod();

        CharSequence text = getText();
        if (movment != null && text instanceof Spannable) {
            // Only DOWN and UP are ever tested against spans, so the callback can fire twice for
            // one tap, once on DOWN and once on UP.
            if (!isTouchOutsideSpans(event)) {
                if (callBack != null) {
                    callBack.onClicked(this);
                }
                
                movment.onTouchEvent(this, (Spannable) text, event);
                return true;
            } else {
                // Outside spans the movement method still sees the event before the parent or the
                // default handler does.
                movment.onTouchEvent(this, (Spannable) text, event);
                if (dispatchToParent) {
                    return false;
                }
            }

        }
        // Reached when there is no movement method, the text is not Spannable, or a touch outside
        // spans is not sent to the parent.
        return super.onTouchEvent(event);
    }

    public boolean isTouchOutsideSpans(MotionEvent event) {
        // Starts as outside, so MOVE, CANCEL and other actions always count as outside.
        boolean result = true;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: a touch at x=50 with 10px total
            // left padding and scrollX 0 becomes layout x=40.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            float lineWidth = layout.getLineWidth(line);
            // Past the end of the line's text, the touch is treated as outside every span.
            if (x > lineWidth) {
                return result;
            }

            if (getText() instanceof Spannable) {
                Spannable buffer = (Spannable) getText();

                // An empty range at off returns the spans that cover that offset; TitleIconSpan is
                // checked only when no ClickableSpan is found.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link != null && link.length != 0) {
                    result = false;
                } else {
                    TitleIconSpan[] cards = buffer.getSpans(off, off, TitleIconSpan.class);
                    if (cards!= null && cards.length != 0) {
                        result = false;
                    }
                }
            }

        }
        return result;
    }

    @Override
    public boolean performLongClick() {
        MovementMethod movment = getMovementMethod();
        // The helper gets the long press first, then normal long-click handling runs and supplies
        // the result.
        if (movment != null && movment instanceof LinkMovementHelper) {
            LinkMovementHelper imageMovment = (LinkMovementHelper) movment;
            imageMovment.handleLongClick(this);
        }
        return super.performLongClick();
    }
}
