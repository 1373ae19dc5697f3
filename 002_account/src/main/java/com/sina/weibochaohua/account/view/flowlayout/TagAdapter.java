/*
 * Abstract adapter that feeds tag items to a FlowLayout: getCount and getItem read a list of
 * items, and subclasses build each item's view in getView.
 */
package com.sina.weibochaohua.account.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T>
{
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    private HashSet<Integer> mSelectedPosSet;

    void setOnDataChangedListener(OnDataChangedListener listener)
    {
        mOnDataChangedListener = listener;
    }

    HashSet<Integer> getSelectedList()
    {
        return mSelectedPosSet;
    }


    public int getCount()
    {
        // A null list counts as empty, so callers get zero rather than an exception.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    interface OnDataChangedListener
    {
    }

    public T getItem(int position)
    {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);


    /**
     * The base class answers false for every position and item; subclasses override it to change
     * that.
     */
    public boolean setSelected(int position, T t)
    {
        return false;
    }
}
