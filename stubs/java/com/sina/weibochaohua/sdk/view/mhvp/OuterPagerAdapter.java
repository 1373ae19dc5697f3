// Small replacement for the header view pager library's adapter contract (not served by any
// registry): a pager adapter that is handed the outer scroller so its pages can bind to it.
package com.sina.weibochaohua.sdk.view.mhvp;

public interface OuterPagerAdapter {

    void setOuterScroller(OuterScroller scroller);
}
