/*
 * Lists the share targets, each with a numeric id, a label string and an icon. It also maps ids
 * from menu items back into channels and checks whether a target's app can be used before sharing.
 * The numeric id is what the dialog passes to ShareManager.ShareClickTask, which turns it back
 * into a channel with valueOf(int). The nested ShareType selects between a link share and an image
 * share throughout the share code.
 */
package com.sina.weibochaohua.foundation.share;

import android.app.Activity;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.share.sdk.QqShareHelper;
import com.sina.weibochaohua.foundation.share.sdk.WxLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享平台
 */
public enum ShareChannel {
    WEIBO(0, R.string.share_value_weibo, R.drawable.share_icon_weibo),
    WEIXIN(1, R.string.share_value_weixin, R.drawable.share_icon_weixin),
    WEIXIN_FRIEND(2, R.string.share_value_weixin_circlefriends, R.drawable.share_icon_circlefriends),
    QQ(3, R.string.share_value_qq, R.drawable.share_icon_qq),
    SMS(4, R.string.share_value_sms, R.drawable.share_icon_sms),
    LINK(5, R.string.share_value_link, R.drawable.share_icon_link),
    BROWSER(6, R.string.share_value_browser, R.drawable.share_icon_browser),
    QQZONE(7, R.string.share_value_qqzone, R.drawable.share_icon_qqzone);

    /**
     * Numeric id from 0 to 7, matching the case labels in valueOf(int).
     */
    private int value;
    private int strId;
    private int imgId;

    /**
     * 分享类型
     */
    public static enum ShareType{
        DEAFULT, // 默认
        IMG // 图片分享
    }

    private ShareChannel(int value, int strId, int imgId){
        this.value = value;
        this.strId = strId;
        this.imgId = imgId;
    }

    /**
     * 获取分享平台类型
     */
    public static ShareChannel valueOf(int value){
        switch(value){
            case 0:
                return WEIBO;
            case 1:
                return WEIXIN;
            case 2:
                return WEIXIN_FRIEND;
            case 3:
                return QQ;
            case 4:
                return SMS;
            case 5:
                return LINK;
            case 6:
                return BROWSER;
            case 7:
                return QQZONE;
            default:
                return WEIBO;
        }
    }

    /*
     * 获取分享平台列表
     */
    public static List<ShareChannel> valueOf(int[] value){
        List<ShareChannel> shareChannels = new ArrayList<>();
        if(value == null) return shareChannels;
        // Order and duplicates are kept, so {3, 3, 42} gives [QQ, QQ, WEIBO]; a null array gives
        // an empty list.
        for(int i : value){
            shareChannels.add(valueOf(i));
        }
        return shareChannels;
    }

    public int getValue(){
        return value;
    }

    public int getStrId(){
        return strId;
    }

    public int getImgId(){
        return imgId;
    }

    /**
     * 检查分享平台能否使用
     */
    public static boolean check(ShareData shareData, ShareChannel shareChannel, Activity activity){
        boolean result = true;
        switch (shareChannel){
            case WEIXIN:
            case WEIXIN_FRIEND:
                result = WxLoginHelper.getInstance(CommonUtils.getAppContext()).isInstalled();
                break;
            case QQ:
            case QQZONE:
                result = QqShareHelper.getInstance(CommonUtils.getAppContext()).login(activity);
                break;
        }
        return result;
    }
}
