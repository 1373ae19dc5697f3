/*
 * Builds the bottom-tab main screen. onCreate creates one fragment per tab and adds them all,
 * hidden, to the container in a single transaction, then gives the tab titles to FragmentTabsView
 * and selects the first tab. addPage fills the pages list and the tab list together, so a tab's
 * position is also the index of its fragment and the number in its "main_page_" tag. onTabSelected
 * later shows the chosen page and hides the others. Subclasses can swap the feed presenter through
 * createFeedPresenter and drop the third tab through hasMinePage.
 */
package com.sina.weibochaohua.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sina.weibochaohua.R;
import com.sina.weibochaohua.card.fragment.DiscoveryFragment;
import com.sina.weibochaohua.card.fragment.MineFragment;
import com.sina.weibochaohua.feed.newfeed.FeedFragment;
import com.sina.weibochaohua.feed.newfeed.FeedPresenter;
import com.sina.weibochaohua.feed.newfeed.FeedView;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.model.TabItemObject;
import com.sina.weibochaohua.sdk.view.FragmentTabsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架：底部Tab（首页、发现、我的）切换页面，发布按钮进入发布器
 */
public class MainFrameActivity extends BaseActivity implements FragmentTabsView.OnTabsActionListener {

    /**
     * Fragments in tab order: index i belongs to tab i and is tagged "main_page_" + i. The list is
     * filled only in onCreate.
     */
    protected final List<Fragment> pages = new ArrayList<>();
    protected FragmentTabsView tabsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);
        tabsView = (FragmentTabsView) findViewById(R.id.main_frame_tabs);
        findViewById(R.id.main_frame_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComposerLauncher.launchComposer(MainFrameActivity.this, new Bundle());
            }
        });

        // The order of the addPage calls fixes the tab positions: home is 0, discovery is 1, and
        // mine is 2 when hasMinePage returns true.
        List<TabItemObject> tabs = new ArrayList<>();
        FeedFragment feedFragment = new FeedFragment();
        feedFragment.setPresenter(createFeedPresenter());
        addPage(tabs, feedFragment, R.string.main_tab_home);
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        discoveryFragment.setContext(this);
        addPage(tabs, discoveryFragment, R.string.main_tab_discovery);
        if (hasMinePage()) {
            MineFragment mineFragment = new MineFragment();
            mineFragment.setContext(this);
            addPage(tabs, mineFragment, R.string.main_tab_mine);
        }

        // After the activity is recreated, fragments restored under the same tag are removed
        // before the new ones are added, so the container never holds two pages for one tab. Every
        // page starts hidden, and selectTab(0) below shows the first one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.get(i);
            Fragment restored = getSupportFragmentManager().findFragmentByTag("main_page_" + i);
            if (restored != null) {
                transaction.remove(restored);
            }
            transaction.add(R.id.main_frame_container, page, "main_page_" + i).hide(page);
        }
        // commitNow attaches the fragments at once, before the tabs are set up and a tab is
        // selected.
        transaction.commitNow();
        tabsView.setTabs(tabs);
        tabsView.setOnTabsActionListener(this);
        tabsView.selectTab(0);
    }

    /**
     * Keeps tabs and pages in step: each call appends one title and one fragment at the same
     * index.
     */
    private void addPage(List<TabItemObject> tabs, Fragment page, int titleRes) {
        TabItemObject tab = new TabItemObject();
        tab.setTitle(getString(titleRes));
        tabs.add(tab);
        pages.add(page);
    }

    protected BaseLifeCycleContract.LifeCycleInPagerPresenter createFeedPresenter() {
        return new FeedPresenter(this, new FeedView(this));
    }

    protected boolean hasMinePage() {
        return true;
    }

    /**
     * Shows only the page at position and hides every other page, and setUserVisibleHint tells
     * each page whether it is the visible one. For example, with three pages and position 1, page
     * 1 is shown with hint true and pages 0 and 2 are hidden with hint false. The state-loss
     * variant lets the switch commit even after the activity state has been saved.
     */
    @Override
    public void onTabSelected(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.get(i);
            if (i == position) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
            page.setUserVisibleHint(i == position);
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean onTabIntercept(int position) {
        return false;
    }
}
