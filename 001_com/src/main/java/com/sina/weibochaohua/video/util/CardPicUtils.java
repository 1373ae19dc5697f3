/*
 * Picks a picture size for a card: getPicSize reads the card's picture info and passes its big,
 * middle and small sizes to firstNonNull, which returns the first one present.
 */
package com.sina.weibochaohua.video.util;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;

public class CardPicUtils {

    public static <T> T firstNonNull(T[] objs) {
        if (objs != null) {
            for (T obj : objs) {
                if (obj != null) {
                    return obj;
                }
            }
        }
        return null;
    }

    public static PicInfoSize getPicSize(MblogCardInfo cardInfo) {
        if (cardInfo != null && cardInfo.getPic_info() != null) {
            // The order sets the preference. If big is null and middle is set, middle is returned;
            // if all three are null, null is returned.
            return firstNonNull(new PicInfoSize[] {
                    cardInfo.getPic_info().getPic_big(),
                    cardInfo.getPic_info().getPic_middle(),
                    cardInfo.getPic_info().getPic_small()});
        }
        return null;
    }
}
