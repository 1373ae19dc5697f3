/*
 * Holds counts and text for a related-items entry, set through setters; only count can be read
 * back, through getCount.
 */
package com.sina.weibochaohua.feed.model;

/**
 * 关联入口
 */
public class RelatedEntranceInfo {
    private int count;
    /**
     * setRelatedSize writes this field and setRelatedTotalNum writes totalRelatedNum; neither has
     * a getter.
     */
    private int total;
    private int totalRelatedNum;
    private String relatedEntranceTitle;
    private String relatedEntranceDesc;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRelatedSize(int total) {
        this.total = total;
    }

    public void setRelatedTotalNum(int totalRelatedNum) {
        this.totalRelatedNum = totalRelatedNum;
    }

    public void setRelatedDesc(String relatedEntranceDesc) {
        this.relatedEntranceDesc = relatedEntranceDesc;
    }

    public void setRelatedDescTitle(String relatedEntranceTitle) {
        this.relatedEntranceTitle = relatedEntranceTitle;
    }
}
