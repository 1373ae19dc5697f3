/*
 * A FrameLayout holding a RecyclerView of AirborneCard items, which scrolls horizontally unless a
 * caller swaps in another layout manager. Callers set a layout manager if needed and then pass
 * items; a null or empty list hides the whole view.
 */
package com.sina.weibochaohua.card.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.AirborneCard;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.view.AirborneAdapter;

import java.util.List;

public class CardAirborneRecyclerView extends FrameLayout{

    private RecyclerView recyclerView;
    private AirborneAdapter adapter;

    public CardAirborneRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public CardAirborneRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CardAirborneRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.card_airborne_recyclerview,this,true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_v);
        // The adapter needs a PageContext, so this view must be created with a Context that
        // implements PageContext; any other Context throws ClassCastException here.
        adapter = new AirborneAdapter(((PageContext)getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the inner list does not join nested scrolling with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

    }

    public void setItems(List<AirborneCard> topicItemList){
        // A null or empty list hides the view and keeps the adapter's previous items.
        if (topicItemList == null || topicItemList.size() <= 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adapter.setItems(topicItemList);
        // Every row is rebound after the new items are set.
        adapter.notifyDataSetChanged();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        // A new manager replaces the horizontal default from initViews.
        if (recyclerView != null){
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
