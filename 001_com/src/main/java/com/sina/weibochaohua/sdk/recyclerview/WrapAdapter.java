/*
 * Shows a wrapped RecyclerView adapter with header views before its items and footer views after
 * them. The rows run in one position space: headers, then wrapped items, then footers. Each header
 * and footer view sits in a SparseArray under its own view-type key, which lets getItemViewType
 * and onCreateViewHolder tell them apart from wrapped types. Wrapped positions are shifted down by
 * the header count before they reach the wrapped adapter, and clicks on those rows go to a
 * listener through ItemClickDispatcher.
 */
package com.sina.weibochaohua.sdk.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class WrapAdapter extends Adapter<ViewHolder> {
    /**
     * Next view-type keys to hand out. Each added header or footer takes the current value and the
     * counter goes up by one, so the first header gets 10000000 and the second 10000001.
     */
    private int headerKeyBase = 10000000;
    private int footerKeyBase = 20000000;
    /**
     * Keys are assigned in ascending order and SparseArray keeps keys sorted, so index order
     * equals the order views were added. getItemViewType relies on this when it maps a position
     * through keyAt.
     */
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    private Adapter wrappedAdapter;
    private ItemClickDispatcher itemClickDispatcher;

    public WrapAdapter(Adapter pWrappedAdapter) {
        wrappedAdapter = pWrappedAdapter;
        headerViews = new SparseArray<View>();
        footerViews = new SparseArray<View>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int pViewType) {
        ViewHolder viewHolder;
        // Header and footer types are found by key membership; any other type is created by the
        // wrapped adapter.
        if (isHeaderViewType(pViewType)) {
            View headerView = headerViews.get(pViewType);
            viewHolder = createStaticViewHolder(headerView);
        } else if (isFooterViewType(pViewType)) {
            View headerView = footerViews.get(pViewType);
            viewHolder = createStaticViewHolder(headerView);
        } else {
            viewHolder = wrappedAdapter.onCreateViewHolder(parent, pViewType);
        }
        return viewHolder;
    }

    private boolean isFooterViewType(int pViewType) {
        int viewIndex = footerViews.indexOfKey(pViewType);
        return viewIndex >= 0;
    }

    /**
     * Header and footer views need no binding, so a bare anonymous ViewHolder only holds the view.
     */
    private ViewHolder createStaticViewHolder(View pHeaderView) {
        return new ViewHolder(pHeaderView) {
        };
    }

    private boolean isHeaderViewType(int pViewType) {
        int viewIndex = headerViews.indexOfKey(pViewType);
        return viewIndex >= 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pPosition) {
        if (isHeaderPosition(pPosition)) {
            return;
        }
        if (isFooterPosition(pPosition)) {
            return;
        }
        // Example: with 2 headers, absolute position 5 binds wrapped item 3.
        int adjustedPosition = pPosition - headerViews.size();
        // The listener reads the holder's layout position at click time instead of capturing
        // pPosition, so it stays current after rows move. The position passed on is absolute and
        // counts headers, while the id comes from the wrapped adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickDispatcher) {
                    int position = holder.getLayoutPosition();
                    itemClickDispatcher.dispatchItemClick(v, position, getWrappedItemId(position));
                }
            }
        });
        wrappedAdapter.onBindViewHolder(holder, adjustedPosition);
    }

    @Override
    public int getItemViewType(int pPosition) {
        int viewType;
        if (isHeaderPosition(pPosition)) {
            viewType = headerViews.keyAt(pPosition);
        } else if (isFooterPosition(pPosition)) {
            // Example: 2 headers, 5 wrapped items and 3 footers give 10 rows; position 8 is footer
            // index 8 - 2 - 5 = 1.
            int correctedPosition = pPosition - headerViews.size() - wrappedItemCount();
            viewType = footerViews.keyAt(correctedPosition);
        } else {
            int adjustedPosition = pPosition - headerViews.size();
            viewType = wrappedAdapter.getItemViewType(adjustedPosition);
        }
        return viewType;
    }

    private boolean isFooterPosition(int pPosition) {
        // Any position at or past the end of the wrapped range counts as a footer.
        return  pPosition >= headerViews.size() + wrappedItemCount();
    }

    private boolean isHeaderPosition(int pPosition) {
        return pPosition < headerViews.size();
    }

    /** The wrapped adapter's item count; no adapter counts as none. */
    private int wrappedItemCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return wrappedItemCount() + headerViews.size() + footerViews.size();
    }

    public void addHeaderView(View pHeaderView) {
        // A view already present is not added again, but the list is still refreshed.
        int index = headerViews.indexOfValue(pHeaderView);
        if (index < 0) {
            headerViews.put(headerKeyBase++, pHeaderView);
        }
        notifyDataSetChanged();
    }

    public void addFooterView(View pFooterView) {
        int index = footerViews.indexOfValue(pFooterView);
        if (index < 0) {
            footerViews.put(footerKeyBase++, pFooterView);
        }
        notifyDataSetChanged();
    }

    /**
     * @return Number of header views.
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * @param position Absolute item position
     * @return item id of the wrapped adapter if the position happens to fall within its range,
     * -1 otherwise.
     */
    public long getWrappedItemId(int position) {
        long itemId = -1;
        final int numHeaders = getHeaderCount();

        // Example: with 2 headers and 5 wrapped items, position 4 gives the id of wrapped item 2.
        // Positions 0, 1, and 7 or higher give -1.
        if (wrappedAdapter != null && position >= numHeaders) {
            final int adjPosition = position - numHeaders;
            final int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                itemId = wrappedAdapter.getItemId(adjPosition);
            }
        }
        return itemId;
    }

    /**
     * Set item click listener
     * @param pListener listener object
     * @param pRecyclerView parent view
     */
    public void setOnItemClickListener(WrapRecyclerView.OnItemClickListener pListener, RecyclerView pRecyclerView) {
        // Replaces any earlier dispatcher. A null listener is kept, and dispatchItemClick then
        // drops the clicks.
        itemClickDispatcher = new ItemClickDispatcher(pRecyclerView, pListener);
    }

    private class ItemClickDispatcher {
        private RecyclerView recyclerView;
        private WrapRecyclerView.OnItemClickListener listener;

        public ItemClickDispatcher(RecyclerView pRecyclerView, WrapRecyclerView.OnItemClickListener pListener) {
            recyclerView = pRecyclerView;
            listener = pListener;
        }

        public void dispatchItemClick(View view, int position, long id) {
            if (null != listener) {
                listener.onItemClick(recyclerView, view, position, id);
            }
        }
    }
}
