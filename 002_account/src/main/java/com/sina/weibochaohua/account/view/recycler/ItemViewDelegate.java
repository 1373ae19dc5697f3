package com.sina.weibochaohua.account.view.recycler;

/**
 * One view type: its layout, which items it claims, and how it binds them.
 */
public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerHolder holder, T t, int position);
}
