package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sina.weibochaohua.foundation.view.PullDownView;

/**
 * Pull-down container of a page: besides refreshing, it reports each pull step and the release
 * to a listener, with the pull distance, a rotation degree for a loading icon and the state.
 */
public class PagePullDownView extends PullDownView {

    /**
     * Told while the user pulls and when the pull is released; the getters give the values of
     * the moment of the call.
     */
    public static abstract class PullDownListener {
        private int padding;
        private int degree;
        private boolean pulling;
        private boolean updating;

        public abstract void onPull();

        public abstract void onRelease();

        public int getPadding() {
            return padding;
        }

        public int getDegree() {
            return degree;
        }

        public boolean isPulling() {
            return pulling;
        }

        public boolean isUpdating() {
            return updating;
        }
    }

    private PullDownListener pullDownListener;
    private boolean pullOriginMode;
    private int displayHeight;
    private boolean showTime = true;
    /**
     * This is true from the first pull movement until the up or cancel that ends that gesture.
     */
    private boolean pulling;

    public PagePullDownView(Context context) {
        super(context);
    }

    public PagePullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownListener(PullDownListener listener) {
        this.pullDownListener = listener;
    }

    /**
     * Resets the pull state before the view is used.
     */
    public void prepare() {
        initState();
    }

    public void setPullOriginMode(boolean pullOriginMode) {
        this.pullOriginMode = pullOriginMode;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Shows the refreshing state for a refresh the page started itself; unlike a pull, it does
     * not call the update handle back.
     */
    @Override
    public void startRefresh() {
        showRefreshing();
    }

    public void finishRefresh() {
        // The update is ended before the listener is told, so its getters give the state after the
        // refresh.
        endUpdate();
        notifyListener(false);
    }

    @Override
    protected void onPullMoved() {
        super.onPullMoved();
        // This is set before notifying, so isPulling reads true in onPull.
        pulling = true;
        notifyListener(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent handles the touch first, so the pull distance is final when the release is
        // reported.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        // A release is reported once per gesture that moved the pull. A touch that never pulled
        // reports nothing.
        if (pulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pulling = false;
            notifyListener(false);
        }
        return handled;
    }

    private void notifyListener(boolean pull) {
        PullDownListener listener = pullDownListener;
        if (listener == null) {
            return;
        }
        // The fields are set before the callback, so the getters give the values of this moment.
        listener.padding = pullDistance;
        // The icon turns two degrees per pixel pulled, wrapped to one turn. For example, a pull of
        // 200 gives 400 % 360 = 40.
        listener.degree = (pullDistance * 2) % 360;
        listener.pulling = pulling;
        listener.updating = isRefreshing();
        if (pull) {
            listener.onPull();
        } else {
            listener.onRelease();
        }
    }
}
