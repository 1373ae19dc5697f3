/*
 * A ListView that reads every touch event in dispatchTouchEvent to drive a pull-down effect, but
 * only when the gesture starts with the list at its top. While the finger moves, the drag distance
 * stretches the zoom header and spins the action bar's loading icon. On release, the header
 * animates back, and the icon either rotates back or the refresh callback fires.
 * offsetTopAndBottom reports each move to a position listener. layoutChildren catches
 * IllegalStateException and retries up to three times by asking the adapter to notify later.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sina.weibochaohua.page.view.ImmersiveHeaderView;

/**
 *发现页ListView，以支持下拉刷新和Header拉伸
 */
public class DiscoverListView extends ListView {
    //当前下拉距离
    private int scrollDistance = 0;

    /**
     * Y of the ACTION_DOWN that began the current gesture. Each MOVE measures from it, so the
     * distance is positive while the finger is below its starting point.
     */
    private float touchDownY;

    //是否在顶部，可以接手pull down事件
    private boolean atTop = false;

    /**
     * Cast to ImmersiveHeaderView wherever it is used, so any other view type here fails on the
     * first pull.
     */
    private View zoomView;

    /**
     * Cast to GradientActionBar wherever it is used. The refresh callback is reached only when
     * this is non-null.
     */
    private View gradientActionBar;

    private RefreshHandle updateHandle;

    /**
     * Counts deferred adapter notifications since the last successful layout. A good layout resets
     * it to 0, and no new retry is posted once it reaches 3.
     */
    private int layoutRetryCount;

    private PosChangeListener posChangeListener;

    private boolean touchEnabled = true;

    public interface PosChangeListener {
        public void onPosChanged();
    }

    public DiscoverListView(Context context) {
        super(context);
    }

    public DiscoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosChangeListener(PosChangeListener listener) {
        posChangeListener = listener;
    }

    /**
     * 设置可拉伸的Header
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    /**
     * 渐变ActionBar
     */
    public void setGradientActionBar(View gradientActionBar) {
        this.gradientActionBar = gradientActionBar;
    }

    /**
     * 下拉更新的回调方法
     */
    public void setUpdateHandle(RefreshHandle updateHandle) {
        this.updateHandle = updateHandle;
    }

    /**
     * 判断当前ListView是否在顶部
     */
    private boolean isAtTop() {
        // An empty list has no child 0, so it counts as not at top. A first row scrolled even one
        // pixel up also fails the test.
        if (this.getFirstVisiblePosition() == 0) {
            View v = this.getChildAt(0);
            if (v != null && v.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                scrollDistance = 0;
                // Captured once per gesture. A drag that begins mid-list never drives the header
                // or the refresh, even after it scrolls back to the top.
                atTop = isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=200 and now at y=500 gives 300; moving back to y=150 gives
                // -50.
                scrollDistance = (int) (ev.getY() - touchDownY);
                if (atTop) {
                    //handle image zoom
                    if (zoomView != null && scrollDistance >= 0) {
                        ((ImmersiveHeaderView) zoomView).setRootView(scrollDistance);
                    }
                    //加载图标跟随滚动旋转
                    if (gradientActionBar != null) {
                        // A positive pull puts the bar into LOADING and rotates the icon by
                        // -distance/2 degrees. Dragging back above the start point restores the
                        // transparent look.
                        if (scrollDistance > 0) {
                            ((GradientActionBar)gradientActionBar).setLoading(true);
                            ((GradientActionBar)gradientActionBar).rotateByScroll(scrollDistance);
                        } else {
                            ((GradientActionBar)gradientActionBar).setLoading(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (atTop) {
                    //handle image expand
                    if (zoomView != null) {
                        ((ImmersiveHeaderView) zoomView).animateHeight();
                    }

                    //下拉超过600像素时触发刷新
                    if (gradientActionBar != null) {
                        // Example: a release at 300 px rotates the icon back, and a release at 600
                        // or more fires the refresh. A release at 0 or less leaves the bar
                        // untouched.
                        if (scrollDistance < 600 && scrollDistance > 0) {
                            ((GradientActionBar) gradientActionBar).animateLoadingBack(scrollDistance);
                        } else if (scrollDistance >= 600) {
                            updateHandle.onRefresh();
                        }
                    }
                }
                break;
            default:
                break;

        }

        // Every event still goes to the normal ListView handling, so ordinary scrolling runs
        // alongside the pull effects.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When touch is disabled, only MOVE events are swallowed, so DOWN and UP still reach the
        // list.
        return ev.getActionMasked()== MotionEvent.ACTION_MOVE&&!touchEnabled? false:super.onTouchEvent(ev);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (posChangeListener != null) {
            posChangeListener.onPosChanged();
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
            layoutRetryCount = 0;
        } catch (IllegalStateException e) {
            Log.e("discover-listview", e.getMessage(), e);
            // Each retry posts notifyDataSetChanged to force a fresh layout pass. The counter
            // rises inside the posted runnable, and only when the adapter is a BaseAdapter.
            if (layoutRetryCount < 3) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        ListAdapter adapter = DiscoverListView.this.getAdapter();
                        if (adapter != null && adapter instanceof BaseAdapter) {
                            BaseAdapter baseAdapter = (BaseAdapter) adapter;
                            baseAdapter.notifyDataSetChanged();
                            layoutRetryCount++;
                        }
                    }
                });
            }
        }
    }

    /**
     * Fired when a pull that began at the top is released at 600 px or more.
     */
    public interface RefreshHandle {
        public void onRefresh();
    }
}
