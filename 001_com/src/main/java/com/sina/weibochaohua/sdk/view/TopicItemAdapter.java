/*
 * Feeds a RecyclerView with CardTopicItemView rows, one per TopicItem, and applies an optional
 * shared padding to each row as it is bound. Every holder is created as a TopicViewHolder, which
 * is what lets onBindViewHolder cast without checking.
 */
package com.sina.weibochaohua.sdk.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.sdk.models.TopicItem;

import java.util.ArrayList;
import java.util.List;

public class TopicItemAdapter extends RecyclerView.Adapter {
    /**
     * setItems swaps this reference and sends no change notification itself.
     */
    List<TopicItem> items = new ArrayList<>();
    /**
     * Holds the most recently created row view.
     */
    private CardTopicItemView currentView;
    /**
     * Stores left, top, right and bottom in that order; bind uses them only when all four are
     * present.
     */
    private ArrayList<Integer> padding = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        currentView = new CardTopicItemView(parent.getContext());
        return new TopicViewHolder(currentView);
    }

    public void bindItem(TopicViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TopicItem> items) {
        this.items = items;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (padding == null) {
            return;
        }
        // Clears earlier values so the list holds exactly four. Rows that are already bound keep
        // their old padding until they are bound again.
        if (padding.size() != 0) {
            padding.clear();
        }
        padding.add(left);
        padding.add(top);
        padding.add(right);
        padding.add(bottom);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(TopicItem item) {
            if (itemView != null && itemView instanceof CardTopicItemView) {
                CardTopicItemView contentView = (CardTopicItemView) itemView;
                contentView.bindTopic(item);
                // Padding is applied after bindTopic, so it replaces any padding that bindTopic
                // sets.
                if (padding != null && padding.size() == 4)
                    contentView.setPadding(padding.get(0), padding.get(1), padding.get(2), padding.get(3));
            }
        }
    }
}
