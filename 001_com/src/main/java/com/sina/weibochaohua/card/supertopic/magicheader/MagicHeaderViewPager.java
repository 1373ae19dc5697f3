/*
 * Builds its three children in code: a header container, a tab row holding the strip, and a pager
 * that takes the remaining height. It also acts as the outer scroller for the pages. Pages hand
 * their lists to registerInnerScroller by index, and scrollInnerTo works on those lists.
 * getContentAreaMaxVisibleHeight tells pages how much room is left below the tabs and the fixed
 * header. Lists are held weakly, so a list can be collected once its page drops it. The header
 * listener is reached only through notifyHeaderTransition, which this class itself never calls.
 */
package com.sina.weibochaohua.card.supertopic.magicheader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.sina.weibochaohua.sdk.view.PageSlidingTabStrip;
import com.sina.weibochaohua.sdk.view.mhvp.OuterPagerAdapter;
import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;
import com.sina.weibochaohua.sdk.view.mhvp.ScrollableViewPager;

import java.lang.ref.WeakReference;

/**
 * A page made of a header, a tab strip and a pager, stacked from top to bottom. The pages' lists
 * register here so the host can scroll the current one; the header listener is told how far the
 * header is moved out of view.
 */
public class MagicHeaderViewPager extends LinearLayout implements OuterScroller {

    public interface OnHeaderScrollListener {
        void onHeaderTransition(int transY);
    }

    private LinearLayout headerContainer;
    private LinearLayout tabsLayout;
    private PageSlidingTabStrip tabStrip;
    private ScrollableViewPager viewPager;
    private OnHeaderScrollListener headerScrollListener;
    /**
     * Keyed by page index; a later registration for the same index replaces the earlier one.
     */
    private final SparseArray<WeakReference<AbsListView>> innerScrollers = new SparseArray<>();
    private int headerHeight;

    public MagicHeaderViewPager(Context context) {
        this(context, null);
    }

    public MagicHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(VERTICAL);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabsLayout = new LinearLayout(context);
        tabStrip = new PageSlidingTabStrip(context);
        tabsLayout.addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ScrollableViewPager(context);
        // A unique generated id is given because ViewPager saved state and fragment-based adapters
        // depend on the pager having an id.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 makes the pager fill whatever height the header and tab row
        // leave.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public PageSlidingTabStrip getPagerSlidingTabStrip() {
        return tabStrip;
    }

    public ScrollableViewPager getViewPager() {
        return viewPager;
    }

    public void addHeader(View header) {
        headerContainer.addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        headerScrollListener = listener;
    }

    /**
     * Sets the adapter of the pager, binds its pages to this scroller and rebuilds the tabs.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        // The scroller is handed over before setAdapter, so the adapter already has it when the
        // pager starts asking for pages. Other adapter types get no scroller.
        if (adapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) adapter).setOuterScroller(this);
        }
        viewPager.setAdapter(adapter);
        // Order matters here: the adapter is in place before the strip is bound to the pager and
        // its tabs are rebuilt.
        tabStrip.setViewPager(viewPager);
        tabStrip.populateTabs();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setTabsVisible(boolean visible) {
        tabsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Height of the part of the header that stays in view (the title bar).
     */
    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    /**
     * Reports the header moved out of view by the given distance.
     */
    protected void notifyHeaderTransition(int transY) {
        if (headerScrollListener != null) {
            headerScrollListener.onHeaderTransition(transY);
        }
    }

    @Override
    public int getContentAreaMaxVisibleHeight() {
        // Before the first measure the height is 0, so the screen height stands in for it.
        int height = getMeasuredHeight();
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        int tabs = tabsLayout.getVisibility() == VISIBLE ? tabsLayout.getMeasuredHeight() : 0;
        // Example: height 1920 with visible tabs of 120 and headerHeight 150 gives 1650. Hidden
        // tabs count as 0, and a negative result is clamped to 0.
        return Math.max(0, height - tabs - headerHeight);
    }

    @Override
    public void scrollInnerTo(int pageIndex, int offset) {
        // An unregistered index or a list that has already been collected makes this call do
        // nothing.
        WeakReference<AbsListView> ref = innerScrollers.get(pageIndex);
        AbsListView list = ref == null ? null : ref.get();
        if (list != null) {
            // Jumps to the top first, then scrolls by offset pixels with duration 0, so the list
            // ends offset pixels below its top. With offset 0 it just stays at the top.
            list.setSelection(0);
            if (offset != 0) {
                list.smoothScrollBy(offset, 0);
            }
        }
    }

    @Override
    public int getCurrentInnerScrollerIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void registerInnerScroller(int pageIndex, AbsListView innerScroller) {
        innerScrollers.put(pageIndex, new WeakReference<>(innerScroller));
    }
}
