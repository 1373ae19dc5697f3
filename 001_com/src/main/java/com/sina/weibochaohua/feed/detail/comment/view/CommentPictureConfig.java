/*
 * Holds per-page sizing for comment pictures, and a factory picks a subclass for each PageType.
 * The public fields pageType, spacing, imageWidth and showPicOnlyInPlace are read by
 * CommentPicView and CommentPictureView. Subclasses get three protected sizes, given in dp and
 * converted to pixels.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import com.sina.weibo.wcff.utils.DensityUtils;

/**
 * 评论图片的配置信息
 */
public abstract class CommentPictureConfig {
    public PageType pageType = PageType.CommonComment;

    public int spacing = 0;

    //图片宽度
    public int imageWidth = 0;

    public boolean showPicOnlyInPlace = false;

    /**
     * Each instance converts these with the screen density when it is constructed.
     */
    private int smallSize = DensityUtils.dp2px(80.0F);
    private int largeSize = DensityUtils.dp2px(163.0F);
    private int mediumSize = DensityUtils.dp2px(94.0F);

    protected int getSmallSize() {
        return smallSize;
    }

    protected int getLargeSize() {
        return largeSize;
    }

    protected int getMediumSize() {
        return mediumSize;
    }

    /**
     * Any type without its own case, CommonComment included, gets CommonCommentPictureConfig. A
     * null type makes the enum switch throw NullPointerException.
     */
    public static CommentPictureConfig create(PageType type){
        CommentPictureConfig config;
        switch (type) {
            case SubCommentHead:
                config = new SubCommentHeadPictureConfig();
                break;
            case FloorComment:
                config = new FloorCommentPictureConfig();
                break;
            case DetailComment:
                config = new DetailCommentPictureConfig();
                break;
            case MessageComment:
                config = new MessageCommentPictureConfig();
                break;
            case DetailWeiboSubComment:
                config = new DetailWeiboSubCommentPictureConfig();
                break;
            case CommonComment:
            default:
                config = new CommonCommentPictureConfig();
                break;
        }
        return config;
    }

    public enum PageType {
        SubCommentHead,
        FloorComment,
        DetailComment,
        MessageComment, CommonComment, DetailWeiboSubComment
    }

    /**
     * Sets showPicOnlyInPlace to false, the same as its initializer, so a subclass that wants true
     * must set it after super().
     */
    public CommentPictureConfig(){
        showPicOnlyInPlace = false;
    }
}
