/*
 * Picture settings for the detail comment page, using the small size for spacing and the large
 * size for image width.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

class DetailCommentPictureConfig extends CommentPictureConfig {

    public DetailCommentPictureConfig() {
        pageType = PageType.DetailComment;
        spacing = getSmallSize();
        imageWidth = getLargeSize();
    }
}
