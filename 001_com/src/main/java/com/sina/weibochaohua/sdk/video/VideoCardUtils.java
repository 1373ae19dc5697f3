/*
 * Picks the card that should drive video playback from a post's card data and builds the styled
 * text shown with a video. findAutoPlayCard feeds getVideoTitle here and, through VideoDataHelper,
 * the media lookups; card kinds are told apart only by their numeric type.
 */
package com.sina.weibochaohua.sdk.video;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;

import java.util.List;

public class VideoCardUtils {

    /**
     * Returns null for a null card, for a non-video card, or for a type 5 card with no video among
     * its sub cards. Example: a type 5 card whose sub cards have types 2, 23 and 11 yields the
     * type 23 one.
     */
    public static MblogCardInfo findAutoPlayCard(MblogCardInfo card) {
        MblogCardInfo result = null;
        if (card != null) {
            // type 5 holds a list of sub cards; the first video card among them is used
            if (card.getType() == 5) {
                List<MblogCardInfo> subCards = card.getCards();
                for (MblogCardInfo sub : subCards) {
                    if (isVideoCard(sub)) {
                        result = sub;
                        break;
                    }
                }
            } else {
                if (isVideoCard(card)) {
                    result = card;
                }
            }
        }
        return result;
    }

    /**
     * A card counts as video when its type is 11, 26 or 23; isSpecialVideoCard returns false, so
     * it adds no further cases.
     */
    public static boolean isVideoCard(MblogCardInfo card) {
        return (card != null && (card.getType() == 11
                || card.getType() == 26
                || card.getType() == 23)) || isSpecialVideoCard(card);
    }

    public static boolean isSpecialVideoCard(MblogCardInfo cardInfo) {
        return false;
    }

    /**
     * 构建视频内容文本
     */
    public static SpannableStringBuilder buildVideoText(Context context, Status blog, String title) {
        return buildVideoText(context, blog, title, -1);
    }

    /**
     * Starts from the title, or from an empty builder when the title is null or empty, then lets
     * StatusSpanUtils add topic and emotion spans; the -1 passed by the shorter overload is
     * forwarded unchanged.
     */
    public static SpannableStringBuilder buildVideoText(Context context, Status blog, String title, int emotionSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            ssb.append(title);
        }
        StatusSpanUtils.applyTopicAndEmotionSpans(context, ssb, null, blog, null, null, emotionSize);
        return ssb;
    }

    /**
     * Returns the first title of the auto-play card's media, or an empty string when the status,
     * card, media, title list or first entry is missing.
     */
    public static String getVideoTitle(Status status) {
        if (status != null) {
            MblogCardInfo card = VideoCardUtils.findAutoPlayCard(status.getCardInfo());
            if (card != null
                    && card.getMedia() != null
                    && card.getMedia().getTitles() != null
                    && card.getMedia().getTitles().size() > 0
                    && card.getMedia().getTitles().get(0) != null) {
                return card.getMedia().getTitles().get(0).getTitle();
            }
        }
        return "";
    }
}
