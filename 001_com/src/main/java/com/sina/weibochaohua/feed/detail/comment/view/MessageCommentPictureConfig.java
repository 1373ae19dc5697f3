/*
 * Configures comment pictures for the MessageComment page, setting both spacing and image width to
 * the medium size after base setup.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

/**
 * 消息评论的图片配置
 */

class MessageCommentPictureConfig extends CommentPictureConfig {

    public MessageCommentPictureConfig() {
        super();

        pageType = PageType.MessageComment;

        spacing = getMediumSize();

        imageWidth = getMediumSize();
    }

}
