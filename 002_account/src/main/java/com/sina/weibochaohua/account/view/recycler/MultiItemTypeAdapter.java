/*
 * RecyclerView adapter over a list, where the item types come from registered delegates.
 * getItemViewType asks the delegate manager for the key of the delegate that claims the item.
 * onCreateViewHolder then looks that key up, inflates that delegate's layout, runs the
 * onViewHolderCreated hook and attaches click listeners. onBindViewHolder fetches the item from
 * the list, and convert hands it to the manager along with the holder's adapter position.
 * Listeners are attached once per holder and read the position at click time, so they report where
 * the row sits now rather than where it was created. When no delegate has been registered, the
 * adapter falls back to RecyclerView's default type.
 */
package com.sina.weibochaohua.account.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecyclerHolder>
{
    protected Context context;
    protected List<T> datas;
    protected ItemViewDelegateManager delegatesManager;
    protected OnItemClickListener onItemClickListener;

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public MultiItemTypeAdapter(Context context, List<T> datas)
    {
        this.context = context;
        this.datas = datas;
        delegatesManager = new ItemViewDelegateManager();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (!useItemViewDelegateManager()) {
            // RecyclerView's default implementation returns 0.
            return super.getItemViewType(position);
        } else {
            return delegatesManager.getItemViewType(datas.get(position), position);
        }
    }

    public RecyclerHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the key that getItemViewType returned, so this finds the delegate that
        // claimed the item.
        ItemViewDelegate itemViewDelegate = delegatesManager.getItemViewDelegate(viewType);
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        RecyclerHolder holder = RecyclerHolder.inflate(context, parent, layoutId);
        // Runs once per created holder, before listeners are attached and before any bind.
        onViewHolderCreated(holder, holder.getConvertView());
        setListeners(parent, holder, viewType);
        return holder;
    }

    /**
     * Empty hook; subclasses override it to set up a holder once at creation instead of on every
     * bind.
     */
    public void onViewHolderCreated(RecyclerHolder holder, View itemView)
    {

    }

    public void convert(RecyclerHolder holder, T t)
    {
        //判断指定的布局
        delegatesManager.convert(holder, t, holder.getAdapterPosition());
    }

    /**
     * Returning false for a view type leaves those rows without click or long-click listeners.
     */
    protected boolean isEnabled(int viewType)
    {
        return true;
    }


    protected void setListeners(final ViewGroup parent, final RecyclerHolder viewHolder, int viewType)
    {
        if (!isEnabled(viewType)) return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the
                    // holder's item has been removed before layout catches up; the listener
                    // receives that value unchanged.
                    int position = viewHolder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (onItemClickListener != null)
                {
                    int position = viewHolder.getAdapterPosition();
                    // The listener's return value decides whether the long click is consumed; with
                    // no listener it returns false, so the event goes on.
                    return onItemClickListener.onItemLongClick(v, viewHolder, position);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        convert(holder, datas.get(position));
    }

    @Override
    public int getItemCount()
    {
        // The list is held by reference, so changes made to it show here once RecyclerView is
        // notified.
        return datas.size();
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate)
    {
        delegatesManager.addDelegate(itemViewDelegate);
        // Returns the adapter so calls can be chained.
        return this;
    }

    protected boolean useItemViewDelegateManager()
    {
        return delegatesManager.getItemViewDelegateCount() > 0;
    }
}
