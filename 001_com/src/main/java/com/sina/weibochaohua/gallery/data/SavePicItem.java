/*
 * One picture to save. position stays -1 until PhotoPresenter sets it to the page index.
 */
package com.sina.weibochaohua.gallery.data;

import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;

/**
 * 保存图片对象。
 */
public class SavePicItem {

    public String url;
    public GalleryMediaData.WB_MEDIA_TYPE mediaType;
    public transient int position = -1;

}
