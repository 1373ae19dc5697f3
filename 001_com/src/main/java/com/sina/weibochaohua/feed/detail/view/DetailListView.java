/*
 * A ListView that computes its own scrollbar values, treating the first row at its real height and
 * every other row at a fixed itemHeight, so the thumb can be sized in pixels. It keeps the
 * adapter's item count in itemCount through a DataSetObserver that is registered on setAdapter and
 * on attach and removed on detach, and it records row 0's real height whenever
 * getFirstVisiblePosition sees position 0. computeVerticalScrollExtent, Offset and Range combine
 * these values when smooth scrollbars are on and fall back to row counts when they are off. On
 * detach, with a feature flag on, it first writes the children of each MBlogListItemView into a
 * text dump.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sina.weibochaohua.feed.state.FeatureFlags;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.utils.CachedIntHolder;

import java.lang.reflect.Field;

public class DetailListView extends ListView {

    /**
     * Copy of the flag given to setSmoothScrollbarEnabled; it chooses between the pixel estimates
     * and the row-count values in the three compute methods.
     */
    private boolean smoothScrollEnabled;
    /**
     * Assumed height of every row after the first: 64 times the value held by CachedIntHolder.
     */
    private int itemHeight = 64 * CachedIntHolder.getCachedValue();

    /**
     * Changed only by ItemCountObserver.onChanged, so it stays 0 until the adapter reports a
     * change.
     */
    private int itemCount;
    /**
     * Height of row 0 when last seen on screen; it keeps its value after row 0 scrolls away.
     */
    private int firstChildHeight = 0;
    ItemCountObserver dataObserver = new ItemCountObserver();
    /**
     * The adapter that currently holds dataObserver, so the observer is registered at most once
     * and removed from that same adapter.
     */
    private ListAdapter observedAdapter;

    public DetailListView(Context context) {
        super(context);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSmoothScrollbarEnabled(boolean enabled) {
        this.smoothScrollEnabled = enabled;
        super.setSmoothScrollbarEnabled(enabled);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is released first so it stops updating itemCount after the switch.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            observedAdapter = adapter;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListAdapter adapter = getAdapter();
        // Registers again after a detach and re-attach; the null check avoids a second
        // registration when setAdapter already did it.
        if (adapter != null && observedAdapter == null) {
            adapter.registerDataSetObserver(dataObserver);
            observedAdapter = adapter;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
            observedAdapter = null;
        }
        // With the flag on, the tree dump is built before the normal detach, and a
        // NullPointerException from either step is rethrown unchanged.
        if (FeatureFlags.isDispatchBugLogEnabled()) {
            try {

                StringBuilder builder = new StringBuilder("");
                appendViewTree(builder, this);
                builder.toString();
                super.onDetachedFromWindow();
            } catch (NullPointerException e) {
                throw e;
            }
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        int position = super.getFirstVisiblePosition();
        // Side effect: each call while row 0 is on screen refreshes firstChildHeight, and the
        // compute methods call this, so the cache stays current.
        if (position == 0) {
            View firstChild = getChildAt(0);
            if (firstChild != null) {
                firstChildHeight = firstChild.getHeight();
            }
        }
        return position;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        final int count = getChildCount();
        if (count > 0) {
            if (smoothScrollEnabled) {
                final int extent = count * 100;

                // The extent in pixels: count rows of itemHeight, with row 0 at its real height
                // when it is shown and one row fewer otherwise, then minus the part of the first
                // child above the top and the part of the last child below the bottom. With 5
                // children, itemHeight 192 and row 0 300px high: 960+300-192=1068, top -50 gives
                // 1018, and a 100px overhang gives 918.
                int view = count * itemHeight;
                if (getFirstVisiblePosition() == 0) {
                    view += firstChildHeight - itemHeight;
                } else {
                    view -= itemHeight;
                }
                View child = getChildAt(0);
                if (child != null) {
                    final int top = child.getTop();
                    final int height = child.getHeight();
                    if (height > 0) {
                        view += top;
                    }
                }

                child = getChildAt(count - 1);
                if (child != null) {
                    final int bottom = child.getBottom();
                    final int height = child.getHeight();
                    if (height > 0) {
                        view -= (bottom - getHeight());
                    }
                }

                return view;
            } else {
                // Without smooth scrolling the extent is one unit, to match a range counted in
                // rows.
                return 1;
            }
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        final int firstPosition = getFirstVisiblePosition();
        final int childCount = getChildCount();
        int scrollOffset = 0;
        if (firstPosition >= 0 && childCount > 0) {
            if (smoothScrollEnabled) {
                final View view = getChildAt(0);
                int top = 0;
                int height = 0;
                if (view != null) {
                    top = view.getTop();
                    height = view.getHeight();
                }
                if (height > 0) {
                    int pastScrollOffset;
                    if (firstPosition == 0) {
                        pastScrollOffset = 0;
                    } else {
                        // Pixels above the first visible row, e.g. firstPosition 3,
                        // firstChildHeight 300 and itemHeight 192 give 300+576=876.
                        pastScrollOffset = firstChildHeight + itemHeight * firstPosition;
                    }
                    // Subtracting the first child's top, which is 0 or negative, adds the part
                    // already scrolled off; scrollY is scaled by the range, and a negative result
                    // is clamped to 0.
                    scrollOffset = pastScrollOffset - top + (int) ((float) getScrollY() / getHeight() * getRange());
                    return Math.max(scrollOffset, 0);
                }
            } else {
                int index;
                final int count = itemCount;
                // Row-based position: index is 0 at the top, count at the bottom and the middle
                // visible row otherwise. E.g. firstPosition 10, 6 children and 40 items give index
                // 13, so 10 + 6*13/40 = 11.95, returned as 11.
                if (firstPosition == 0) {
                    index = 0;
                } else if (firstPosition + childCount == count) {
                    index = count;
                } else {
                    index = firstPosition + childCount / 2;
                }
                return (int) (firstPosition + childCount * ((float) index / count));
            }
        }
        return scrollOffset;
    }

    private int getRange() {
        // E.g. 40 items: 39*192 + 300 = 7788; with no items the result is negative, which
        // computeVerticalScrollRange clamps to 0.
        return (itemCount - 1) * itemHeight + firstChildHeight;
    }

    @Override
    protected int computeVerticalScrollRange() {
        int textViewHeight;
        if (smoothScrollEnabled) {
            textViewHeight = Math.max(getRange(), 0);
            // A non-zero scrollY widens the range by the same scaled amount that
            // computeVerticalScrollOffset adds.
            if (getScrollY() != 0) {
                textViewHeight += Math.abs((int) ((float) getScrollY() / getHeight() * getRange()));
            }
        } else {
            // Without smooth scrolling the range is the item count, matching extent 1 and the row
            // offset.
            textViewHeight = itemCount;
        }
        return textViewHeight;
    }

    /**
     * Recurses through view groups until it reaches an MBlogListItemView, then passes each of its
     * direct children to appendViewDetail; plain views outside such an item add nothing.
     */
    public void appendViewTree(StringBuilder builder, View view) {
        if (view instanceof ViewGroup) {
            if (view instanceof MBlogListItemView) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    appendViewDetail(builder, ((ViewGroup) view).getChildAt(i));
                }
            } else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    appendViewTree(builder, ((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    public void appendViewDetail(StringBuilder builder, View view) {
        if (view instanceof ViewGroup) {
            builder.append("\n vg_start:" + getResourceName(view.getId()) + " layout:" + view.getClass().getName());
            // The children are read from ViewGroup's private mChildren field by reflection; null
            // entries in that array are written as "v: NULL", and if the field is not found only
            // the start and end lines are written.
            Field[] fields = ViewGroup.class.getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                if (f.getName().equals("mChildren")) {
                    try {
                        View[] viewArray = (View[]) f.get(view);
                        if (viewArray == null || viewArray.length <= 0) {
                            continue;
                        }
                        for (int i = 0; i < viewArray.length; ++i) {
                            appendViewDetail(builder, viewArray[i]);
                        }
                    } catch (IllegalAccessException e) {
                        //Should never happen as the field is declared in ViewGroup
                    }
                }
            }
            builder.append("\n vg_end:" + getResourceName(view.getId()) + " layout:" + view.getClass().getName());
        } else if (view instanceof View) {
            builder.append("\n v:" + view.getId() + " layout:" + view.getClass().getName());
        } else if (view == null) {
            builder.append("\n v: NULL ");
        }
    }

    /**
     * Falls back to the numeric id when the id has no resource entry, e.g. View.NO_ID.
     */
    private String getResourceName(int id) {
        String result;
        try {
            result = getResources().getResourceEntryName(id);
        } catch (Exception e) {
            result = String.valueOf(id);
        }
        return result;
    }

    private class ItemCountObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // getAdapter() returns the adapter the list actually uses, so when headers or footers
            // are added their rows are included in the count.
            itemCount = getAdapter().getCount();
        }
    }
}
