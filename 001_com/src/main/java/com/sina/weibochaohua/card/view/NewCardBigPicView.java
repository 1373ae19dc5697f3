/*
 * A card view for a big-picture card that shows only a TextView labelled as a test card, followed
 * by the bound card's toString. createContentView builds the TextView that onBind later fills, so
 * binding depends on it having run first. The card is full width and 300dp tall.
 */
package com.sina.weibochaohua.card.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.CardBigPic;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public class NewCardBigPicView extends BaseCardView {
    private TextView contentText;


    @Override
    protected View createContentView() {
        contentText = new TextView(getContext());
        return contentText;
    }

    @Override
    protected RelativeLayout.LayoutParams createCardParams() {
        // The fixed 300dp height is converted to pixels for the current screen density.
        RelativeLayout.LayoutParams paramsCard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(300));
        return paramsCard;
    }

    @Override
    protected void onBind() {
        // This cast assumes the bound card info is a CardBigPic; any other card type throws here.
        CardBigPic bigPic = (CardBigPic) getPageCardInfo();
        bigPic.getPicItems();
        contentText.setText("测试CARD:"+bigPic.toString());
    }

    protected NewCardBigPicView() {
        super(null);
    }
}
