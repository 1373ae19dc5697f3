/*
 * Wraps a RecyclerView that lists TopicItem entries through a TopicListAdapter, horizontally by
 * default. init creates the adapter and must run before setTopics gets a non-empty list. The click
 * filter may be set before or after init: it is stored here and passed on to the adapter once the
 * adapter exists.
 */
package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.TopicListAdapter;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicLayoutParams;

import java.util.List;

public class TopicRecyclerView extends FrameLayout {

    private RecyclerView recyclerView;

    private TopicListAdapter adapter;

    public TopicRecyclerView(Context context) {
        super(context);
        initView();
    }

    public TopicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void init(PageContext mContext, TopicLayoutParams topicExtraSet) {
        // Each call replaces the adapter, so earlier items are dropped.
        adapter = new TopicListAdapter(mContext, topicExtraSet);
        recyclerView.setAdapter(adapter);
        // Applies a filter that was set before the adapter existed.
        adapter.setExtraClickListener(extraClickListener);
    }

    private TopicItemFilter extraClickListener;

    public void setExtraClickListener(TopicItemFilter mExtraClickListener) {
        if (null != adapter) {
            adapter.setExtraClickListener(mExtraClickListener);
        }
        this.extraClickListener = mExtraClickListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_recycler_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setTopics(List<TopicItem> topicItemList) {
        // A null or empty list hides the whole wrapper rather than showing an empty strip; a
        // non-empty list makes it visible again.
        if (null != topicItemList && topicItemList.size() > 0) {
            setVisibility(VISIBLE);
            adapter.setTopicItems(topicItemList);
            adapter.notifyDataSetChanged();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Replaces the horizontal default set in initView.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // Decorations accumulate; each call adds one more to the list.
        recyclerView.addItemDecoration(itemDecoration);
    }
}
