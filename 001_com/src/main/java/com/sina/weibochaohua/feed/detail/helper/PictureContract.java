/*
 * Declares the contract for comment pictures. A PictureView shows a comment's picture list and
 * holds a PictureCallback. It calls that callback with the pictures and the comment that owns them
 * when they are to be shown large.
 */
package com.sina.weibochaohua.feed.detail.helper;

import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.PicInfo;

import java.util.List;

public class PictureContract {

    public interface PictureCallback {

        /**
         * 图片大图展示回调
         * @param picList 展示的图片列表
         * @param comment 使用该图的评论
         */
        void onPicturesSelected(List<PicInfo> picList, JsonComment comment);
    }

    /**
     * isPlace is given both per showPictures call and through setIsPlace.
     */
    public interface PictureView {

        /**
         * 加载显示评论图片
         *
         * @param picList 图片列表
         */
        void showPictures(List<PicInfo> picList, JsonComment comment,
                          boolean isPlace);

        /**
         * 设置图片数据是否可用
         */
        void setIsPlace(boolean isPlace);

        /**
         * 设置评论区图片点击回调
         */
        void setPictureCallBack(PictureCallback pictureCallBack);

    }

}
