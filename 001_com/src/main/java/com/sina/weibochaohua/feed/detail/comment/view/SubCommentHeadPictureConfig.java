/*
 * Configures comment pictures for the SubCommentHead page, pairing small spacing with large image
 * width after base setup.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

/**
 * 子评论头部的图片配置
 */

class SubCommentHeadPictureConfig extends CommentPictureConfig {

    public SubCommentHeadPictureConfig() {
        super();

        pageType = PageType.SubCommentHead;

        spacing = getSmallSize();

        imageWidth = getLargeSize();
    }

}
