/*
 * Holds the display options for one feed card: the Status it shows plus flags, sizes, margins and
 * logging values that card views read through getters. Instances are made either with plain
 * setters or with the nested Builder, whose build refuses a missing Status and then copies its
 * fields in through the same setters. Some setters share state: setShowHeader writes the flag that
 * setHideHeader writes, and setShowToolbar writes the field that setButtonsVisibility writes, so
 * whichever runs last wins. Equality looks only at the Status reference and four display flags.
 */
package com.sina.weibochaohua.feed.model;

import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;

public class FeedItemViewData {
    private boolean fromHomeFeed;

    /**
     * Null by default; getFromLog turns null into an empty string, so readers never get null.
     */
    private String fromLog = null;
    /**
     * Stays -1 until setMaxComments is called; the Builder starts from the same -1.
     */
    private int maxComments = -1;
    private int contentMaxLine;
    private int immutableTextSize;
    private boolean disableTextCache;
    private boolean fromFriend = false;

    private Status status;
    private boolean showDistance; // 是否需要显示距离
    private boolean showPortrait = true; // 是否需要用户头像
    private boolean markName;    // 用户是否需要标记名字
    private boolean canBeDeleted;

    private boolean highlightTime;
    private int hideComponent;
    private String text;

    private int readMode;
    private StatisticInfo4Serv statisticInfo;

    private String gid;
    private boolean firstBlog;

    /**
     * Left and right margins held as an int array; see setMarginLR for how it is stored.
     */
    private int[] marginLR;
	private int[] subMarginLR;
	private boolean hideHeader;

    private String textContent;

    /**
     * Starts at -1, unlike the other int options, which start at 0; the Builder never sets it.
     */
    private int backgroundDrawable = -1;

    public String getTextContent() {
        return textContent;
    }

    public int getImmutableTextSize() {
        return immutableTextSize;
    }

    public void setImmutableTextSize(int immutableTextSize) {
        this.immutableTextSize = immutableTextSize;
    }

    public boolean isDisableTextCache() {
        return disableTextCache;
    }

    public void setDisableTextCache(boolean disableTextCache) {
        this.disableTextCache = disableTextCache;
    }

    public int getContentMaxLine() {
        return contentMaxLine;
    }

