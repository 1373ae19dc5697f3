/*
 * Wraps a horizontal RecyclerView, inflated from a layout, that lists topic items through a
 * TopicItemAdapter created once in initViews. bindTopics either shows the view and refreshes the
 * adapter or hides the view, and padding requests go to the adapter.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.models.TopicItem;

import java.util.List;

public class CardTopicRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private TopicItemAdapter adapter;

    public CardTopicRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public CardTopicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.topic_recycler_layout,this,true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_v);
        adapter = new TopicItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off, so this list's scrolls are not dispatched as nested scrolls to
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void bindTopics(List<TopicItem>  topicItemList){
        // A null or empty list hides the view with GONE and leaves the adapter's earlier items in
        // place; a list of three items makes the view visible and rebinds every row through
        // notifyDataSetChanged.
        if(null != topicItemList && topicItemList.size() > 0){
            this.setVisibility(VISIBLE);
            adapter.setItems(topicItemList);
            adapter.notifyDataSetChanged();
        }else{
            this.setVisibility(GONE);
        }
    }


    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        recyclerView.setLayoutManager(layoutManager);
    }

    // Padding is applied to the adapter's items instead of this view
    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int padingBottom){
        // adapter stays null until initViews runs after the super constructor, so a call that
        // arrives before then is dropped instead of throwing.
        if (null != adapter)
        adapter.setPadding(paddingLeft, paddingTop, paddingRight, padingBottom);
    }
}
