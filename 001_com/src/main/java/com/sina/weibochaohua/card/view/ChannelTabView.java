/*
 * Defines what a channel bar panel provides: building its view, taking the channel list, content
 * pager, style and listeners, and reacting to toggle and close clicks; ChannelSelectWindow
 * implements it.
 */
package com.sina.weibochaohua.card.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;

/**
 * @category 频道栏
 */
public interface ChannelTabView {
    View createView();

    void setShowStyle(int showStyle);

    void setContentPager(ViewPager mContentView);

    void onToggleClick(View btn);

    void setTabActionListener(PageSlidingTabLayout.ActionListener l);

    void setWindowListener(ChannelSelectWindow.ChannelWindowListener l);

    void setChannelList(ChannelList2 chanellist);

    void onClose();
}
