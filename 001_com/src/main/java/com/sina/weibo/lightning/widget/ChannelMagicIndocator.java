/*
 * Tab strip for channel pages: a MagicIndicator whose constructors install a CommonNavigator fed
 * by an inner adapter. The adapter turns each TabItem in the items list into a clickable
 * SimplePagerTitleView, supplies one rounded line indicator for the strip, and builds a badge from
 * each item's dot type and value. Tapping a title moves the held ViewPager to that title's index.
 * Items use the TabItem shape defined in CommonMagicIndocator, so both strips share one data
 * model.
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
import com.sina.weibo.lightning.widget.magicindicator.buildins.UIUtil;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.b.b;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class ChannelMagicIndocator extends MagicIndicator {

    /**
     * Backs the adapter: its size is the tab count and each index maps to one title view and one
     * badge.
     */
    private List<CommonMagicIndocator.TabItem> items = new ArrayList<CommonMagicIndocator.TabItem>();
    private ViewPager viewPager;
    /**
     * Initialised as a field, which runs before the constructor body calls initNavigator, so the
     * adapter already exists when it is handed to the navigator.
     */
    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // A null list reports zero tabs instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            final CommonMagicIndocator.TabItem item = items.get(index);
            simplePagerTitleView.setText(item.title);
            int[] paddings = item.paddings;
            // Padding is applied only when exactly four values are given, passed through in order;
            // any other array, or null, leaves the title view's own padding.
            if(paddings!=null&&paddings.length==4) {
                simplePagerTitleView.setTitleTextPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            simplePagerTitleView.setNormalColor(Color.parseColor("#A5AEB5"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#697480"));
            // The listener captures this title's index, so each tap selects its own page; with no
            // ViewPager the tap does nothing.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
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
            // Line dimensions are given in dp and converted with UIUtil.dip2px: 2 high, 14 wide, 1
            // corner radius, 3 vertical offset, in one colour matching the selected title text.
            indicator.setLineHeight(UIUtil.dip2px(context, 2));
            indicator.setLineWidth(UIUtil.dip2px(context, 14));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1));
            indicator.setYOffset(UIUtil.dip2px(context, 3));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(Color.parseColor("#697480"));
            return indicator;
        }

        @Override
        public b b(Context context, int i) {
            if (i < 0 || i > items.size()) return null;
            CommonMagicIndocator.TabItem item = items.get(i);
            if (item == null) return null;
            b bageView = new b();
            bageView.a = item.dotType;
            bageView.b = item.dotValue;
            return bageView;
        }
    };

    public ChannelMagicIndocator(Context context) {
        super(context);
        initNavigator();
    }

    public ChannelMagicIndocator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNavigator();
    }

    /**
     * Called from both constructors, so every instance has its navigator and adapter installed
     * before any data arrives.
     */
    private void initNavigator() {
        CommonNavigator mCommonNavigator = new CommonNavigator(getContext());

        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(adapter);
        setNavigator(mCommonNavigator);
    }

}
