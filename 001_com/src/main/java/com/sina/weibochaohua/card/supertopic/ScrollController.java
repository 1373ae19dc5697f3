/*
 * Lets a page receive its outer scroller and position, and register a listener for pull and idle
 * events; ScrollHelper adds the stored position to each pull call.
 */
package com.sina.weibochaohua.card.supertopic;

import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;

public interface ScrollController {
    void setScroller(OuterScroller scroller,int position);
    void setListener(ScrollListener scrollListener);
    interface ScrollListener{
        void onPullPosition(int position, int offsetY, int parallax, boolean stable, boolean isTop);
        void onPullRelease(int position, int offsetY, int parallax, boolean stable, boolean isTop);
        void onScrollIdle();
    }
}
