/*
 * Lays out a header TextView, always child 0, above the content children, which are shifted down
 * by pullDistance. A drag that moves downward past the touch slop while the content cannot scroll
 * up is intercepted, and half of the drag becomes pullDistance. On release, a pull of at least
 * headerHeight starts a refresh and calls every listener that is set; a shorter pull snaps back.
 * endUpdate or endRefresh resets the state and distance, and may record the time shown in the
 * header.
 */
package com.sina.weibochaohua.foundation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

/**
 * A container that holds one content view and a header above it. When the content is at its top
 * and the user drags down past the header height, releasing starts a refresh and tells the
 * update handle; endUpdate()/endRefresh() hides the header again.
 */
public class PullDownView extends ViewGroup {

    /** The listener form used by the detail and profile pages. */
    public interface UpdateHandle extends com.sina.weibochaohua.foundation.view.pulldown.UpdateHandle {
        /**
         * The empty default lets a page pass this type as a handle without writing a refresh body.
         */
        @Override
        default void onUpdate() {
        }
    }

    /**
     * Only STATE_REFRESHING changes behaviour: it blocks new drags and makes the header read
     * Loading.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * How far, in pixels, the header and content are pushed down. At 0 the header is hidden above
     * the top edge; at headerHeight it shows in full.
     */
    protected int pullDistance;
    private int state = STATE_IDLE;
    private boolean enable = true;
    private boolean forbidPullDown;
    private Date updateDate;
    private final TextView headerView;
    private int headerHeight;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    private com.sina.weibochaohua.foundation.view.pulldown.UpdateHandle updateHandle;
    private AccessCodeCallbacks.RefreshCallback refreshCallback;
    private PullDownHandle.OnUpdateListener updateListener;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 56dp in pixels, for example 168 at density 3. It is also the pull needed to
        // trigger a refresh.
        headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(Color.GRAY);
        // The header is added first, so it is child 0 and content views added later start at index
        // 1.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        updateHeader();
    }

    /**
     * Each overload fills its own slot, so a page may set any of the three, and notifyUpdate calls
     * every one that is non-null.
     */
    public void setUpdateHandle(com.sina.weibochaohua.foundation.view.pulldown.UpdateHandle handle) {
        this.updateHandle = handle;
    }

    public void setUpdateHandle(AccessCodeCallbacks.RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void setUpdateHandle(PullDownHandle.OnUpdateListener listener) {
        this.updateListener = listener;
    }

    public void init() {
        initState();
    }

    public void initState() {
        state = STATE_IDLE;
        pullDistance = 0;
        updateHeader();
        requestLayout();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable && !forbidPullDown;
    }

    public void setmForbidPullDownView(boolean forbid) {
        this.forbidPullDown = forbid;
    }

    public void setUpdateDate(Date date) {
        this.updateDate = date;
        updateHeader();
    }

    public void applyTheme() {
        updateHeader();
    }

    /** Shows the refreshing header without asking for a new refresh. */
    public void showRefreshing() {
        state = STATE_REFRESHING;
        pullDistance = headerHeight;
        updateHeader();
        requestLayout();
    }

    /** Shows the refreshing header and asks the handle to refresh. */
    public void update() {
        showRefreshing();
        notifyUpdate();
    }

    public void startRefresh() {
        update();
    }

    public void continueRefresh() {
        showRefreshing();
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public void endUpdate() {
        endUpdate(null);
    }

    public void endUpdate(Date date) {
        // A null date keeps the previous update time in the header.
        if (date != null) {
            updateDate = date;
        }
        state = STATE_IDLE;
        pullDistance = 0;
        updateHeader();
        requestLayout();
    }

    public void endRefresh(Date date) {
        endUpdate(date);
    }

    public View getContentView() {
        // Index 1 skips the header. With more children, only the first one after the header is
        // used for the scroll check.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void notifyUpdate() {
        if (updateHandle != null) {
            updateHandle.onUpdate();
        }
        if (refreshCallback != null) {
            refreshCallback.onPullDownRefresh();
        }
        if (updateListener != null) {
            updateListener.onRefresh();
        }
    }

    /**
     * Refreshing takes priority over distance: while refreshing, the text stays Loading even at
     * headerHeight. When a date is set, it goes on a second line as month-day hour:minute.
     */
    private void updateHeader() {
        String text;
        if (state == STATE_REFRESHING) {
            text = "Loading...";
        } else if (pullDistance >= headerHeight) {
            text = "Release to refresh";
        } else {
            text = "Pull down to refresh";
        }
        if (updateDate != null) {
            text = text + "\nUpdated " + DateFormat.format("MM-dd HH:mm", updateDate);
        }
        headerView.setText(text);
    }

    /** Called while the user pulls; subclasses may follow the distance. */
    protected void onPullMoved() {
    }

    /** The rectangle of the content view for the current pull distance. */
    protected void computeChildLayoutRect(Rect rect) {
        // The content keeps its full height and is offset by pullDistance, so its bottom extends
        // below the container while pulled.
        rect.set(0, pullDistance, getMeasuredWidth(), getMeasuredHeight() + pullDistance);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header's bottom edge sits at pullDistance; at 0 it spans from -headerHeight to 0,
        // off screen.
        headerView.layout(0, pullDistance - headerHeight, r - l, pullDistance);
        Rect rect = new Rect();
        computeChildLayoutRect(rect);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    private boolean contentAtTop() {
        View content = getContentView();
        // No content, or content that cannot scroll further up, counts as being at the top.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnable() || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move of more than touchSlop from the down point, with the
                // content at its top, starts a drag. Returning true then routes later events to
                // onTouchEvent.
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                    state = STATE_PULLING;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel from downY, never below 0. A 400px drag gives 200,
                // which at density 3 is past 168, so the header reads Release to refresh.
                pullDistance = Math.max(0, (int) ((ev.getY() - downY) / 2));
                updateHeader();
                onPullMoved();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Cancel is handled like release. A pull of at least headerHeight refreshes and
                // sets the header to exactly headerHeight; a shorter pull returns to idle without
                // touching the date.
                if (pullDistance >= headerHeight) {
                    update();
                } else {
                    endUpdate(null);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
