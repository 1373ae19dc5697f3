/*
 * Process-wide holder for the media list of the gallery viewer; GalleryBuilder's task stores its
 * items here before routing.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import java.util.ArrayList;

@Deprecated
public class GalleryDataStore
{
    public ArrayList<MediaItem> items;

    private static GalleryDataStore instance = new GalleryDataStore();

    public static GalleryDataStore getInstance()
    {
        return instance;
    }

    private GalleryDataStore()
    {
    }
}
