/*
 * An abstract adapter for the pages of a pager-like container. Each ViewGroup method casts its
 * container to View and forwards to the View overload of the same name, so subclasses only need to
 * override the View forms. A subclass must implement getCount and isViewFromObject and override
 * the View forms of instantiateItem and destroyItem, because their defaults throw; the other hooks
 * do nothing or return fixed defaults. Data set observers are held in a single DataSetObservable
 * and can be registered only from within this package.
 */
package com.sina.weibochaohua.page.view.trend;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 添加到ViewPager中的Page View的Adapter
 */
public abstract class TrendPagerAdapter {

    /**
     * Private, so subclasses cannot reach it directly; observers get in only through the
     * package-private register and unregister methods below.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public void startUpdate(ViewGroup container) {
        // The cast is required: without it the call would resolve to this same ViewGroup overload
        // and recurse until the stack overflows.
        startUpdate((View)container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View) container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(View container) {
    }

    public Object instantiateItem(View container, int position) {
        // Throwing here makes a subclass that forgot this override fail on the first page it
        // creates, instead of quietly showing nothing.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return -1;
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Register an observer to receive callbacks related to the data set.
     *
     * @param observer the
     *                 {@link DataSetObserver}
     *                 to register
     */
    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
    /**
     * Unregister an observer from callbacks related to the data set.
     *
     * @param observer the
     *                 {@link DataSetObserver}
     *                 to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * 返回 View 的比例，比如传0.5表示0.5窗口宽度.
     */
    public float getPageWidth(int position) {
        // Subclasses override this per position; the default of one makes every page fill the
        // whole width.
        return 1.f;
    }


}
