/*
 * Supplies a RecyclerView with one GroupItemView per GroupItem, creating each row through
 * ItemViewFactory with view type 0 and then binding the item's data into it. Each ViewHolder
 * listens for clicks on its own row. On a click it passes the view, plus the position and item
 * saved at its last bind, to the adapter's ItemClickListener, so the listener has to be set before
 * rows are bound if they are to report clicks.
 */
package com.sina.weibochaohua.composer.dropdowncontainer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.weibo.wcff.PageContext;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.ViewHolder> {
    private ItemClickListener clickListener;
    private PageContext weiboContext;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<GroupItem> items = new ArrayList<GroupItem>();

    public DropDownAdapter(PageContext context) {
        weiboContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DropDownAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, the only type for which ItemViewFactory builds a view.
        return 0;
    }

    /**
     * Keeps the caller's list itself and does not notify the RecyclerView; the caller must call
     * notifyDataSetChanged afterwards, as DropDownContainer.setGroups does.
     */
    public void setItems(List<GroupItem> items) {
        this.items = items;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = ItemViewFactory.getInstance().createItemView(parent.getContext(), viewType);
        if (itemView == null) {
            return null;
        }
        // Rows fill the parent's width and take the height of their own content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        GroupItem item = getItem(position);

        if (itemView instanceof GroupItemView) {
            ((GroupItemView) itemView).bind(item);
        }

        // Stores the listener, position and item on every bind, because a recycled holder would
        // otherwise report the row it showed before.
        holder.bind(clickListener, position, item);
    }

    public GroupItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        GroupItem item = items.get(position);
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position, GroupItem baseItem);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private DropDownAdapter.ItemClickListener clickListener;
        private int position;
        private GroupItem item;
        public ViewHolder(View itemView) {
            super(itemView);
            // The holder handles its own row's clicks, so binding only has to update the fields
            // that onClick reads.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, position, item);
            }
        }

        public void bind(DropDownAdapter.ItemClickListener clickListener, int position, GroupItem baseItem) {
            this.clickListener = clickListener;
            this.position = position;
            this.item = baseItem;
        }
    }
}
