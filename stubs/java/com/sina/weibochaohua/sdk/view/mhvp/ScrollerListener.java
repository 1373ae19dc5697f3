// Small replacement for the header view pager library's listener (not served by any registry):
// told which outer scroller and page position a page's inner list now belongs to.
package com.sina.weibochaohua.sdk.view.mhvp;

public interface ScrollerListener {

    void onScrollerChanged(OuterScroller scroller, int position);
}
