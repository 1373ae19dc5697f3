package com.sina.weibochaohua.video.interfaces;

import android.support.v7.widget.RecyclerView;

public interface ScrollCallback {
    void onPageSelected(int pos);
    void onScrollStateChanged(RecyclerView recyclerView);
    /**
     * Only the horizontal offset is passed.
     */
    void onScrolled(RecyclerView recyclerView, int dx);
    void setAutoPlay(boolean autoPlay);
}
