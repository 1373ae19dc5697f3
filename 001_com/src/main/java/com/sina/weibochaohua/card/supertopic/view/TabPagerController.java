/*
 * Turns a list of channel items into ViewPager pages, one fragment per channel, under a styled
 * sliding tab strip. updateTabs compares the new channel list with the last one. A change in size
 * or in any item rebuilds every fragment through the adapter; otherwise only the titles are
 * refreshed and the selection moved. The adapter removes old fragments from the FragmentManager
 * before swapping in new ones, and it returns POSITION_NONE so the pager re-creates its pages on
 * each notify. Each fragment gets the pulldown listener when it is built and the outer scroller
 * plus its position when it is instantiated, so setPulldownListener has to come before the first
 * updateTabs.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.ProfileArgs;
import com.sina.weibochaohua.card.supertopic.ProfileFragmentFactory;
import com.sina.weibochaohua.card.supertopic.ProfileHost;
import com.sina.weibochaohua.card.supertopic.ScrollController;
import com.sina.weibochaohua.card.supertopic.TabContract;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.view.PageSlidingTabStrip;
import com.sina.weibochaohua.sdk.view.mhvp.OuterPagerAdapter;
import com.sina.weibochaohua.sdk.view.mhvp.OuterScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 把标签列表展示为分页
 */
public class TabPagerController implements TabContract.TabView {
    private BaseActivity activity;
    private ProfileViewPager profileViewPager;
    private ViewPager pager;
    private PageSlidingTabStrip tabStrip;

    private List<ChannelItem> channelItems;
    private TabPagerAdapter pagerAdapter;
    private boolean forbidScroll;

    private ScrollController.ScrollListener pulldownListener;


    public TabPagerController(BaseActivity activity,
                              ProfileViewPager viewPager,
                              ViewPager pager,
                              PageSlidingTabStrip tabStrip) {
        this.activity = activity;
        this.profileViewPager = viewPager;
        this.pager = pager;
        this.tabStrip = tabStrip;

        initTabStrip();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns null when there is no adapter yet or the pager index is past the fragment list.
        Fragment current = null;
        final int index = pager.getCurrentItem();
        if (pagerAdapter != null) {
            final List<Fragment> fragmentsList = pagerAdapter.getFragments();
            if (fragmentsList != null && fragmentsList.size() > index) {
                current = fragmentsList.get(index);
            }
        }
        return current;
    }

