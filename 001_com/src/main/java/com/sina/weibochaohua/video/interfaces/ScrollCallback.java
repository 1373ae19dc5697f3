package com.sina.weibochaohua.video.interfaces;

import android.support.v7.widget.RecyclerView;

public interface ScrollCallback {
    void onVisibilityChanged(int visible);
    void onDarkModeChanged(boolean dark);
    void onRecyclerViewAttached(RecyclerView view);
    /**
     * Gets every scroll state change of the list (idle, dragging, settling).
     */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    void onFullScreenChanged(boolean isFull);
}
