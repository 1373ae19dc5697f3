/*
 * Copies a MediaItem's fields into a new PhotoRequestParams for a page presenter. target is not
 * null-checked, so it must be non-null.
 */
package com.sina.weibochaohua.gallery.factory;

import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.gallery.photo.model.PhotoRequestParams;

/**
 * Gallery列表中的item对象和其他组件中的Model对象转换器。
 */
public class GalleryItemMapper {


    /**
     * 将MediaItem对象转换为PhotoRequestParams对象。
     */
    public static PhotoRequestParams toPhotoModel(MediaItem target) {
        PhotoRequestParams targetInit = new PhotoRequestParams();

        // PhotoPresenter.loadMedia requests nothing when displayMode is 0, so an item whose
        // position is 0 never triggers a load.
        targetInit.displayMode = target.position;
        targetInit.prevMedia = target.originalMedia;
        targetInit.nextMedia = target.mediaData;
        targetInit.dataInfo = target.extra;
        targetInit.mediaObject = target.videoData;

        return targetInit;
    }
}
