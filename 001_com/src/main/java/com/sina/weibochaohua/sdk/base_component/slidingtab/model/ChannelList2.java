/*
 * Tab source split into user and other channel lists, plus the selection, naming and menu details
 * for a tab bar.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab.model;

import java.util.List;

public interface ChannelList2<T extends ChannelItem2> {


    List<T> getUserChannels();

    List<T> getOtherChannels();

    boolean isChanged();

    int getSelectedPosition();

    String getTabName();

    boolean isShowMenu();

    int getMustShowCount();

    String getMenuScheme();
}
