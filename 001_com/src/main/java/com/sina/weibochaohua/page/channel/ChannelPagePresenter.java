/*
 * Presenter for a channel page that owns a ViewPager of per-channel fragments, a sliding tab bar
 * and a container that can show an error guide. showChannels compares the incoming channel list
 * position by position with the current one. If nothing changed and an adapter exists, it reuses
 * the existing fragments; otherwise it rebuilds them through the fragment factory and installs the
 * adapter. One-shot init data from setInitData goes into fragment arguments or straight to an
 * existing fragment's loader, and is cleared after use. showError puts an empty-guide view over
 * the container whose button calls the retry listener. Tab edits are reported through the
 * channel-select listener.
 */
package com.sina.weibochaohua.page.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.fragment.PageFragmentContract;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.card.view.PageSlidingTabLayout;
import com.sina.weibochaohua.card.view.channel.ChannelMenuData;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.cardlist.CardListContract;
import com.sina.weibochaohua.page.channel.adapter.ChannelPagerAdapter;
import com.sina.weibochaohua.page.channel.view.ChannelCardListTabLayout;
import com.sina.weibochaohua.sdk.CardListFragmentFactory;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.sdk.model.Channel;
import com.sina.weibochaohua.sdk.model.ChannelList;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;
import com.sina.weibochaohua.sdk.view.PageSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelPagePresenter implements ChannelContract.ChannelView {
    private String extParams;

    /**
     * Holds the container id, api path and ext param from setInitParams plus the init data from
     * setInitData; fillArgs and createFragments read it while building fragments.
     */
    private FragmentArgs initParams = new FragmentArgs();

    private ChannelContract.ChannelView.RetryListener dataRequestDelegate;
    private ChannelContract.ChannelView.ChannelSelectListener channelSelectDelegate;
    private EmptyGuideCommonView emptyGuideView;

    /**
     * Position last chosen by showChannels; compared with the pager's current item to tell whether
     * the user has moved away since then.
     */
    private int currentPos;
    private PageContext context;

    private ChannelContract.FragmentFactory fragmentFactory;
    private ChannelContract.AdapterFactory adapterWrapperFactory;

    /**
     * When non-null, set as the interaction listener on every fragment in prepareFragment.
     */
    private FragmentListeners.LoaderCallback fragmentConfig;

    private ChannelList channelList;
    /**
     * Created lazily on the first rebuild; while it is null, showChannels always takes the rebuild
     * path.
     */
    private ChannelContract.ChannelAdapter adapterWrapper;
    private FragmentManager fragmentManager;

    private ViewPager viewPager;
    private RelativeLayout channelContainer;
    private ChannelCardListTabLayout tabLayout;


    /**
     * Keeps one page on each side of the visible page alive in the pager.
     */
    private int offscreenPageLimit = 1;

    /**
     * All views must be non-null, since setupViews uses them at once; the listener fields are set
     * by their initializers before this body runs, so setupViews never registers nulls.
     */
    public ChannelPagePresenter(PageContext context, FragmentManager fragmentManager,
                                RelativeLayout channelContainer,
                                ChannelCardListTabLayout tabLayout, ViewPager viewPager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.channelContainer = channelContainer;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;

        setupViews();
    }


    private void setupViews() {
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        tabLayout.setViewPager(viewPager);
        tabLayout.setActionlistener(actionListener);
        tabLayout.setTabClickListener(tabClickListener);
        tabLayout.setOnTabTouchListener(tabTouchListener);
    }

    @Override
    public void setInitParams(String containerId, String pathinfo, String extparam) {
        this.initParams.setContainerId(containerId);
        this.initParams.setApiPath(pathinfo);
        this.initParams.setExtParam(extparam);
    }

    @Override
    public void setInitData(String containerId, String pathinfo, Serializable serializable) {
        initParams.setInitData(containerId, pathinfo, serializable);
    }


    @Override
    public void setRetryListener(ChannelContract.ChannelView.RetryListener retryListener) {
        this.dataRequestDelegate = retryListener;
    }

    @Override
    public void setChannelSelectListener(ChannelContract.ChannelView.ChannelSelectListener channelSelectListener) {
        channelSelectDelegate = channelSelectListener;
    }

    /**
     * Order matters: [A,B] against [B,A] differs at index 0 and counts as changed. Two nulls are
     * equal; exactly one null is a change.
     */
    private boolean isChannelListChanged(ChannelList curChanelList, ChannelList newChanelList) {
        if (curChanelList == null && newChanelList == null) {
            return false;
        }
        if (curChanelList == null || newChanelList == null) {
            return true;
        }
        List<Channel> curChannels = curChanelList.getUserChannel_list();
        List<Channel> newChannels = newChanelList.getUserChannel_list();
        if (CollectionUtils.size(curChannels) != CollectionUtils.size(newChannels)) {
            return true;
        }
        for (int i = 0; i < curChannels.size(); i++) {
            Channel curChannel = curChannels.get(i);
            Channel newChannel = newChannels.get(i);
            if (isChannelChanged(curChannel, newChannel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only channel type, container id, scheme and api path are compared, each null-safe; a change
     * only in filter group data leaves the existing fragments in use.
     */
    private boolean isChannelChanged(Channel left, Channel right) {
        if (left == null && right == null) {
            return false;
        }
        if (left == null || right == null) {
            return true;
        }
        if ((left.getChanneType() == null && right.getChanneType() != null)
                || (left.getChanneType() != null && !left.getChanneType().equals(right.getChanneType()))) {
            return true;
        }
        if ((left.getContainerid() == null && right.getContainerid() != null)
                || (left.getContainerid() != null && !left.getContainerid().equals(right.getContainerid()))) {
            return true;
        }
        if ((left.getScheme() == null && right.getScheme() != null)
                || (left.getScheme() != null && !left.getScheme().equals(right.getScheme()))) {
            return true;
        }
        if (!TextUtils.equals(left.getApiPath(), right.getApiPath())) {
            return true;
        }
        return false;
    }

    /**
     * 展示Channel列表
     *
     * @param pos         默认选中的频道位置
     */
    @Override
    public void showChannels(final ChannelList channelList, int pos) {
        // Nothing to show unless there is a channel list or pending init data to build a fallback
        // fragment from.
        if (null == channelList && !initParams.hasInitData()) {
            return;
        }
        if (context == null) {
            return;
        }
        Activity mActivity = context.getActivity();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Reuse path: same channels and an adapter already exists, so the fragments stay and only
        // data and selection are updated. The stored list is still replaced with the new object.
        if (!isChannelListChanged(this.channelList, channelList) && adapterWrapper != null) {
            this.channelList = channelList;
            int selectPos = resolveSelectPos(this.channelList, pos);
            ChannelList adapterArg = null;
            if (this.channelList != null) {
                // The adapter gets a copy, so later changes to the presenter's list do not alter
                // the adapter's list.
                adapterArg = new ChannelList(this.channelList);
            }
            // Pending init data goes straight to the matching fragment's card-list loader instead
            // of through new arguments. The data is cleared before the lookup, so it is consumed
            // even when no fragment matches.
            if (initParams.hasInitData()) {
                String containerId = initParams.getInitId();
                Serializable serializable = initParams.getInitDataValue();
                initParams.clearInitData();
                int channelIndex = 0;
                if (!ChannelList.isEmpty(this.channelList)) {
                    channelIndex = this.channelList.getChannelIndex(containerId);
                }
                // A negative index, when no channel has the init container id, skips the handover.
                if (channelIndex >= 0) {
                    PageFragmentContract fragement = adapterWrapper.getFragment(channelIndex);
                    if (fragement != null) {
                        FragmentListeners.CardLoader cardLoader = fragement.getLoader();
                        if (cardLoader instanceof CardListContract.CardListPresenter
                                && serializable instanceof CardList) {
                            ((CardListContract.CardListPresenter) cardLoader).setCardList((CardList) serializable);
                        }
                    }
                }
            }
            adapterWrapper.setChannelList(adapterArg);
            // The pager moves only if it still shows the position set last time. For example, with
            // currentPos 2 and the pager on 2, selectPos 0 moves it to 0; if the user swiped to 3,
            // it stays on 3.
            if (currentPos == viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(selectPos);
            }
            currentPos = selectPos;
            updateTabs(this.channelList);
        } else {
            this.channelList = channelList;
            currentPos = resolveSelectPos(this.channelList, pos);
            updateAdapter(currentPos);
            viewPager.setCurrentItem(currentPos);
            updateTabs(this.channelList);
        }
        // Any error guide is removed once channels are shown.
        hideEmptyGuide();
    }

    protected View getContainer() {
        return channelContainer;
    }

    protected void hideEmptyGuide() {
        removeEmptyGuide();
    }


    /**
     * An empty list hides the tab bar entirely; a non-empty one is wrapped in ChannelMenuData,
     * which actionListener later casts back.
     */
    private void updateTabs(ChannelList channelList) {
        if (!ChannelList.isEmpty(channelList)) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setChannelList(new ChannelMenuData(new ChannelList(channelList)));
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Empty list gives 0, and a negative pos keeps the pager's current item. For example, pos -1
     * with the pager on 3 gives 3. A non-negative pos is returned unchanged and is not checked
     * against the list size.
     */
    private int resolveSelectPos(ChannelList channelList, int pos) {
        if (ChannelList.isEmpty(channelList)) {
            pos = 0;
        } else if (pos < 0) {
            pos = viewPager.getCurrentItem();
        }
        return pos;
    }

    /**
     * 创建一个适配器包装对象
     */
    protected ChannelContract.ChannelAdapter createAdapterWrapper(FragmentManager fm) {
        if (adapterWrapperFactory == null) {
            adapterWrapperFactory = new ChannelPagerAdapter.ChannelPagerAdapterFactory();
        }
        ChannelContract.ChannelAdapter adapter = adapterWrapperFactory.createAdapter(fm);
        return adapter;
    }

    /**
     * 准备adapter、准备PageFragment，并设置adapter
     */
    private void updateAdapter(int pos) {
        if (adapterWrapper == null) {
            adapterWrapper = createAdapterWrapper(fragmentManager);
            adapterWrapper.setChannelList(channelList);
            adapterWrapper.setFragments(createFragments(channelList));
            viewPager.setAdapter(adapterWrapper.getAdapter());
        } else {
            adapterWrapper.setChannelList(channelList);
            adapterWrapper.setFragments(createFragments(channelList));
        }
    }


    /**
     * Builds one fragment per channel, with its index as pager position. With no channels and
     * CardList init data, it builds a single "cardlist" fragment at position 0 from the stored
     * container id, api path and ext param. Otherwise the result is an empty list.
     */
    private List<PageFragmentContract> createFragments(ChannelList channels) {
        List<Channel> channelList = ChannelList.isEmpty(channels) ? null : channels.getUserChannel_list();
        List<PageFragmentContract> newfragments = new ArrayList<>();
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < channelList.size(); i++) {
                Channel channel = channelList.get(i);
                FragmentArgs argsBuilder = newArgsBuilder();
                fillArgs(argsBuilder, channel, null, i);
                PageFragmentContract fm = createFragment(channel.getChanneType(), argsBuilder.toBundle());
                prepareFragment(fm);
                newfragments.add(fm);
            }
        } else if (initParams.hasInitData()) {
            Serializable serializable = initParams.getInitDataValue();
            if (serializable instanceof CardList) {
                FragmentArgs argsBuilder = newArgsBuilder();
                Channel channel = new Channel();
                channel.setApiPath(initParams.getApiPathValue());
                channel.setContainerid(initParams.getInitId());
                fillArgs(argsBuilder, channel, initParams.getExtParamValue(), 0);
                PageFragmentContract fragment = createFragment("cardlist", argsBuilder.toBundle());
                prepareFragment(fragment);
                newfragments.add(fragment);
            }
        }
        // Cleared only after the loop, because fillArgs reads the init data for each channel.
        // Clearing here also stops a later rebuild from reusing stale data.
        initParams.clearInitData();
        return newfragments;
    }

    protected FragmentArgs newArgsBuilder() {
        return new FragmentArgs();
    }


    /**
     * The channel type selects the fragment kind; CardListFragmentFactory is the default factory
     * when none is set.
     */
    protected PageFragmentContract createFragment(String channelType, Bundle arguments) {
        if (fragmentFactory == null) {
            fragmentFactory = new CardListFragmentFactory();
        }
        return fragmentFactory.createFragment(channelType, arguments);
    }

    protected void prepareFragment(PageFragmentContract fm) {
        fm.setContext(context);
        if (fragmentConfig != null) {
            fm.setInteractionListener(fragmentConfig);
        }
    }

    /**
     * Builds a fragment's arguments. Ext param is null for normal channels and the stored ext
     * param only for the fallback fragment.
     */
    protected void fillArgs(FragmentArgs argsBuilder, Channel channel, String extParam, int pagerPos) {
        String containerId = channel.getContainerid();
        String scheme = channel.getScheme();
        argsBuilder.setContainerId(containerId)
                .setApiPath(channel.getApiPath())
                .setScheme(scheme)
                .setExtParam(extParam)
                .setNeedLocation(initParams.isNeedLocation())
                .setPagerPos(pagerPos);
        if (!TextUtils.isEmpty(this.extParams)) {
            argsBuilder.setMvpName(this.extParams);
        }
        // Init data is attached only to the fragment whose container id equals the init id, so one
        // channel receives it. The hasInitData guard comes first, before getInitId is compared.
        if (initParams.hasInitData() && initParams.getInitId().equals(containerId)) {
            argsBuilder.setInitData(initParams.getInitId(), channel.getApiPath(), initParams.getInitDataValue());
        }
        //设置CardlistFragment的列表筛选信息
        {
            // Filter info and filter items are copied only when the channel has them; absent
            // values leave the arguments without them.
            FilterGroupInfo groupInfo = channel.getFilter_group_info();
            if (groupInfo != null) {
                argsBuilder.setGroupInfo(groupInfo);
            }
            ArrayList<CardListGroupItem> items = channel.getFilter_group();
            if (items != null) {
                argsBuilder.setGroupItems(items);
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Tapping retry switches the guide to loading mode and calls the retry listener; the guide
     * stays until showChannels removes it.
     */
    @Override
    public void showError(Throwable throwable) {
        showErrorView(throwable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyGuideView.setLoadingMode();
                requestRetry();
            }
        });
    }

    public boolean hasEmptyGuide() {
        return emptyGuideView != null;
    }

    /**
     * The error view fills the whole container, so it covers the pager and tabs.
     */
    protected void addErrorView(View errView) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        channelContainer.addView(errView, layoutParam);
    }

    protected void removeErrorView(View errView) {
        channelContainer.removeView(errView);
    }

    private void requestRetry() {
        if (dataRequestDelegate != null) {
            dataRequestDelegate.onRetry();
        }
    }

    private void notifyChannelSelected(ChannelList channelList, int pos) {
        if (channelSelectDelegate != null) {
            channelSelectDelegate.onChannelSelected(channelList, pos);
        }
    }

    /**
     * The message comes from the error's root cause. An empty message, or one equal to the
     * IO-exception text, gets the fixed no-network title. Other messages keep their text, but a
     * leading bad-network prompt is swapped for its UI variant. Both cases use the same icon,
     * picture, button text and retry listener.
     */
    private void showErrorView(Throwable t, View.OnClickListener refreshClickListener) {
        String message = WeiboUtils.getErrorText(context.getSysApplication(), WeiboUtils.getRootCause(t));
        EmptyGuideCommonView emptyGuideCommonView = ensureEmptyGuide();
        EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true, true, true);

        if (TextUtils.isEmpty(message) || message.equals(context.getSysApplication().getString(R.string.WeiboIOException))) {
            //无网络的情况单独设置文案
            builder.setTitle("网络不可用，请检查网络设置")
                    .setButtonIconResId(R.drawable.icon_refresh)
                    .setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                    .setButtonTitle(context.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .setButtonListener(refreshClickListener);
        } else {
            if (message.startsWith(context.getSysApplication().getResources().getString(R.string.empty_prompt_bad_network))) {
                message = message.replace(context.getSysApplication().getResources().getString(R.string.empty_prompt_bad_network), context.getSysApplication().getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            builder.setTitle(message)
                    .setButtonIconResId(R.drawable.icon_refresh)
                    .setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                    .setButtonTitle(context.getActivity().getString(R.string.contacts_upload_failed_reload))
                    .setButtonListener(refreshClickListener);
        }

        emptyGuideCommonView.setVisibility(View.VISIBLE);
        emptyGuideCommonView.bind(builder);
    }

    /**
     * Clearing the field makes the next error create a new guide view rather than reuse a detached
     * one.
     */
    private void removeEmptyGuide() {
        if (emptyGuideView != null) {
            emptyGuideView.setVisibility(View.GONE);
            removeErrorView(emptyGuideView);
            emptyGuideView = null;
        }
    }

    /**
     * The guide is created hidden and added once. Its no-op click listener makes it clickable, so
     * taps on it do not reach the views underneath.
     */
    private EmptyGuideCommonView ensureEmptyGuide() {
        if (emptyGuideView == null) {
            emptyGuideView = new EmptyGuideCommonView(context.getActivity());
            emptyGuideView.setVisibility(View.GONE);
            emptyGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            addErrorView(emptyGuideView);
        }
        return emptyGuideView;
    }


    private void onPageChanged() {
        if (null != viewPager) {
            int pos = viewPager.getCurrentItem();
            if (pos == 0) {

            }
        }
    }

    /**
     * Does nothing before the first adapter is installed; otherwise refreshes the loader of the
     * fragment under the pager's current item.
     */
    public void refreshCurrentFragment() {
        if (viewPager == null || adapterWrapper == null) {
            return;
        }
        PageFragmentContract fragment = adapterWrapper.getFragment(viewPager.getCurrentItem());
        if (fragment != null && fragment.getLoader() != null) {
            fragment.getLoader().refresh();
        }
    }


    /**
     * Only page selection is forwarded, to onPageChanged; scroll events are ignored.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    /**
     * Tapping the tab already showing refreshes that page; -1 is ignored, and taps on other tabs
     * leave switching to the tab layout.
     */
    private PageSlidingTabStrip.TabClickListener tabClickListener = new PageSlidingTabStrip.TabClickListener() {
        @Override
        public void onTabClick(int position) {
            if (position != -1 && position == viewPager.getCurrentItem()) {
                refreshCurrentFragment();
            }
        }
    };

    private PageSlidingTabStrip.TabTouchListener tabTouchListener = new PageSlidingTabStrip.TabTouchListener() {
        @Override
        public void onTabTouchDown() {
        }

        @Override
        public void onTabTouchUp() {
            onPageChanged();
        }
    };


    public PageSlidingTabLayout.ActionListener actionListener = new PageSlidingTabLayout.ActionListener() {
        @Override
        public void onChannelChanged(ChannelList2 oldlist, String methodId, int currentPoi, int lastPoi) {
            // The cast holds because updateTabs always hands the tab layout a ChannelMenuData.
            ChannelList channelList = ((ChannelMenuData) oldlist).getChannelList();
            int index = currentPoi;
            // For "delete", the result always equals currentPoi clamped to the last index. For
            // example, with 3 channels left (last index 2): pager 4 and currentPoi 1 gives ret 2,
            // which differs from 1, so index = 1. currentPoi 5 gives 2.
            if (methodId.equals("delete")) {
                int ret = ChannelPagePresenter.this.viewPager.getCurrentItem() > channelList.getUserChannel_list().size() - 1 ? channelList.getUserChannel_list().size() - 1 : ChannelPagePresenter.this.viewPager.getCurrentItem();
                if (ret != currentPoi) {
                    ret = currentPoi <= channelList.getUserChannel_list().size() - 1 ? currentPoi : channelList.getUserChannel_list().size() - 1;
                }
                index = ret;
            }
            ChannelPagePresenter.this.notifyChannelSelected(channelList, index);
        }

        @Override
        public void onEditModeChanged(boolean data) {

        }

        @Override
        public void onPanelShown() {
        }

        // The tab is reselected 30 ms later through a Handler on the calling thread, so it runs
        // after the current message finishes and uses the pager item current at that time.
        @Override
        public void onPanelHidden() {
            onPageChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.selectTab(viewPager.getCurrentItem());
                }
            }, 30);
        }
    };
}
