/*
 * Adapts a ChannelList to the ChannelList2<Channel> interface so the sliding-tab menu can read it.
 * Each getter forwards straight to the wrapped list, and the wrapper keeps no copy of its own, so
 * it always reads the list's current values.
 */
package com.sina.weibochaohua.card.view.channel;

import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.sdk.model.Channel;
import com.sina.weibochaohua.sdk.model.ChannelList;

import java.util.List;

public class ChannelMenuData implements ChannelList2<Channel>{

    private ChannelList channelList;

    /**
     * Stores the list without a null check, so a null argument only fails when a getter is first
     * called.
     */
    public ChannelMenuData(ChannelList channelList) {
        this.channelList = channelList;
    }

    @Override
    public List<Channel> getUserChannels() {
        return channelList.getUserChannel_list();
    }

    @Override
    public List<Channel> getOtherChannels() {
        return channelList.getOtherChannel_list();
    }

    @Override
    public boolean isShowMenu() {
        return channelList.isShow_menu();
    }

    @Override
    public int getMustShowCount() {
        return channelList.getMush_show_count();
    }

    @Override
    public String getMenuScheme() {
        return channelList.getMenu_scheme();
    }

    @Override
    public boolean isChanged() {
        // Returns false on every call, because this wrapper does not track edits to the channel
        // lists.
        return false;
    }

    @Override
    public int getSelectedPosition() {
        // Looks up where the selected container id sits in the wrapped list. The result for an
        // unknown id depends on getChannelIndex.
        return channelList.getChannelIndex(channelList.getSelectContainerId());
    }

    @Override
    public String getTabName() {
        return channelList.getFragmentCardListTitle();
    }

    public ChannelList getChannelList() {
        return channelList;
    }
}
