/*
 * Holds one entry of the feed shown inside the comment area: a status with its type and ad type,
 * plus a view model built from that status on first request and reused after that.
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.sdk.models.Status;

/**
 * Description: 评论区内部信息流 数据模型
 */
public class CommentTrendData {

    private Status status;

    private int type;

    private String adType;

    private FeedItemViewData feedModel;

    public CommentTrendData(Status status, int type, String adType) {
        this.status = status;
        this.type = type;
        this.adType = adType;
    }

    public Status getStatus() {
        return status;
    }

    public FeedItemViewData getFeedModel() {
        // The builder runs only on the first call; later calls return the same cached view model.
        if (feedModel == null) {
            feedModel = new FeedItemViewData.Builder()
                    .setStatus(status)
                    .setShowPortrait(true)
                    .build();
        }
        return feedModel;
    }
}
