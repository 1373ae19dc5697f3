/*
 * A RecyclerView view holder around an already built view, which the header/footer adapter creates
 * for its extra rows. It also stores the context, the view and an empty SparseArray of views keyed
 * by int.
 */
package com.sina.weibochaohua.foundation.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewCacheHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View itemView;
    private SparseArray<View> views;

    public ViewCacheHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static ViewCacheHolder create(Context context, View itemView) {
        ViewCacheHolder holder = new ViewCacheHolder(context, itemView);
        return holder;
    }

}
