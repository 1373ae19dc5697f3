/*
 * Names feed strategies, each carrying fixed integers for refresh, load-more and insert plus a
 * version number, read through getters.
 */
package com.sina.weibochaohua.sdk.stream;

public enum FeedStrategy {
    /**
     * TIMELINE holds -1 for all three directions and version 0.
     */
    TIMELINE(-1, -1, -1, 0),

    UNREAD_V1(1, 0, 0, 1),

    UNREAD_V2(0, 0, 0, 2);

    private int refresh;
    private int loadmore;
    private int insert;

    private int version;

    FeedStrategy(int refresh, int loadmore, int insert, int version) {
        this.refresh = refresh;
        this.loadmore = loadmore;
        this.insert = insert;
        this.version = version;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getLoadmore() {
        return loadmore;
    }

    public int getInsert() {
        return insert;
    }

    public int getVersion() {
        return version;
    }
}
