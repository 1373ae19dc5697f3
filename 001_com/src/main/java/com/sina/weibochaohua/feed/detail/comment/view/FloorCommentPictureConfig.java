/*
 * Picture settings for floor comments, using the small size for spacing and the large size for
 * image width.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

class FloorCommentPictureConfig extends CommentPictureConfig {

    public FloorCommentPictureConfig() {
        pageType = PageType.FloorComment;
        spacing = getSmallSize();
        imageWidth = getLargeSize();
    }
}
