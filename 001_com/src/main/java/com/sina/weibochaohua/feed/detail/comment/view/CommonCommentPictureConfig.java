/*
 * Picture settings for the common comment page, pairing the small size as spacing with the large
 * size as image width.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

class CommonCommentPictureConfig extends CommentPictureConfig {

    public CommonCommentPictureConfig() {
        pageType = PageType.CommonComment;
        spacing = getSmallSize();
        imageWidth = getLargeSize();
    }
}
