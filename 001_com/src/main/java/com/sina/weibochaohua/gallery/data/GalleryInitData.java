/*
 * Launch parameters for the gallery. ParseMediaDataTask parses json into mediaData, which is
 * transient, so serializers such as Gson skip it.
 */
package com.sina.weibochaohua.gallery.data;

import com.sina.weibochaohua.foundation.gallery.data.MediaItem;
import com.sina.weibochaohua.foundation.gallery.data.MediaOperations;

import java.util.ArrayList;

/**
 * 查看大图 - 初始化数据对象。
 */
public class GalleryInitData {

    //显示模式
    public int mode;
    //json数据
    public String json;
    //图片列表
    public ArrayList<MediaItem> items;
    //json解析结果
    public transient MediaOperations mediaData;
    public int startIndex;
}
