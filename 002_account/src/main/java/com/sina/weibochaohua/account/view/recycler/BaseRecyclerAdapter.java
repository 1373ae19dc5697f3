/*
 * Specializes the multi-type adapter for lists that use one layout. The constructor registers a
 * single delegate that claims every item and passes binding on to the subclass's convert, so a
 * subclass only has to fill in the views of each row.
 */
package com.sina.weibochaohua.account.view.recycler;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Adapter with a single item layout.
 */
public abstract class BaseRecyclerAdapter<T> extends MultiItemTypeAdapter<T> {
    protected Context mContext;
    protected int layoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.mDatas = datas;

        // This is the first delegate, so it gets view type 0; because isForViewType is always
        // true, it matches every item.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RecyclerHolder holder, T t, int position) {
                // The qualified this calls the outer abstract convert; an unqualified call would
                // reach the delegate's own convert and recurse.
                BaseRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(RecyclerHolder holder, T item, int position);
}
