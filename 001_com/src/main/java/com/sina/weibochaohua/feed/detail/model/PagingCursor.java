/*
 * Tracks paging position for a comment list: a total count, the max id used to fetch the next
 * page, and the type of that id.
 */
package com.sina.weibochaohua.feed.detail.model;

public class PagingCursor {

    private int totalNumber;

    private String maxId;

    private int maxIdType;

    public PagingCursor() {

    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    /**
     * Null becomes an empty string, so callers never receive null.
     */
    public String getMaxId() {
        return maxId == null ? "" : maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public int getMaxIdType() {
        return maxIdType;
    }

    public void setMaxIdType(int maxIdType) {
        this.maxIdType = maxIdType;
    }
}
