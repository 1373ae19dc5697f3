/*
 * Wraps another RecyclerView adapter so that fixed header views come before its items and footer
 * views come after them. Adapter positions fall into three ranges: the first getHeaderCount()
 * positions are headers, the next getWrappedItemCount() are the wrapped items shifted by the
 * header count, and the rest are footers. Each header or footer view is stored under its own view
 * type, and onCreateViewHolder turns that type back into its view inside a ViewCacheHolder. Any
 * other view type, and all binding of non-header, non-footer rows, goes to the wrapped adapter
 * with the position shifted back.
 */
package com.sina.weibochaohua.foundation.view.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types count up from this base in the order headers are added, and footer types from
     * the footer base. SparseArrayCompat keeps keys sorted, so keyAt(i) gives the type of the i-th
     * added view.
     */
    private static final int VIEW_TYPE_HEADER = 100000;
    private static final int VIEW_TYPE_FOOTER = 200000;

    private RecyclerView.Adapter wrappedAdapter;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer type selects its stored view. Any other type belongs to the wrapped
        // adapter.
        if (headerViews.get(viewType) != null) {
            return ViewCacheHolder.create(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return ViewCacheHolder.create(parent.getContext(), footerViews.get(viewType));
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position))
            return headerViews.keyAt(position);
        else if (isFooterPosition(position))
            return footerViews.keyAt(position - getHeaderCount() - getWrappedItemCount());
        // Example: with 2 headers, adapter position 5 becomes wrapped position 3.
        return wrappedAdapter.getItemViewType(position - getHeaderCount());
    }

    private int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already hold their finished views, so there is nothing to bind
        // for them.
        if (!isHeaderPosition(position) && !isFooterPosition(position))
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getWrappedItemCount();
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        // Example: with 2 headers and 3 wrapped items, positions 5 and above are footers.
        return position >= getHeaderCount() + getWrappedItemCount();
    }

    public void addHeaderView(View view) {
        // The key uses the current size, so the third header added gets type 100002.
        headerViews.put(VIEW_TYPE_HEADER + headerViews.size(), view);
    }

    public void addFooterView(View view) {
        footerViews.put(VIEW_TYPE_FOOTER + footerViews.size(), view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }
}
