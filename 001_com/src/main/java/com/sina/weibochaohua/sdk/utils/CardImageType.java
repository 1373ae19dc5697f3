/*
 * Enumerates kinds of card images, each with a fixed integer code, and maps each kind to a
 * placeholder drawable. ofValue turns a code back into a kind. getDefaultDrawable fetches the
 * matching drawable through the ThemeManager instance for the given context.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sina.weibo.wcff.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public enum CardImageType {
    Portrait(1),
    Picture(2),
    Card_Picture(3),
    Icon(4),
    SecPicItem(5),
    WeiboIcon(6),
    Other(7);

    private int mValue;

    CardImageType(int value){
        mValue = value;
    }

    public int getValue(){
        return mValue;
    }

    /**
     * Picture and Other share the same loading drawable. Portrait is read from a different R class
     * than the other cases.
     */
    public Drawable getDefaultDrawable(Context context) {
        Drawable drawable = null;
        switch (this) {
            case Portrait:
                drawable = ThemeManager.getInstance(context).getDrawable(R.drawable.portrait);
                break;
            case Picture:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.timeline_image_loading);
                break;
            case Card_Picture:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.preview_card_pic_loading);
                break;
            case Icon:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.page_news_flag);
                break;
            case SecPicItem:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.card_pic_load_bg_color);
                break;
            case WeiboIcon:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.card_weibo_icon);
                break;
            case Other:
                drawable = ThemeManager.getInstance(context).getDrawable(com.sina.weibochaohua.foundation.R.drawable.timeline_image_loading);
                break;
        }
        return drawable;
    }

    /**
     * Codes 1 to 7 map to the constants in declaration order. Any other code, such as 0 or 8,
     * falls back to Other, so the result is never null, and ofValue(getValue()) returns the same
     * constant.
     */
    public static CardImageType ofValue(int type) {
        switch (type) {
            case 1:
                return Portrait;
            case 2:
                return Picture;
            case 3:
                return Card_Picture;
            case 4:
                return Icon;
            case 5:
                return SecPicItem;
            case 6:
                return WeiboIcon;
            case 7:
                return Other;
            default:
                return Other;
        }
    }
}
