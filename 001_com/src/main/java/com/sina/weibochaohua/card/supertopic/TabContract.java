package com.sina.weibochaohua.card.supertopic;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;

import java.util.List;

/**
 * Contract for the tab pager view that shows one page per channel.
 */
public interface TabContract {
    interface TabView {
        void notifyDataChanged();

        Fragment getFragment();

        /**
         * tabIndex chooses the tab that is selected after binding.
         */
        void bind(List<ChannelItem> channelItems, CardList cardList, int tabIndex);

        void setEnabled(boolean enabled);

        int getCurrentTab();

        void setCurrentTab(int index);

        void setPageChangeListener(ViewPager.f listener);

        void setScrollListener(ScrollController.ScrollListener listener);
    }
}
