/*
 * Declares what a tab view offers to the code that drives it: rebinding tabs from channel items
 * and initial cards, reporting the current fragment and index, and routing page changes, pull-down
 * events, scroll locking and header height.
 */
package com.sina.weibochaohua.card.supertopic;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;

import java.util.List;

public interface TabContract {
    interface TabView {
        Fragment getCurrentFragment();

        /**
         * selectPos chooses the tab that is selected after binding; a negative value keeps the
         * current one.
         */
        void updateTabs(List<ChannelItem> channelItems, CardList cardList, int selectPos);

        int getCurrentTabIndex();

        void addPageChangeListener(ViewPager.OnPageChangeListener listener);

        /**
         * Takes the same listener type as ScrollController.setListener, which receives pull
         * positions, releases and idle events.
         */
        void setPulldownListener(ScrollController.ScrollListener listener);

        void setForbidScroll(boolean forbid);

        void setHeaderHeight(int height);

        void clearTabs();
    }
}
