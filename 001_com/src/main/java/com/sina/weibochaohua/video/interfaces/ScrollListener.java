/*
 * Receives list and recycler scroll events, each with a flag, and a call when scrolling goes idle.
 */
package com.sina.weibochaohua.video.interfaces;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

public interface ScrollListener {
     void onListScroll(AbsListView view, boolean hot);
     void onRecyclerScroll(RecyclerView recyclerView, boolean hot);
     void onScrollIdle();
}
