/*
 * Card view that shows one title line and renders the card's text as HTML. setCardInfo stores the
 * card cast to AirborneTitleCard, and onBind reads that stored card, so setCardInfo must run
 * before binding.
 */
package com.sina.weibochaohua.card.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.AirborneTitleCard;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public class CardAirborneTitleView extends BaseCardView {

    private TextView titleView;

    private AirborneTitleCard titleCard;

    public CardAirborneTitleView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_title_airborne,null);
        bindViews(view);
        return view;
    }

    @Override
    protected void onBind() {
        // Empty text leaves whatever the view already showed. Non-empty text is parsed by
        // Html.fromHtml, so tags become styled text.
        if (!TextUtils.isEmpty(titleCard.getText())){
            titleView.setText(Html.fromHtml(titleCard.getText()));
        }
    }


    @Override
    public void setCardInfo(PageCardInfo cardInfo) {
        super.setCardInfo(cardInfo);
        // A card that is not an AirborneTitleCard throws ClassCastException here.
        titleCard = (AirborneTitleCard) cardInfo;
    }

    private void bindViews(View view){
        titleView = (TextView) view.findViewById(R.id.title_tv);
    }

}
