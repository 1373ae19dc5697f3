/*
 * A RecyclerView for the feed that installs two scroll listeners from every constructor.
 * LoadMoreScrollListener handles scroll state changes on a linear layout manager: it asks the
 * registered OnLoadMoreListener for more data once the last visible item is within two of the end,
 * and forwards scroll events to AutoPlayUtils for video autoplay. ImageScrollListener resumes
 * image loading through ImageManager when scrolling stops and pauses it otherwise. The load-more
 * listener is set through setOnLoadMore and may be null.
 */
package com.sina.weibochaohua.feed.newfeed.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;

public class FeedRecyclerView extends RecyclerView {

    public FeedRecyclerView(Context context) {
        super(context);
        addScrollListeners();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addScrollListeners();
    }

    public FeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addScrollListeners();
    }

    /**
     * Each constructor calls this once, so every instance gets exactly one listener of each kind.
     */
    private void addScrollListeners() {
        addOnScrollListener(new LoadMoreScrollListener());
        addOnScrollListener(new ImageScrollListener());
    }

    /**
     * An inner class, so it can read the enclosing view's layout manager, context and load-more
     * listener directly.
     */
    public class LoadMoreScrollListener extends OnScrollListener {

        /**
         * These fields hold only the values from the latest state change; nothing else reads them.
         */
        private int lastVisiblePosition;
        private int itemCount;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null)
                return;

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                itemCount = linearLayoutManager.getItemCount();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // Example: 20 items with the last visible position at 18 gives 20 <= 20, so more
                // is requested; at position 17 the test 20 <= 19 fails. An empty list reports
                // position -1, and 0 <= 1 also triggers a request. The check runs on every state
                // change near the end, so the listener can fire more than once.
                if (itemCount <= (lastVisiblePosition + 2)) {
                    if(loadMoreListener !=null) loadMoreListener.onLoadMore();
                }

                // 自动播放
                if (getContext() != null) {
                    // The view's context is cast to Activity, so a non-Activity context makes this
                    // line throw.
                    AutoPlayUtils.onRecyclerScrollStateChanged(recyclerView, newState, false, null, (Activity) getContext());
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (getContext() != null) {
                // 自动播放
                AutoPlayUtils.dispatchRecyclerScroll((Activity) getContext(), recyclerView, null, 0, 0, false, false);
            }
        }
    }

    public class ImageScrollListener extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is the RecyclerView idle state, so images load only once scrolling has fully
            // stopped and stay paused while dragging or settling.
            if (newState == 0) { //static_state
                ImageManager.resumeRequests(CommonUtils.getAppContext());
            } else {
                ImageManager.pauseRequests(CommonUtils.getAppContext());
            }
        }
    }

    /**
     * Optional; when it is unset, reaching the end of the list does nothing.
     */
    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadMore(OnLoadMoreListener mOnLoadMore) {
        this.loadMoreListener = mOnLoadMore;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
