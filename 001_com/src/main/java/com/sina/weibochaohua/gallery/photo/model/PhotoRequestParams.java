package com.sina.weibochaohua.gallery.photo.model;

import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaExtra;
import com.sina.weibochaohua.sdk.video.MediaDataObject;

/**
 * What one gallery page shows: the small picture shown first, the original picture, the item's
 * extra data and, for a video page, the video.
 */
public class PhotoRequestParams {
    /** 0: only show the media, no operations are requested. */
    public int displayMode;
    public GalleryMediaData prevMedia;
    public GalleryMediaData nextMedia;
    /**
     * dataInfo.extraJson is what LoadPhotoInfoTask parses into the page's operations; a null at
     * any step means there are none.
     */
    public MediaExtra dataInfo;
    public MediaDataObject mediaObject;
}
