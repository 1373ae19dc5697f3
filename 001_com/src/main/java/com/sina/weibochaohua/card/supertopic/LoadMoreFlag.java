/*
 * Bus event posted when a load-more request starts, holding that flag.
 */
package com.sina.weibochaohua.card.supertopic;

public class LoadMoreFlag {
    private boolean loadMore;

    public LoadMoreFlag(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
