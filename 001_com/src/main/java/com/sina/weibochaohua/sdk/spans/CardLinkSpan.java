/*
 * Makes a clickable span for a card link inside a status text. A click picks one target in a fixed
 * order: the card's pictures in a gallery, then its original URL, then its short URL. URLs are
 * opened through SchemeHelper with the span's Context.
 */
package com.sina.weibochaohua.sdk.spans;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ContextClickableSpan;

import java.util.ArrayList;

public class CardLinkSpan extends ContextClickableSpan {
    private MblogCard card = null;
    private Status status = null;
    private String sourceType = null;
    private StatisticInfo4Serv statisticInfo = null;

    public CardLinkSpan(Context context, String text, final MblogCard card, Status mblog, String type,
                        StatisticInfo4Serv stat) {
        super(context);

        this.card = card;
        this.status = mblog;

        this.sourceType = type;

        this.statisticInfo = stat;
    }

    /**
     * Nothing happens without a Context. A card with pictures always opens the gallery at the
     * first picture, even if it also has URLs.
     */
    @Override
    public void onClick(View widget) {
        Context context = getContext();

        if (context != null) {

            if (card != null && !card.getPicInfosList().isEmpty()) {
                showPictureGallery(0);
            } else if (card != null && !TextUtils.isEmpty(card.getOri_url())) {
                String url = card.getOri_url();
                if (!TextUtils.isEmpty(url)) {
                    SchemeHelper.openSchemeFromContext(context, url);
                }
            } else {
                String url = null;
                if (card != null) {
                    url = card.getShort_url();
                    if (null == url || url.startsWith("local_v://"))
                        return;
                }
                if (!TextUtils.isEmpty(url)) {
                    SchemeHelper.openSchemeFromContext(context, url);
                }
            }
        }
    }

    /**
     * Builds the list of large image URLs in the card's order and shows the gallery from
     * startIndex. For a card with three pictures and index 0, the first picture shows first.
     */
    private void showPictureGallery(int startIndex) {
        Context context=getContext();
        if (null != context && (card != null) && !card.getPicInfosList().isEmpty()) {
            ArrayList<String> picUrls = new ArrayList<String>();

            for (PicInfo item : card.getPicInfosList()) {
                picUrls.add(item.getLargeUrl());
            }

            new GalleryBuilder(getContext()).addPicUrls(picUrls).setStartIndex(startIndex)
            .show();
        }
    }
}
