/*
 * Base class for a pager's page adapter. Each ViewGroup callback forwards to a View overload, so a
 * subclass may override either form. Subclasses must supply getCount and isViewFromObject, and
 * must override instantiateItem and destroyItem, whose defaults throw. The remaining hooks do
 * nothing or return fixed values, and a DataSetObservable passes notifyDataSetChanged on to every
 * registered observer.
 */
package com.sina.weibochaohua.card.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    private DataSetObservable observable = new DataSetObservable();

    public void startUpdate(ViewGroup container) {
        startUpdate((View) container);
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

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(View container) {
    }

    /**
     * Reached through the ViewGroup overload when a subclass overrides neither form, so a missing
     * override fails at the first page creation.
     */
    public Object instantiateItem(View container, int position) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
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

    /**
     * Returns -1 for every page object unless a subclass overrides it.
     */
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * Observers are registered here; subclasses call notifyDataSetChanged to notify them.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * A value of 1 means each page takes the pager's full width.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

}
