/*
 * Holds counts, text and a style flag for a hot-items entry, filled by setters and read by getters
 * whose names differ from the setters they pair with.
 */
package com.sina.weibochaohua.feed.model;

/**
 * 热门入口
 */
public class HotEntranceInfo {

    /**
     * Written by setCount and returned by both getCount and getSkipCount.
     */
    private int count;
    private int total;
    // 总的热门数量
    private int totalHotNum;
    // 热门入口的描述
    private String hotEntranceDesc;
    // 热门入口的title
    private String hotEntranceTitle;

    //热门入口展示样式
    private boolean hotArea;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the value stored by setHotSize, not by setCount.
     */
    public int getLoadedCount() {
        return total;
    }

    public void setHotSize(int total) {
        this.total = total;
    }

    /**
     * Returns the value stored by setHotTotalNum.
     */
    public int getTotalCount() {
        return totalHotNum;
    }

    public void setHotTotalNum(int totalHotNum) {
        this.totalHotNum = totalHotNum;
    }

    public String getHotEntranceDesc() {
        return null == hotEntranceDesc ? "" : hotEntranceDesc;
    }

    public void setHotDesc(String hotEntranceDesc) {
        this.hotEntranceDesc = hotEntranceDesc;
    }

    public void setHotDescTitle(String hotEntranceTitle) {
        this.hotEntranceTitle = hotEntranceTitle;
    }

    public void setInHotArea(boolean hotArea) {
        this.hotArea = hotArea;
    }

    /**
     * Title of the hot section; never null.
     */
    public String getTitle() {
        return null == hotEntranceTitle ? "" : hotEntranceTitle;
    }

    /**
     * Hot items lead the first page, so later pages skip that many entries.
     */
    public int getSkipCount() {
        return count;
    }
}
