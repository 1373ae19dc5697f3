/*
 * Picks the largest available picture size from a card's picture info, falling back to smaller
 * sizes when larger ones are missing.
 */
package com.sina.weibochaohua.video.util2;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;

public class PicSizeUtils {

    /**
     * Scans in array order and returns the first non-null element; a null array, or one holding
     * only nulls, gives null.
     */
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

    public static PicInfoSize selectPicSize(MblogCardInfo cardInfo) {
        PicInfoSize picInfo = null;
        if (cardInfo != null && cardInfo.getPic_info() != null) {
            // Array order sets the preference: big, then middle, then small.
            picInfo = firstNonNull(new PicInfoSize[]{
                    cardInfo.getPic_info().getPic_big(), cardInfo.getPic_info().getPic_middle(), cardInfo.getPic_info().getPic_small()
            });
        }
        return picInfo;
    }
}
