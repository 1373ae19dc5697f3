/*
 * Card view wrapping a CardAirborneRecyclerView that lists an AirborneCardList's item cards. On
 * each bind, the card's direction string chooses the layout manager and the items are handed to
 * the list, which hides itself when the list is empty.
 */
package com.sina.weibochaohua.card.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.AirborneCardList;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.view.BaseCardView;

public class CardAirborneView extends BaseCardView{

    private CardAirborneRecyclerView recyclerView;
    private AirborneCardList cardList;

    public CardAirborneView(PageContext wcfContext) {
        super(wcfContext);
    }

    @Override
    protected View createContentView() {
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.card_airborne,null);
        recyclerView = (CardAirborneRecyclerView) view.findViewById(R.id.card_airborne_view);
        return view;
    }

    @Override
    protected void onBind() {

        // cardInfo is the base class's stored card, cast to this card type.
        cardList = (AirborneCardList) cardInfo;
        if (cardList == null || cardList.getItem_cards() == null || recyclerView == null){
            return;
        }
        // "horizontal" gives a sideways list. "vertical_flatten" gives a vertical grid whose span
        // count is row_num, so row_num 3 lays items three per row. Any other value keeps the
        // current manager, which starts as the horizontal one.
        if (cardList.getDirection().equals("horizontal")){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        }else if (cardList.getDirection().equals("vertical_flatten")){
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),cardList.getRow_num()));
        }

        recyclerView.setItems(cardList.getItem_cards());
    }
    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        // Only the third margin value is set, to 12dp; the rest are zero.
        setCardMargins(DensityUtils.dp2px(0),DensityUtils.dp2px(0),DensityUtils.dp2px(12),0);
    }
}
