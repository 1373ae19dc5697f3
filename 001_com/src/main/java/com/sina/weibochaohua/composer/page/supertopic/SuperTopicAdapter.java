/*
 * Lists super topics in a RecyclerView. An entry whose suggestionTitle is set is drawn as a
 * header; any other entry is a topic row with title, description and a rounded image. setItems
 * copies the given list into the adapter's own list and redraws. Each holder remembers the
 * position it was last bound to, and its click listener passes the item at that position to the
 * SuperTopicClickListener.
 */
package com.sina.weibochaohua.composer.page.supertopic;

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
import com.sina.weibochaohua.composer.page.supertopic.bean.SuperTopicInfo;

import java.util.ArrayList;
import java.util.List;

public class SuperTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; setItems copies into it, so later changes to the caller's list are not
     * seen here.
     */
    private List<SuperTopicInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;

    public SuperTopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // Shows at most the first 20 entries
    public void setItems(List<SuperTopicInfo> items) {
        // Cleared first so each call replaces the shown items rather than appending; e.g. 25 given
        // items keep only indexes 0 to 19.
        this.items.clear();
        if (items.size() > 20) {
            for (int i = 0; i < 20; i++) {
                this.items.add(items.get(i));
            }
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(SuperTopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null, in which case clicks do nothing.
     */
    private SuperTopicClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.topic_item_layout, parent, false);
        return new SuperTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuperTopicViewHolder itemViewHolder = (SuperTopicViewHolder) holder;
        SuperTopicInfo topicInfo = items.get(position);
        // Saved so that the click listener set at creation reads the current item after the holder
        // is rebound to another row.
        itemViewHolder.position = position;
        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        // A non-empty suggestionTitle marks a header row, which hides every topic view.
        if (!TextUtils.isEmpty(topicInfo.suggestionTitle)) {
            itemViewHolder.suggestionView.setVisibility(View.VISIBLE);
            itemViewHolder.suggestionView.setText(topicInfo.suggestionTitle);
            itemViewHolder.titleView.setVisibility(View.GONE);
            itemViewHolder.descView.setVisibility(View.GONE);
            itemViewHolder.iconDescView.setVisibility(View.GONE);
            itemViewHolder.imageView.setVisibility(View.GONE);
            // Header rows get a fixed 48dp height; topic rows wrap their content.
            layoutParams.height = DensityUtils.dpToPx(48.0F);
            itemViewHolder.itemView.setLayoutParams(layoutParams);
        } else {
            // Holders are recycled between both row kinds, so the height and every visibility are
            // reset in each branch.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemViewHolder.itemView.setLayoutParams(layoutParams);
            itemViewHolder.suggestionView.setVisibility(View.GONE);
            itemViewHolder.titleView.setVisibility(View.VISIBLE);
            itemViewHolder.descView.setVisibility(View.VISIBLE);
            itemViewHolder.iconDescView.setVisibility(View.VISIBLE);
            itemViewHolder.imageView.setVisibility(View.VISIBLE);
            itemViewHolder.titleView.setText(topicInfo.title);
            itemViewHolder.descView.setText(topicInfo.desc);
            // The image is only requested when a URL is present, and it is drawn with 6dp rounded
            // corners and no margin.
            if (!TextUtils.isEmpty(topicInfo.image_url)) {
                Transformation<Bitmap> transformation = new RoundedCornersTransformation(context, DensityUtils.dpToPx(6.0F), 0);
                GlideHelper.with(context).loadUrl(topicInfo.image_url).setTransformation(transformation).into(itemViewHolder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One holder per row view; the child views are looked up once, at creation.
     */
    public class SuperTopicViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        TextView descView;
        TextView iconDescView;
        ImageView imageView;
        int position;
        TextView suggestionView;

        public SuperTopicViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The listener is attached once per holder rather than on each bind, and reads
            // position only when clicked.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(items.get(position));
                    }
                }
            });
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            descView = (TextView) itemView.findViewById(R.id.tvDesc);
            iconDescView = (TextView) itemView.findViewById(R.id.topicIconDesc);
            imageView = (ImageView) itemView.findViewById(R.id.topicImage);
            suggestionView = (TextView) itemView.findViewById(R.id.tvSuggestionTitle);
        }
    }

    public interface SuperTopicClickListener {
        void onItemClick(SuperTopicInfo item);
    }
}
