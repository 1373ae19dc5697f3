/*
 * Holders are built by wrap, around an existing view, or by inflate, which inflates a layout id
 * against the parent without attaching it. getView finds a child by id on first request and then
 * serves it from a cache kept per holder, which saves repeated tree searches on each bind.
 */
package com.sina.weibochaohua.account.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder that caches its child views by id.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View convertView;
    private Context context;

    public RecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        convertView = itemView;
        views = new SparseArray<>();
    }

    public static RecyclerHolder wrap(Context context, View itemView) {
        return new RecyclerHolder(context, itemView);
    }

    public static RecyclerHolder inflate(Context context, ViewGroup parent, int layoutId) {

        // Passing the parent with attachToRoot false applies the parent's layout params, while
        // leaving RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new RecyclerHolder(context, itemView);
    }


    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null, so it looks like a miss and is searched again
        // on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
