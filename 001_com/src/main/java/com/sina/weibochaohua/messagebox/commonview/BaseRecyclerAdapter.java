package com.sina.weibochaohua.messagebox.commonview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基础Adapter抽象类,统一处理item的点击和长按
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * item click listener
     */
    protected OnItemClickListener itemClickListener;

    // WARING: NOT CALLED OVERRIDE THIS METHOD! EXCEPT YOU KNOW WHAT YOU ARE DOING
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder, otherwise this cast throws.
        bindItemView((BaseViewHolder) holder, position);
    }

    @Override
    public void c(RecyclerView.ViewHolder holder) {
        attachItemHolder((BaseViewHolder) holder);
    }

    @Override
    public void d(RecyclerView.ViewHolder holder) {
        detachItemHolder((BaseViewHolder) holder);
    }

    /**
     * WARING: DO NOT OVERRIDE THIS METHOD!
     * use onBindItem instead
     */
    public final void bindItemView(BaseViewHolder holder, final int position) {
        // Listeners are set only when a listener exists and the row is clickable. Otherwise any
        // listeners a recycled view was given earlier are cleared.
        if (null != itemClickListener && isItemClickable(position)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, so the row must be rebound
                    // after items move.
                    itemClickListener.onItemClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        onBindItem(holder, position);
    }

    /**
     * item实际数据,直接更改到ViewHolder
     */
    public abstract void onBindItem(BaseViewHolder holder, int position);

    /**
     * whether the item at the specified position is clickable
     *
     * @param position the position of item
     * @return true for clickable, otherwise false
     */
    protected boolean isItemClickable(int position) {
        return true;
    }

    /**
     * set click listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
    }

    /**
     * WARING: DO NOT OVERRIDE THIS METHOD!
     */
    public void attachItemHolder(BaseViewHolder holder) {
        super.c(holder);
    }

    /**
     * WARING: DO NOT OVERRIDE THIS METHOD!
     */
    public void detachItemHolder(BaseViewHolder holder) {
        super.d(holder);
    }

    /**
     * listener for item click event
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
