/*
 * Small replacement for the MagicIndicator library's indicator contract (library not served).
 * The navigator hands over the tab views, then the pager position.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The library hands PositionData records here; this stub hands over the tab views themselves.
     */
    void onPositionDataProvide(List<View> tabViews);
}
