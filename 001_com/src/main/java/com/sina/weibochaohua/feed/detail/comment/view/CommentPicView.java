/*
 * Shows a comment's still pictures as a grid in the inherited picture view, and opens a gallery of
 * large-image URLs when a picture is tapped. showPictures refreshes the network and density flags
 * and stores the comment. For a non-empty list, it lets an optional CommentPictureConfig override
 * the inherited size fields before binding. The isPlace flag comes from the owning container
 * through setIsPlace and is returned by isLocalOnlyStatus for every item. setConfig has to run
 * before showPictures, because applyConfig reads config only at bind time.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.feed.detail.helper.PictureContract;
import com.sina.weibochaohua.feed.detail.model.OriginalPicItem;
import com.sina.weibochaohua.feed.view.MblogItemPicView;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片展示的view
 */
public class CommentPicView extends MblogItemPicView implements PictureContract.PictureView {

    /**
     * Starts as true and is returned by isLocalOnlyStatus whatever object is passed.
     */
    private boolean isPlace = true;

    public CommentPicView(Context context) {
        super(context);
    }

    public CommentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected boolean isLocalOnlyStatus(Object object) {
        return isPlace;
    }

    @Override
    protected void openGallery(int index) {
        // A list that is empty or was never bound opens nothing. Otherwise the gallery gets one
        // large URL per PicInfo in list order, and index selects the starting picture.
        if (picInfos != null && !picInfos.isEmpty()) {
            ArrayList<String> picList = new ArrayList<String>();
            for (PicInfo picInfo : picInfos) {
                OriginalPicItem originalPicItem = new OriginalPicItem();
                originalPicItem.setPicInfo(picInfo);
                picList.add(picInfo.getLargeUrl());
            }
            new GalleryBuilder(getContext()).addPicUrls(picList).setStartIndex(index).show();
        }

    }

    @Override
    protected void computeGridSize() {
        // 163dp matches the large size in CommentPictureConfig, and applyConfig may later replace
        // it with config.imageWidth.
        gridSize = DensityUtils.dp2px(163.0F);
    }

    private List<PicInfo> picInfos;
    private JsonComment comment;

    @Override
    public void showPictures(List<PicInfo> picInfos, JsonComment jsonComment, boolean executeTask) {

        // These flags are re-read on every call, so a network change takes effect at the next
        // bind.
        isWifi = NetUtils.isWifi(getContext());
        highRes = WeiboUtils.isXxhdpi(getContext());
        this.executeTask = executeTask;
        comment = jsonComment;
        // With a null or empty list nothing is bound and picInfos keeps its previous value, which
        // openGallery then still uses.
        if (picInfos != null && !picInfos.isEmpty()) {
            this.picInfos = applyConfig(picInfos);
            bindPicInfos(this.picInfos);
        }
    }

    @Override
    public void setIsPlace(boolean isPlace) {
        this.isPlace = isPlace;
    }


    /**
     * Without a config the inherited sizes are kept. With one, gridSize becomes imageWidth,
     * landscape is gridSize wide by gridSize*heightRatio high, and portrait swaps the two. For
     * example, imageWidth 300 with a heightRatio of 0.75 gives landscape 300x225 and portrait
     * 225x300. Spacing goes into both small dimensions.
     */
    private List<PicInfo> applyConfig(List<PicInfo> picInfos) {
        if (config != null) {
            gridSize = config.imageWidth;
            smallWidth = config.spacing;
            smallHeight = config.spacing;
            landscapeWidth = gridSize;
            landscapeHeight = (int) (gridSize * heightRatio);

            portraitHeight = gridSize;
            portraitWidth = (int) (gridSize * heightRatio);

            defaultWidth = defaultHeight = gridSize;
            if (config.pageType == CommentPictureConfig.PageType.MessageComment) {
                // On message pages every caller-supplied PicInfo is changed in place, and the same
                // list is returned.
                for (PicInfo info : picInfos) {
                    info.setKeepSize(1);
                }
            }
        }
        return picInfos;
    }

    /**
     * Picture selection callbacks are not used by this view.
     */
    @Override
    public void setPictureCallBack(PictureContract.PictureCallback pictureCallBack) {
        //do nothing
    }

    private CommentPictureConfig config = null;

    public void setConfig(CommentPictureConfig commentPictureConfig) {
        this.config = commentPictureConfig;
    }
}
