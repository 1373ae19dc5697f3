/*
 * Mutable holder for everything one share can carry; the caller fills it, and per-channel
 * preparation then adds thumb, thumbData or picLocalPath. @Keep stops code shrinking from removing
 * or renaming the class and its fields.
 */
package com.sina.weibochaohua.foundation.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.sina.weibochaohua.foundation.share.action.ShareAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享数据
 */
@Keep
public class ShareData {

    public String shareComposer; // 微博分享Composer
    public String sms; // sms用
    public String title = ""; // 分享标题
    public String desc; // 分享描述
    public String targetUrl = ""; //目标链接地址
    public String picUrl; // 图片地址
    public String picLocalPath; // 本地图片路径
    public Bitmap thumb; //缩略图
    public byte[] thumbData;
    public String scheme;
    public String miniProgramPath; // 分享到小程序地址
    public String miniProgramMoreInfo; //分享到小程序时绘制在图片上的文字
    public Bundle extras = new Bundle(); // 额外信息
    public List<ShareAction> extraItems = new ArrayList<ShareAction>(); // 除默认渠道外，的额外菜单项
    /**
     * Only IMG switches the helpers to image sharing.
     */
    public ShareChannel.ShareType shareType = ShareChannel.ShareType.DEAFULT;

}
