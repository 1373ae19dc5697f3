/*
 * RecyclerView adapter that shows a list of Status items, each in a newly created
 * MBlogListItemView. setItems copies the given list; binding builds a FeedItemViewData with fixed
 * display settings for each Status and installs a click handler that passes the item view and
 * Status to an optional OnItemClickListener. setItems does not notify observers, so callers must
 * do that themselves.
 */
package com.sina.weibochaohua.feed.newfeed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页待下拉刷新和上拉加载的Adapter
 */

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private PageContext context;
    /**
     * Raw list; every element must be a Status, because onBindViewHolder casts without checking.
     */
    private List items = new ArrayList();
    private OnItemClickListener itemClickListener;

    public FeedAdapter(PageContext mWeiboContext) {
        context = mWeiboContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position gets the same view class, since getItemViewType is not overridden.
        View v = new MBlogListItemView(parent.getContext());
        return new FeedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        if (items != null) {
            Status status = (Status) items.get(position);
            holder.bind(status);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the list so that later changes to the caller's list do not change what is shown until
     * the next call. A null list throws from the ArrayList constructor.
     */
    public void setItems(List list) {
        items = new ArrayList(list);
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {
        public FeedViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null status leaves the view as it was, including any click listener installed by an
         * earlier bind of that recycled view.
         */
        public void bind(final Status status) {
            if (itemView != null && itemView instanceof MBlogListItemView) {
                if (status != null) {
                    FeedItemViewData viewData = new FeedItemViewData();
                    viewData.setStatus(status);
                    viewData.setMaxComments(0);
                    viewData.setContentMaxLine(0);
                    viewData.setCanBeDeleted(true);
                    viewData.setMarkName(true);
                    viewData.setShowDistance(true);
                    viewData.setFromHomeFeed(true);
                    MBlogListItemView mBlogListItemView = (MBlogListItemView) itemView;
                    mBlogListItemView.bindFeedItem(viewData);
                    // The listener is replaced on every bind, so a recycled holder reports the
                    // Status it currently shows. itemClickListener is read at click time, so
                    // setting it after binding still takes effect.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(itemView, status);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Status status);
    }
}
