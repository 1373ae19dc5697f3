/*
 * A RecyclerView that always installs a WrapAdapter, so header and footer views can be added
 * around any adapter the caller supplies. setAdapter wraps the given adapter, hands the wrapper
 * the stored click listener, and registers an observer on the caller's adapter so its data changes
 * refresh the wrapper. getAdapter returns the caller's adapter rather than the wrapper. Item
 * counts and positions reported here include headers and footers.
 */
package com.sina.weibochaohua.sdk.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WrapRecyclerView extends RecyclerView {
    private WrapAdapter wrapAdapter;
    private OnItemClickListener itemClickListener;
    private Adapter originalAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the previous adapter before that adapter is replaced, so
        // its changes no longer refresh the new wrapper.
        if (originalAdapter != null){
            originalAdapter.unregisterAdapterDataObserver(scrollObserver);
            originalAdapter = null;
        }

        originalAdapter = adapter;
        // An adapter that is already a WrapAdapter is used as it is. Anything else is wrapped,
        // including null, which yields a wrapper with no wrapped items.
        if (originalAdapter instanceof WrapAdapter) {
            wrapAdapter = (WrapAdapter) originalAdapter;
        } else {
            wrapAdapter = new WrapAdapter(originalAdapter);
        }
        // The listener stored by an earlier setOnItemClickListener call is passed on here, so the
        // two calls can come in either order.
        wrapAdapter.setOnItemClickListener(itemClickListener, this);
        super.setAdapter(wrapAdapter);
        if (originalAdapter != null) {
            originalAdapter.registerAdapterDataObserver(scrollObserver);
        }
    }

    /**
     * Does nothing until setAdapter has run, so headers and footers must be added after it.
     */
    public void addHeaderView(View pHeaderView) {
        if (null != wrapAdapter) {
            wrapAdapter.addHeaderView(pHeaderView);
        }
    }

    public void addFooterView(View pFooterView) {
        if (null != wrapAdapter) {
            wrapAdapter.addFooterView(pFooterView);
        }
    }

    /**
     * @return item count including header and footer views
     */
    public int getItemCount() {
        return wrapAdapter.getItemCount();
    }

    /**
     * @return first visible position, or -1 if the layout manager is not linear
     */
    public int getFirstVisibleItemPosition() {
        int elementPositionInTheData = -1;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            elementPositionInTheData = linearLayoutManager.findFirstVisibleItemPosition();
        }

        return elementPositionInTheData;
    }

    /**
     * @return last visible position, or -1 if the layout manager is not linear
     */
    public int getLastVisibleItemPosition() {
        int elementPositionInTheData = -1;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            elementPositionInTheData = linearLayoutManager.findLastVisibleItemPosition();
        }

        return elementPositionInTheData;
    }

    public void setOnItemClickListener(OnItemClickListener pListener) {
        this.itemClickListener = pListener;
        if (null != wrapAdapter) {
            wrapAdapter.setOnItemClickListener(pListener, this);
        }
    }

    /**
     * Returns the layout position of the first attached child, which counts headers, or -1 when no
     * child is attached.
     */
    public int getFirstVisiblePositionAsListView() {
        int ret = -1;
        View firstChild = getChildAt(0);
        if (null != firstChild) {
            ret = getChildLayoutPosition(firstChild);
        }
        return ret;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    // Forwards data changes of the original adapter to the wrapping adapter
    private RecyclerView.AdapterDataObserver scrollObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (originalAdapter != null && wrapAdapter != originalAdapter) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };


    @Override
    public Adapter getAdapter() {
        return originalAdapter;
    }
}
