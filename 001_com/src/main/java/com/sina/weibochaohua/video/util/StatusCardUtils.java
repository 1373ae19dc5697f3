/*
 * Finds the auto-play card of a status card and builds display text for a status. findAutoPlayCard
 * either scans the children of a type 5 card or tests the card itself with isAutoPlayCard.
 * getStatusTitle builds on it to read the first media title. buildText copies the text into a
 * builder and lets StatusSpanUtils apply spans to it.
 */
package com.sina.weibochaohua.video.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;

import java.util.List;

public class StatusCardUtils {

    public static MblogCardInfo findAutoPlayCard(MblogCardInfo cardInfo) {
        MblogCardInfo autoPlayCardInfo = null;

        if (cardInfo != null) {
            // A type 5 card is treated as a container: its children are checked in list order and
            // the first match is returned, while the container itself is never tested.
            if (cardInfo.getType() == 5) {
                List<MblogCardInfo> cardInfoList = cardInfo.getCards();
                for (MblogCardInfo ci : cardInfoList) {
                    if (isAutoPlayCard(ci)) {
                        autoPlayCardInfo = ci;
                        break;
                    }
                }

            } else {
                if (isAutoPlayCard(cardInfo)) {
                    autoPlayCardInfo = cardInfo;
                }
            }
        }
        return autoPlayCardInfo;
    }

    public static boolean isAutoPlayCard(MblogCardInfo ci) {
        // Only types 11, 26 and 23 match, since isSpecialCard always returns false; a null card
        // gives false.
        return (ci != null &&
                (ci.getType() == 11 ||
                        ci.getType() == 26 ||
                        ci.getType() == 23))
                || isSpecialCard(ci);
    }

    public static boolean isSpecialCard(MblogCardInfo ci) {
        return false;
    }

    /**
     * 获取处理过文本链接的SpannableStringBuilder
     */
    public static SpannableStringBuilder buildText(Context context, Status status, String text) {
        // Passes -1 as the emotion height.
        return buildText(context, status, text, -1);
    }

    public static SpannableStringBuilder buildText(Context context, Status status, String text, int emotionHeight) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // Null or empty text leaves the builder empty, but spans are still applied below.
        if (!TextUtils.isEmpty(text)) {
            content.append(text);
        }

        StatusSpanUtils.applySpansWithHeight(context, content, null, status, null, null, emotionHeight);

        return content;
    }

    public static String getStatusTitle(Status status) {
        // Stays empty when the status, auto-play card, media, titles or first title entry is
        // missing; otherwise the first title's text is returned as it is.
        String title = "";
        if (status != null) {
            MblogCardInfo mblogCardInfo = StatusCardUtils.findAutoPlayCard(status.getCardInfo());
            if (mblogCardInfo != null && mblogCardInfo.getMedia() != null) {
                if (mblogCardInfo.getMedia().getTitles() != null && mblogCardInfo.getMedia().getTitles().size() > 0) {
                    if (mblogCardInfo.getMedia().getTitles().get(0) != null) {
                        title = mblogCardInfo.getMedia().getTitles().get(0).getTitle();
                    }
                }
            }
        }
        return title;
    }
}
