/*
 * Picture settings for detail sub-comments, with the same spacing and width pairing as the other
 * comment pages.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

class DetailWeiboSubCommentPictureConfig extends CommentPictureConfig {

    public DetailWeiboSubCommentPictureConfig() {
        pageType = PageType.DetailWeiboSubComment;
        spacing = getSmallSize();
        imageWidth = getLargeSize();
        // Of the four configs here, only this one turns this flag on.
        showPicOnlyInPlace = true;
    }
}