    public void setContentMaxLine(int contentMaxLine) {
        this.contentMaxLine = contentMaxLine;
    }

    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(int backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    public boolean isHighlightTime() {
        return highlightTime;
    }

    public void setHighlightTime(boolean highlightTime) {
        this.highlightTime = highlightTime;
    }

    public void setMaxComments(int maxCommentsSize) {
        this.maxComments = maxCommentsSize;
    }

    public void setStatus(Status mblog) {
        status = mblog;
    }

    public Status getStatus() {
        return status;
    }

    public int[] getMarginLR() {
        return marginLR;
    }

    public String getFromLog() {
        return fromLog == null ? "" : fromLog;
    }

    /**
     * When a value is held, each call replaces the stored object with a new StatisticInfo4Serv
     * made from it and returns that new one, so two calls give two different objects; with nothing
     * set it returns null.
     */
    public StatisticInfo4Serv getStatisticInfo() {
        if (statisticInfo != null) {
            statisticInfo = new StatisticInfo4Serv(statisticInfo);
        }
        return statisticInfo;
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public void setShowDistance(boolean isShowDistance) {
        showDistance = isShowDistance;
    }

    public void setShowPortrait(boolean isShowPortrait) {
        showPortrait = isShowPortrait;
    }

    public void setMarkName(boolean shouldMarkName) {
        markName = shouldMarkName;
    }

    public boolean isMarkName() {
		return markName;
	}

    public void setCanBeDeleted(boolean isCanbeDelete) {
        canBeDeleted = isCanbeDelete;
    }

    public void setFromHomeFeed(boolean isFromHomeFeed) {
        fromHomeFeed = isFromHomeFeed;
    }

    public void setFromLog(String fromLog) {
        this.fromLog = fromLog;
    }

    public boolean isFromFriend() {
        return fromFriend;
    }

    public void setFromFriend(boolean isFromFriend) {
        fromFriend = isFromFriend;
    }

    public boolean isShowDistance() {
        return showDistance;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Two instances are equal when they hold the same Status object, compared by reference rather
     * than by equals, and agree on showDistance, showPortrait, markName and canBeDeleted; all
     * other fields are ignored. Example: two objects on one Status with default flags but
     * positions 1 and 5 are equal. A null argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = true;
        if (this != o) {
            if (!(o instanceof FeedItemViewData)) {
                ret = false;
            } else {
                FeedItemViewData other = (FeedItemViewData) o;
                if (status != other.status || showDistance != other.showDistance || showPortrait != other.showPortrait
                        || markName != other.markName || canBeDeleted != other.canBeDeleted) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Maps null to an empty string, as getFromLog does.
     */
    public String getGid() {
        return null == gid ? "" : gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getHideComponent() {
        return hideComponent;
    }

    public void setHideComponent(int iHideComponent) {
        hideComponent = iHideComponent;
    }

    public boolean isFirstBlog() {
        return firstBlog;
    }

    public void setFirstBlog(boolean firstBlog) {
        this.firstBlog = firstBlog;
    }

    /**
     * Stores the caller's array reference, not a copy, so later writes to that array change what
     * getMarginLR returns; setSubMarginLR works the same way.
     */
    public void setMarginLR(int[] mMarginLR) {
        this.marginLR = mMarginLR;
    }

    public boolean isHideHeader() {
		return hideHeader;
	}

	public void setHideHeader(boolean hideHeader) {
		this.hideHeader = hideHeader;
	}

	public int[] getSubMarginLR() {
		return subMarginLR;
	}

	public void setSubMarginLR(int[] subMarginLR) {
		this.subMarginLR = subMarginLR;
	}

    /**
     * Options the card views set: the feed type, the row position, which parts are shown, the
     * distance and mark types, and the visibility of the bottom buttons.
     */
    private int feedType;
    private int position;
    /**
     * Content and media start shown, while the other options in this group start at false or 0.
     */
    private boolean showContent = true;
    private boolean showMedia = true;
    private int distanceType;
    private int markType;
    /**
     * Holds an android.view.View visibility constant, written by both setShowToolbar and
     * setButtonsVisibility.
     */
    private int buttonsVisibility = android.view.View.VISIBLE;
    private boolean isNew;

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Maps true to VISIBLE and false to GONE, so a hidden toolbar takes no layout space; a later
     * setButtonsVisibility call replaces the result.
     */
    public void setShowToolbar(boolean showToolbar) {
        buttonsVisibility = showToolbar ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    /**
     * Inverse of setHideHeader on the same field: setShowHeader(false) makes isHideHeader return
     * true.
     */
    public void setShowHeader(boolean showHeader) {
        hideHeader = !showHeader;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isShowMedia() {
        return showMedia;
    }

    public void setShowMedia(boolean showMedia) {
        this.showMedia = showMedia;
    }

    public int getDistanceType() {
        return distanceType;
    }

    public void setDistanceType(int distanceType) {
        this.distanceType = distanceType;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getButtonsVisibility() {
        return buttonsVisibility;
    }

    /**
     * Stores the value without checking it against the View constants that setShowToolbar uses.
     */
    public void setButtonsVisibility(int buttonsVisibility) {
        this.buttonsVisibility = buttonsVisibility;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

	/**
	 * Collects options through chained setters that return this, then makes a FeedItemViewData in
	 * build. Only status, showPortrait and markName have setters here, so the other fields reach
	 * build with their initial values, such as fromLog null and maxComments -1.
	 */
	public static class Builder {
        private boolean fromHomeFeed;

        private String fromLog = null;
        private int maxComments = -1;
        private int contentMaxLine;
        private int immutableTextSize;
        private boolean disableTextCache;
        private boolean fromFriend = false;

        private Status status;
        private boolean showDistance; // 是否需要显示距离
        private boolean showPortrait = true; // 是否需要用户头像
        private boolean markName;    // 用户是否需要标记名字
        private boolean canBeDeleted;
        private boolean highlightTime;

        private String text;
        private int readMode;
        private StatisticInfo4Serv statisticInfo;

        private String gid;
        private int hideComponent;
        private boolean firstBlog;

        private int[] marginLR;

        private boolean hideHeader;

        public Builder setStatus(Status mblog) {
            status = mblog;
            return this;
        }

        public Builder setShowPortrait(boolean isShowPortrait) {
            showPortrait = isShowPortrait;
            return this;
        }

        public Builder setMarkName(boolean shouldMarkName) {
            markName = shouldMarkName;
            return this;
        }

        public FeedItemViewData build() {
            FeedItemViewData viewData = new FeedItemViewData();
            // Status is required: with no setStatus call, or after setStatus(null), build throws
            // IllegalArgumentException before copying anything else.
            if (status != null) {
                viewData.setStatus(status);
            } else {
                throw new IllegalArgumentException("Need a status!");
            }
            // Copies each Builder field through the public setters, so any logic in those setters
            // also runs for built objects.
            viewData.setShowDistance(showDistance);
            viewData.setShowPortrait(showPortrait);
            viewData.setMarkName(markName);
            viewData.setCanBeDeleted(canBeDeleted);
            viewData.setFromHomeFeed(fromHomeFeed);
            viewData.setFromLog(fromLog);
            viewData.setStatisticInfo(statisticInfo);
            viewData.setFromFriend(fromFriend);
            viewData.setGid(gid);
            viewData.setText(text);
            viewData.setMaxComments(maxComments);
            viewData.setContentMaxLine(contentMaxLine);
            viewData.setHighlightTime(highlightTime);
            viewData.setHideComponent(hideComponent);
            viewData.setReadMode(readMode);
            viewData.setDisableTextCache(disableTextCache);
            viewData.setImmutableTextSize(immutableTextSize);
            viewData.setFirstBlog(firstBlog);
            viewData.setMarginLR(marginLR);
            // The card options declared after hideHeader, such as position, feedType and
            // buttonsVisibility, are not copied and keep their class defaults.
            viewData.setHideHeader(hideHeader);
            return viewData;
        }
    }

}
