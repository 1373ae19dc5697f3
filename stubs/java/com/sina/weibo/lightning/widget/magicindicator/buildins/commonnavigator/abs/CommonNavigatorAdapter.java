/*
 * Small replacement for the MagicIndicator library's navigator adapter (library not served):
 * gives the tab count, the title view and badge of each tab, and the indicator.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.b.b;

public abstract class CommonNavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** The badge of tab i, or null for none. */
    public b b(Context context, int i) {
        return null;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
