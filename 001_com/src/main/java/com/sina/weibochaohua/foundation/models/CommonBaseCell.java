package com.sina.weibochaohua.foundation.models;

/**
 * 基类
 */
public abstract class CommonBaseCell extends BaseCell {
    /**
     * These values are the JSON "type" field, so changing a number breaks parsing of existing
     * server data.
     */
    public static final int TYPE_TEXT = 1;                  //文本
    /**
     * Value 2 is not used here.
     */
    public static final int TYPE_USER_INFO = 3;             //微头条
    public static final int TYPE_OPERATION = 4;             //header+content+转评赞
    public static final int TYPE_NINE_PIC = 5;              //九宫格图片
    public static final int TYPE_CAPSULE_OBJECT = 6;        //物品胶囊
    public static final int TYPE_LUXURY_OBJECT = 7;         //好物卡片
    public static final int TYPE_VIDEO = 8;                 //视频
    public static final int TYPE_USER_OPERATION = 9;        //用户微头条+数据
    public static final int TYPE_RANK = 10;                 //排行榜
    public static final int TYPE_LITE_OPERATION = 11;        //简洁 header + content + 转评赞

    /**
     * New types must take numbers not already used in this list.
     */
    public static final int TYPE_SEARCH = 12;               //搜索
    public static final int TYPE_COMMENT_OPERATION = 13;    //评论样式的卡片 header + content + 转评赞

    public static final int TYPE_ENTRANCE = 14;             //在个人超话tab直接展示的 tab样式的入口

    public static final int TYPE_RECOMMEND = 15;            //推荐页排行榜

    public static final int TYPE_PIC=16;//图片

    public static final int TYPE_STORY=17;//story头条

    public static final int TYPE_USER_INTERACT=18;//用户操作的头条

    public static final int TYPE_IMAGE_TEXT=19;//图文头条

    public static final int TYPE_EXPAND_TEXT=20;//可扩展的微头条

    public static final int TYPE_FEED_IMAGE=21;//超话feed流首页大图

    public static final int TYPE_TAG=22;//超话feed流首页TAG
}
