/*
 * Forwards an AbsListView's scroll callbacks to each of its attached child views that itself
 * implements AbsListView.OnScrollListener. Both methods walk getChildCount() children, so only
 * views laid out at call time hear the event. A null list view is ignored, and the list's own
 * listener is not called from here.
 */
package com.sina.weibochaohua.feed.detail.helper;

import android.view.View;
import android.widget.AbsListView;

/**
 * listview的onScrollListener事件派发
 */
public class ListScrollDispatcher {

    public static void dispatchScrollStateChanged(AbsListView listView, int scrollState) {
        if (listView != null) {
            // Counts every attached child, list rows and headers alike, not the adapter's full
            // item count.
            int headerCount = listView.getChildCount();
            for (int i = 0; i < headerCount; i++) {
                View headerView = listView.getChildAt(i);
                if (headerView != null) {
                    // Checks the runtime class, which is the same test as instanceof
                    // OnScrollListener here.
                    boolean needDispatch = AbsListView.OnScrollListener.class.isAssignableFrom(headerView.getClass());
                    if (needDispatch) {
                        ((AbsListView.OnScrollListener) headerView).onScrollStateChanged(listView, scrollState);
                    }
                }
            }
        }
    }

    public static void dispatchScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView != null) {
            int headerCount = listView.getChildCount();
            for (int i = 0; i < headerCount; i++) {
                View headerView = listView.getChildAt(i);
                if (headerView != null) {
                    // Same test as in dispatchScrollStateChanged; the arguments are passed on
                    // unchanged.
                    boolean needDispatch = AbsListView.OnScrollListener.class.isAssignableFrom(headerView.getClass());
                    if (needDispatch) {
                        ((AbsListView.OnScrollListener) headerView).onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }
        }
    }
}
