/*
 * Converts a followed-topics card into TopicItem entries and hands them to a
 * CardTopicRecyclerView. The recycler is laid out as one horizontal row or as a four-column grid,
 * depending on the card's type. createContentView inflates the layout and finds the recycler,
 * which onBind needs. onBind then sets the layout manager and padding and copies the picture,
 * name, scheme and action log of each model entry into a new list in the same order. Finally it
 * binds that list.
 */
package com.sina.weibochaohua.card.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardTopicFollowRecycler;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.CardTopicRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表话题卡
 */

public class CardTopicFollowRecyclerView extends BaseCardView {
    private CardTopicRecyclerView recyclerView;
    private CardTopicFollowRecycler model;

    public CardTopicFollowRecyclerView(PageContext context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_follow_topic_recyclerview_layout, null);
        recyclerView = (CardTopicRecyclerView) view.findViewById(R.id.content_recyclerView);
        return view;
    }

    @Override
    protected void onBind() {
        if (cardInfo != null) {
            model = (CardTopicFollowRecycler) cardInfo;
            // A type other than "single" or "multi" sets no layout manager or padding here, so the
            // recycler keeps whatever it had before.
            if ("single".equals(model.getType())) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // These padding values are raw pixels, not dp.
                recyclerView.setPadding(3,0,3,0);
            } else if ("multi".equals(model.getType())) {
                // Four columns: ten topics fill two full rows and two cells of a third.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                recyclerView.setPadding(6,3,6,6);
            }
            // A fresh list is built on every bind, so the recycler never shares a list with the
            // model.
            List<TopicItem> list = new ArrayList<>();
            List<CardTopicFollowRecycler.TopicListItem> itemlist = model.getTopic_list();
            for (int i = 0; i < itemlist.size(); i++) {
                TopicItem item = new TopicItem();
                item.setPicUrl(itemlist.get(i).getPic());
                item.setName(itemlist.get(i).getName());
                item.setScheme(itemlist.get(i).getTopicScheme());
                item.setAct_log(itemlist.get(i).getActionlog());
                list.add(item);
            }
            recyclerView.bindTopics(list);
        }
    }

}