    /**
     * 初始化标签栏
     */
    private void initTabStrip() {
        tabStrip.setIndicatorPadding(DensityUtils.dp2px(10));
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(3f));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setNewIndicatorColors(new int[]{
                Color.parseColor("#F64E69"),
                Color.parseColor("#FD7373")
        });
        tabStrip.setTextColorResource(R.color.top_category_scroll_text_color_day_new);
        tabStrip.setTextSize(activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_text_size));
        tabStrip.updateTabStyles();
    }

    /**
     * 设置下拉事件监听器
     */
    @Override
    public void setPulldownListener(ScrollController.ScrollListener listener) {
        pulldownListener = listener;
    }

    @Override
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        profileViewPager.addOnPageChangeListener(listener);
    }

    /**
     * 更新所有的 tab；没有标签列表时用 initData 生成一个单标签
     */
    @Override
    public void updateTabs(List<ChannelItem> data,
                           final CardList initData,
                           int selectPos) {
        // Updates are ignored once the activity is gone or finishing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // Without a channel list, one synthetic tab is built from initData's container id and
        // title and the tab bar is hidden, so initData must be non-null in this case.
        if (data == null) {
            data = new ArrayList<>();
            ChannelItem item = new ChannelItem();
            item.setContainerId(initData.getInfo().getContainerid());
            item.setName(initData.getInfo().getTitleTop());
            data.add(item);
            profileViewPager.setTabsVisible(false);
        } else {
            profileViewPager.setTabsVisible(true);
        }

        boolean isChange = false;
        // The lists are compared item by item with equals; for example, [A,B] followed by [A,C]
        // counts as a change.
        if (channelItems == null || channelItems.size() != data.size()) {
            isChange = true;
        } else {
            for (int i = 0; i < channelItems.size(); i++) {
                if (!channelItems.get(i).equals(data.get(i))) {
                    isChange = true;
                    break;
                }
            }
        }
        channelItems = data;
        // A negative selectPos means keep the pager's current page; an empty list forces 0.
        selectPos = resolveSelectPos(channelItems, selectPos);

        if (isChange || pagerAdapter == null) { //数量或者内容有变化
            selectedTab = selectPos;
            setupPager(channelItems, initData, selectPos);
        } else {
            pagerAdapter.setChannelItems(channelItems);
            tabStrip.populateTabs();
            // Moves the pager only if the user is still on the tab chosen last time. With
            // selectedTab 1, the current page 1 and a new selectPos of 2, it moves to 2; if the
            // user had switched to tab 0, it stays there.
            if (selectedTab == pager.getCurrentItem()) {
                pager.setCurrentItem(selectPos);
            }
            selectedTab = selectPos;
        }

        applyTabPadding(pagerAdapter);
    }

    private int resolveSelectPos(List<ChannelItem> channelItems, int selectPos) {
        if (CollectionUtils.isEmpty(channelItems)) {
            selectPos = 0;
        } else if (selectPos < 0) {
            selectPos = pager.getCurrentItem();
        }
        return selectPos;
    }


    /**
     * The position most recently chosen by updateTabs, used to tell whether the user has changed
     * tabs since.
     */
    private int selectedTab;

    @Override
    public void setHeaderHeight(int height) {
        profileViewPager.setHeaderHeight(height);
    }

    /**
     * 获取当前tab在总tab中的位置
     */
    @Override
    public int getCurrentTabIndex() {
        // Returns -1 while there are no pages or the pager has not yet laid out any child views.
        int index = -1;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0
                && pager.getChildCount() > 0) {
            index = pager.getCurrentItem();
        }
        return index;
    }

    private void setupPager(List<ChannelItem> newItems,
                            final CardList initData,
                            int selectPos) {
        if (newItems == null || activity.isFinishing()) {
            return;
        }

        // The offscreen limit equals the page count, so every fragment is kept alive rather than
        // destroyed when off screen.
        pager.setOffscreenPageLimit(newItems.size());
        if (pagerAdapter == null) {
            // The first call creates the adapter and hands it to profileViewPager; later calls
            // rebuild the fragments in place and repopulate the tab strip.
            pagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
            pagerAdapter.populateFragments(newItems, initData);
            profileViewPager.setPagerAdapter(pagerAdapter);
        } else {
            pagerAdapter.populateFragments(newItems, initData);
            tabStrip.populateTabs();
        }
        pager.setCurrentItem(selectPos);
    }

    // 根据Tab 的个数设置宽度
    public void applyTabPadding(TabPagerAdapter fragmentAdapter) {
        if (fragmentAdapter != null) {
            int tabCount = fragmentAdapter.getCount();
            if (tabCount > 0) {
                if (tabCount <= 2) {
                    tabStrip.setTabPaddingLeftRight(DensityUtils.dp2px(50));
                } else if (tabCount == 3) {
                    tabStrip.setTabPaddingLeftRight(DensityUtils.dp2px(21));
                } else {
                    tabStrip.setTabPaddingLeftRight(DensityUtils.dp2px(13));
                }
            }
        }
    }

    @Override
    public void setForbidScroll(boolean forbid) {
        forbidScroll = forbid;
    }

    @Override
    public void clearTabs() {
        // Requires an existing adapter. Nulling channelItems makes the next updateTabs count as a
        // change and rebuild.
        pagerAdapter.replaceFragments(new ArrayList<Fragment>());
        pagerAdapter.notifyDataSetChanged();
        channelItems = null;
    }

    /**
     * Tab 切换适配器
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements OuterPagerAdapter {
        /**
         * Owned by the adapter and replaced as a whole, never edited in place; items and fragments
         * are expected to line up by position.
         */
        private List<Fragment> fragments;
        private List<ChannelItem> items;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void populateFragments(List<ChannelItem> newItems, CardList initData) {
            this.items = newItems;
            // The page whose container id matches initData's gets initData's cards; when none
            // matches, the first page gets them.
            int selectPos = 0;
            List<Fragment> fragmentList = new ArrayList<>(newItems.size());
            if (newItems != null) {
                for (int i = 0; i < newItems.size(); i++) {
                    ChannelItem channelItem = newItems.get(i);
                    if (channelItem != null && channelItem.getContainerId() != null && initData
                            != null && initData.getInfo() != null
                            && channelItem.getContainerId().equals(initData.getInfo().getContainerid
                            ())) {
                        selectPos = i;
                        break;
                    }
                }
                for (int i = 0; i < newItems.size(); i++) {
                    ChannelItem channelItem = newItems.get(i);
                    onPrepareItem(channelItem);
                    Fragment fragment = ProfileFragmentFactory.create(createArgs(channelItem));
                    ProfileHost profileable = (ProfileHost) fragment;
                    if (i == selectPos) {
                        profileable.setCardList(initData);
                    }
                    fragmentList.add(fragment);

                    // The pulldown listener is captured at creation, so a listener set later does
                    // not reach fragments that already exist.
                    profileable.getScrollHelper().getScrollController().setListener(pulldownListener);
                }
            }
            replaceFragments(fragmentList);  // cache new fragments
            notifyDataSetChanged();
        }

        /**
         * 创建页面前处理标签项，目前不做处理
         */
        private void onPrepareItem(ChannelItem channelItem) {
        }

        public void setChannelItems(List<ChannelItem>channelItemList) {
            this.items = channelItemList;
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        private Bundle createArgs(ChannelItem channelItem) {
            // The stable head height is the tab container height plus the page title height.
            return new ProfileArgs()
                    .setChannelItem(channelItem)
                    .setHeadStableHeight(
                            activity.getResources().getDimensionPixelOffset(R.dimen.profile_tab_container_height) +
                                    activity.getResources().getDimensionPixelOffset(R.dimen.page_title_height)
                    )
                    .toBundle();
        }

        /** This method do 2 things:
         * 1. remove exist fragments
         * 2. setup new fragments
         */
        private void replaceFragments(List<Fragment> newfragments) {
            // removing exist fragments
            final FragmentManager fm = activity.getSupportFragmentManager();
            // FragmentPagerAdapter reattaches any fragment it still finds under a position's tag.
            // The old fragments are therefore removed, and the pending transactions run at once,
            // so that the new ones are used; commitAllowingStateLoss keeps this from throwing
            // after state is saved.
            if (fragments != null && !fragments.isEmpty()) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            // apply new fragments
            fragments = newfragments;
        }

        private OuterScroller outerScroller;

        @Override
        public void setOuterScroller(OuterScroller scroller) {
            outerScroller = scroller;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return an already attached fragment; every page must implement
            // ProfileHost for this cast.
            Object created = super.instantiateItem(container, position);
            ProfileHost profileHost = (ProfileHost) created;
            if (outerScroller != null) {
                profileHost.getScrollHelper().getScrollController().setScroller(outerScroller, position);
            } 
            return created;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads items by the same position as fragments, so both lists must be the same
            // length.
            final ChannelItem item = items.get(position);
            return item == null ? "" : item.getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

}
