/*
 * Shows a list of topic entries in a RecyclerView and reports taps back through a listener.
 * setTopics replaces the held entries and redraws everything. onBindViewHolder then builds one of
 * two row shapes for each entry. A non-empty suggestionTitle gives a 48dp row showing only that
 * title. Otherwise the row is 88dp and shows title, description, category, image and divider. Each
 * holder remembers the position it was last bound to, and its click handler reads that index from
 * the adapter's list.
 */
package com.sina.weibochaohua.composer.page.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.topic.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnTopicClickListener {
        void onTopicClick(TopicInfo topicInfo);
    }

    Context context;
    /**
     * The adapter's own list. setTopics copies entries into it, so later adds or removes on the
     * caller's list are not seen until setTopics is called again.
     */
    private List<TopicInfo> topics = new ArrayList<TopicInfo>();
    private LayoutInflater inflater;
    private OnTopicClickListener listener;

    public TopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * With needLimit true and 25 entries, only indices 0 to 19 are kept. With 20 or fewer entries,
     * or needLimit false, all are copied. A null list fails with NullPointerException in either
     * branch.
     */
    public void setTopics(List<TopicInfo> topicInfoList, boolean needLimit) {
        topics.clear();
        if (needLimit && topicInfoList.size() > 20) {
            for (int i = 0; i < 20; ++i) {
                topics.add(topicInfoList.get(i));
            }
        } else {
            topics.addAll(topicInfoList);
        }
        // The whole list was replaced, so every row is redrawn rather than reporting single-item
        // changes.
        notifyDataSetChanged();
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.topic_item_layout, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder itemViewHolder = (TopicViewHolder) holder;
        // Saved so the holder's click handler can find this entry in topics without asking the
        // RecyclerView.
        itemViewHolder.position = position;
        TopicInfo topicInfo = topics.get(position);
        // Holders are recycled between both row shapes, so each branch sets the visibility of
        // every view it owns. Otherwise views from the previous shape would stay visible.
        if (!TextUtils.isEmpty(topicInfo.suggestionTitle)) {
            itemViewHolder.suggestionView.setVisibility(View.VISIBLE);
            itemViewHolder.suggestionView.setText(topicInfo.suggestionTitle);
            itemViewHolder.titleView.setVisibility(View.GONE);
            itemViewHolder.descView.setVisibility(View.GONE);
            itemViewHolder.categoryView.setVisibility(View.GONE);
            itemViewHolder.imageView.setVisibility(View.GONE);
            itemViewHolder.dividerView.setVisibility(View.GONE);
            // The row height is forced through the root's layout params: 48dp, converted to
            // pixels, for the suggestion-title row.
            ViewGroup.LayoutParams params = itemViewHolder.rootView.getLayoutParams();
            params.height = DensityUtils.dpToPx(48f);
            itemViewHolder.rootView.setLayoutParams(params);
        } else {
            itemViewHolder.suggestionView.setVisibility(View.GONE);
            itemViewHolder.titleView.setVisibility(View.VISIBLE);
            itemViewHolder.descView.setVisibility(View.VISIBLE);
            itemViewHolder.categoryView.setVisibility(View.VISIBLE);
            itemViewHolder.imageView.setVisibility(View.VISIBLE);
            itemViewHolder.dividerView.setVisibility(View.VISIBLE);
            itemViewHolder.titleView.setText(topicInfo.title);
            itemViewHolder.descView.setText(topicInfo.desc);
            itemViewHolder.categoryView.setText(topicInfo.category_name);
            // The image is only requested when a URL is present. It is loaded through GlideHelper
            // with a rounded-corner transformation built from 6dp converted to pixels.
            if (!TextUtils.isEmpty(topicInfo.image_url)) {
                Transformation<Bitmap> transformation = new RoundedCornersTransformation(context,
                        DensityUtils.dpToPx(6f), 0);
                GlideHelper.with(context).loadUrl(topicInfo.image_url).setTransformation(transformation).into(itemViewHolder.imageView);
            }
            // Detail rows get a fixed height of 88dp, converted to pixels.
            ViewGroup.LayoutParams params = itemViewHolder.rootView.getLayoutParams();
            params.height = DensityUtils.dpToPx(88f);
            itemViewHolder.rootView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Inner (non-static) class, so its click handler can reach the adapter's listener and topics
     * list directly.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        int position;
        View rootView;
        TextView titleView;
        TextView descView;
        TextView categoryView;
        ImageView imageView;
        TextView suggestionView;
        ImageView dividerView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // On a tap, the entry at the stored bind position is looked up in the adapter's
            // current list. If no listener is set, the tap is ignored.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTopicClick(topics.get(position));
                    }
                }
            });
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            descView = (TextView) itemView.findViewById(R.id.tvDesc);
            categoryView = (TextView) itemView.findViewById(R.id.topicIconDesc);
            imageView = (ImageView) itemView.findViewById(R.id.topicImage);
            suggestionView = (TextView) itemView.findViewById(R.id.tvSuggestionTitle);
            dividerView = (ImageView) itemView.findViewById(R.id.ivDivider);
        }
    }
}
