/*
 * RecyclerView adapter for one share-dialog row. It holds a reference to a MenuItem2 list owned by
 * the caller and creates a ShareDialogItemView for each holder. On bind it gives each holder the
 * adapter's current click listener and its item, so a tap reports both back through
 * OnItemClickListener.
 */
package com.sina.weibochaohua.foundation.share.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.foundation.share.dialog.ShareDialog.MenuItem2;

import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter {

    /**
     * This list is the caller's own, held by reference. The caller must call notifyDataSetChanged
     * after changing it, and null counts as zero items.
     */
    private List<MenuItem2> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setItems(List<MenuItem2> items) {
        this.items = items;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new ShareDialogItemView(parent.getContext()));
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Positions that are out of range, or that arrive with no items, are skipped. The holder
        // then keeps its previous item and listener.
        if (itemView == null || items == null || items.size() <= 0 || position < 0 || position >= items.size()) {
            return;
        }
        MenuItem2 data = items.get(position);
        holder.bind(listener, data);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        private MenuItem2 menu;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * A tap before the first bind finds no listener and is ignored.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, menu);
            }
        }

        /**
         * The listener is read from the adapter on each bind, so a listener set after holders
         * exist takes effect once they rebind.
         */
        public void bind(OnItemClickListener listener, MenuItem2 menu) {
            this.listener = listener;
            this.menu = menu;
            if (itemView instanceof ShareDialogItemView) {
                ((ShareDialogItemView)itemView).bind(menu);
            }
        }
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, MenuItem2 menu);
    }
}
