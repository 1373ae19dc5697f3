/*
 * Avatar model holding a style, a display url, originalurl, a level and an action.
 * ItemBinder.bindPortrait passes style, url and level to AvatarView.loadAvatar. getGalleryItems
 * wraps both urls into a gallery list with one entry.
 */
package com.sina.weibochaohua.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 头像Item
 */
public class PortraitItem implements Serializable {

    private static final long serialVersionUID = 2464777515036868199L;

    @SerializedName("style")
    public PortraitStyle style;

    @SerializedName("url")
    public String url;

    @SerializedName("originalurl")
    public String originalurl;

    @SerializedName("level")
    public int level;

    @SerializedName("action")
    public CommonAction action;

    public CommonAction provideAction() {
        return action;
    }

    /**
     * Builds a new one-element list on each call. url goes into originalMedia and originalurl into
     * mediaData, both sized 1080x1080 whatever the real image size is.
     */
    public ArrayList<MediaItem> getGalleryItems() {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        MediaItem mediaItem = new MediaItem();
        mediaItem.originalMedia = new GalleryMediaData(url, 1080, 1080);
        mediaItem.mediaData = new GalleryMediaData(originalurl, 1080, 1080);
        mediaItems.add(mediaItem);
        return mediaItems;
    }


    public MediaOperations getTransStruct() {
        return null;
    }

    /**
     * Static nested class, so it carries no reference to the enclosing item; corner is an int read
     * from JSON.
     */
    public static final class PortraitStyle implements Serializable {

        @SerializedName("shape")
        public String shape;

        @SerializedName("scaleType")
        public String scaleType;

        @SerializedName("corner")
        public int corner;

    }


}
