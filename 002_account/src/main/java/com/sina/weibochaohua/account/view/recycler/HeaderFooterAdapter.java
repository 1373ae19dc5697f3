/*
 * Lays out positions as headers first, then the wrapped adapter's items, then footers. Header and
 * footer view types are the keys of their maps, so onCreateViewHolder checks the header map, then
 * the footer map, and only then asks the wrapped adapter. Header and footer holders just wrap the
 * stored view, and binding skips them. Positions of real items are shifted down by the header
 * count before the wrapped adapter sees them. For example, with 2 headers and 3 items there are 7
 * positions: 0–1 are headers, 2–4 are items 0–2, and 5–6 are footers.
 */
package com.sina.weibochaohua.account.view.recycler;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps another adapter and adds header and footer views around its items.
 */
public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<View>();
    private SparseArrayCompat<View> footViews = new SparseArrayCompat<View>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same view type is used for the lookup here and in getItemViewType. An inner type
        // that falls among the header or footer keys would be taken for a header or footer.
        if (headerViews.get(viewType) != null) {
            return RecyclerHolder.wrap(parent.getContext(), headerViews.get(viewType));
        } else if (footViews.get(viewType) != null) {
            return RecyclerHolder.wrap(parent.getContext(), footViews.get(viewType));
        }

        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // A header's position equals its index in the map. For example, position 1 gives key
            // 100001.
            return headerViews.keyAt(position);
        }
        if (isFooterViewPos(position)) {
            // Example: with 2 headers and 5 items, position 7 becomes footer index 0, which is key
            // 200000.
            return footViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        // The wrapped adapter sees zero-based positions of its own items.
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //区分正常的ItemView和头/底
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            // Header and footer views are fixed views supplied by the caller, so there is nothing
            // to bind.
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }


    public boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    public boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        // header view types start at 100000
        headerViews.put(headerViews.size() + 100000, view);
    }

    public void addFootView(View view) {
        // footer view types start at 200000
        footViews.put(footViews.size() + 200000, view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    public int getFootersCount() {
        return footViews.size();
    }
}
