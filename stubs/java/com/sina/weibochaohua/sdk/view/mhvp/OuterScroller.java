// Small replacement for the header view pager library's outer scroller (not served by any
// registry). Replaces its OuterScroller: the pager that holds a shared header above pages that
// scroll on their own.
package com.sina.weibochaohua.sdk.view.mhvp;

public interface OuterScroller {

    /** Height of the area below the header where a page's content can be seen at most. */
    int getContentAreaMaxVisibleHeight();

    /** Index of the page whose inner scroller drives the header now. */
    int getCurrentInnerScrollerIndex();

    /** Scrolls the inner list of the page at pageIndex to the given offset. */
    void scrollInnerTo(int pageIndex, int offset);

    /** Records the list shown by the page at pageIndex, so scrollInnerTo can reach it. */
    void registerInnerScroller(int pageIndex, android.widget.AbsListView innerScroller);
}
