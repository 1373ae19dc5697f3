/*
 * General tab strip built on MagicIndicator: the constructors install a CommonNavigator in adjust
 * mode, driven by an inner adapter that reads the current TabItem list. setDatas swaps that list
 * and notifies the adapter, and bindViewPager links the strip to a ViewPager through
 * ViewPagerHelper. Tapping a title switches the pager to that tab. A tap on the tab that is
 * already current is also reported to an optional double-click listener before the page is set.
 * Titles grow from 14 to 15 and darken when selected, and each can show an arrow and a badge.
 */
package com.sina.weibo.lightning.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sina.weibo.lightning.widget.magicindicator.MagicIndicator;
import com.sina.weibo.lightning.widget.magicindicator.ViewPagerHelper;
import com.sina.weibo.lightning.widget.magicindicator.buildins.UIUtil;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.b.b;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.sina.weibo.wcff.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonMagicIndocator extends MagicIndicator {

    /**
     * Replaced by reference in setDatas, not copied, so the adapter always reads whatever list the
     * caller last handed in.
     */
    private List<TabItem> items = new ArrayList<TabItem>();
    private ViewPager viewPager;

    /**
     * Optional; when null, a tap on the current tab only reselects it.
     */
    private OnDoubleClickListener doubleClickListener;

    /**
     * Stores the pager for tap handling and setCurrentItem, and registers it with ViewPagerHelper;
     * call it before setCurrentItem, which uses the field directly.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        ViewPagerHelper.bind(this, viewPager);
    }

    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setShowArrow(items.get(index).showArrow);
            simplePagerTitleView.setText(items.get(index).title);
            int[] paddings = items.get(index).paddings;
            // Exactly four values are passed through in order; any other array or null falls back
            // to 12dp for the first and third arguments and 0 for the second and fourth.
            if (paddings != null && paddings.length == 4) {
                simplePagerTitleView.setTitleTextPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            } else {
                simplePagerTitleView.setTitleTextPadding(DensityUtils.dp2px(12.0f), 0, DensityUtils.dp2px(12.0f), 0);
            }
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            simplePagerTitleView.setNormalColor(Color.parseColor("#6B6B6B"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
            simplePagerTitleView.setSelectedSize(15);
            simplePagerTitleView.setNormalSize(14);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // The check runs before setCurrentItem because afterwards the current item
                        // would always equal index. Example: on tab 2, tapping tab 2 fires the
                        // listener and then re-selects 2, while tapping tab 3 only switches pages.
                        if (doubleClickListener != null && viewPager.getCurrentItem() == index) {
                            doubleClickListener.onDoubleClick(simplePagerTitleView);
                        }
                        viewPager.setCurrentItem(index);
                    }
                }
            });

            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
            indicator.setLineWidth(UIUtil.dip2px(context, 27));
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setYOffset(UIUtil.dip2px(context, 3));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            // Unlike the channel strip, two colours are passed here; the line is 27dp wide, 2.5dp
            // high, with a 2dp radius and a 3dp offset.
            indicator.setColors(Color.parseColor("#FD7373"), Color.parseColor("#F64E69"));
            return indicator;
        }

        @Override
        public b b(Context context, int i) {
            // Builds the badge for tab i by copying dotType into a and dotValue into b; a null
            // entry in the list yields no badge.
            if (i < 0 || i > items.size()) return null;
            CommonMagicIndocator.TabItem item = items.get(i);
            if (item == null) return null;
            b bageView = new b();
            bageView.a = item.dotType;
            bageView.b = item.dotValue;
            return bageView;
        }
    };

    public CommonMagicIndocator(Context context) {
        super(context);
        initNavigator();
    }

    public CommonMagicIndocator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNavigator();
    }

    private void initNavigator() {
        CommonNavigator mCommonNavigator = new CommonNavigator(getContext());
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(adapter);
        // Adjust mode is set here only, alongside the other options, before the navigator is
        // installed with setNavigator.
        mCommonNavigator.setAdjustMode(true);
        setNavigator(mCommonNavigator);
    }

    public void setDatas(List<TabItem> items) {
        this.items = items;
        // The notify makes the navigator rebuild its titles and indicator from the new list rather
        // than keep the old tab count.
        adapter.notifyDataSetChanged();
    }

    public void setCurrentDoubleClickListener(OnDoubleClickListener mCurrentDoubleClickListener) {
        this.doubleClickListener = mCurrentDoubleClickListener;
    }

    /**
     * Delegates to the adapter, so a null list reports 0.
     */
    public int getDataSize() {
        return adapter.getCount();
    }

    /**
     * Requires bindViewPager to have been called first, since the stored pager is used without a
     * null check.
     */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Plain holder read by both indicators' adapters. The constructor leaves dotValue null;
     * setDotValue supplies the badge text separately.
     */
    public static class TabItem {

        public String title;
        public boolean showArrow;
        /**
         * Only a four-entry array takes effect, as left, top, right, bottom values passed in
         * order; other lengths fall back to each strip's default.
         */
        public int[] paddings;
        public String dotValue;
        public int dotType;

        public TabItem(String title, boolean showArrow, int[] paddings, int dotType) {
            this.title = title;
            this.showArrow = showArrow;
            this.paddings = paddings;
            this.dotType = dotType;
        }

        public void setDotValue(String dotValue) {
            this.dotValue = dotValue;
        }
    }

    /**
     * Receives the title view of a tab tapped while it is already the selected page.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(SimplePagerTitleView titleText);
    }

}
