/*
 * RecyclerView adapter that shows TopicItem rows, each in a new TopicItemView. onCreateViewHolder
 * and onBindViewHolder hand off to the public createTopicHolder and bindTopicHolder. The holder
 * binds its item together with the adapter's shared layout parameters and extra click listener,
 * and it reads both fields at bind time.
 */
package com.sina.weibochaohua.sdk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicLayoutParams;
import com.sina.weibochaohua.sdk.view.TopicItemView;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {

    private List<TopicItem> topicItems = new ArrayList<TopicItem>();

    private PageContext context;
    private TopicLayoutParams topicExtraSet;
    private TopicItemFilter extraClickListener;

    public TopicListAdapter(PageContext context, TopicLayoutParams extraSet) {
        this.context = context;
        topicExtraSet = extraSet;
    }

    /**
     * RecyclerView passes the view type as the int, not a position. Both arguments are unused, and
     * each holder gets a new TopicItemView.
     */
    public TopicViewHolder createTopicHolder(ViewGroup viewGroup, int position) {
        TopicItemView topicItemView = new TopicItemView(context);
        TopicViewHolder holder = new TopicViewHolder(topicItemView);
        return holder;
    }

    public void bindTopicHolder(TopicViewHolder holder, int position) {
        TopicItem topicItem = topicItems.get(position);
        holder.bind(topicItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createTopicHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTopicHolder((TopicViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return topicItems.size();
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must call a notify
     * method for the change to appear.
     */
    public void setTopicItems(List<TopicItem> items) {
        topicItems = items;
    }

    /**
     * Affects only rows bound after this call, because the holder reads the field during bind.
     */
    public void setExtraClickListener(TopicItemFilter extraClickListener) {
        this.extraClickListener = extraClickListener;
    }


    class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View v) {
            super(v);
        }

        public void bind(TopicItem item) {
            // Only a TopicItemView row is bound; any other view is left as it is.
            if (itemView != null && itemView instanceof TopicItemView) {
                TopicItemView view = (TopicItemView) itemView;
                view.bindTopicItem(item, topicExtraSet);
                view.setExtraClickListener(extraClickListener);
            }
        }
    }
}
