/*
 * Builds the discovery frame, a search bar in normal state above a child channel card list that
 * loads the discovery card list API path for a fixed container. The child list is created once and
 * kept in the child fragment manager, so a later view creation reuses it and only passes the page
 * context to it again. Visibility hints received by this frame are forwarded to the child, so the
 * list's visibility follows its host.
 */
package com.sina.weibochaohua.card.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.channel.ChannelCardListFragment;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;
import com.sina.weibochaohua.view.SearchBarView;

import java.lang.ref.WeakReference;

/**
 * 首页发现Fragment：Fragment是宿主子容器
 */
public class DiscoveryFragment extends BaseFrameFragment {
    private static final String CONTAINER_ID = "100803_-_find";
    /**
     * Weak reference so this frame does not keep the child list alive; it stays null until
     * onCreateView runs, and every use checks both the reference and its target.
     */
    private WeakReference<ChannelCardListFragment> channelListRef = null;
    private SearchBarView searchBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ly_discovery_frame, container, false);
        searchBar = (SearchBarView) view.findViewById(R.id.dicover_searchbar);
        searchBar.setStatus(SearchBarView.STATUS.NORMAL, null);
        // The root's top padding becomes the layout's own padding plus the status bar height.
        int statuBar = StatusBarHelper.getInstance().getStatusBarHeight(getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statuBar, view.getPaddingRight(), view.getPaddingBottom());

        FragmentManager childFragmentManager = getChildFragmentManager();
        // A new child card list is added only when the child manager does not already hold one. The context must be set
        // before this point, because it is passed on to the child.
        Fragment existing = childFragmentManager.findFragmentById(R.id.cardlist_fragment_container);
        if (existing instanceof ChannelCardListFragment) {
            ((ChannelCardListFragment) existing).setContext(context);
            channelListRef = new WeakReference<>((ChannelCardListFragment) existing);
            return view;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        // These arguments tell the child which API path to request and which container it shows.
        Bundle bundle = new FragmentArgs().setApiPath("/cardlist/discovery").setContainerId(CONTAINER_ID).toBundle();
        ChannelCardListFragment cardListFragment = ChannelCardListFragment.newInstance(bundle);
        cardListFragment.setContext(context);
        channelListRef = new WeakReference<>(cardListFragment);
        transaction.add(R.id.cardlist_fragment_container, cardListFragment);
        transaction.commit();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (channelListRef != null && channelListRef.get() != null) {
            channelListRef.get().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean isTrackable() {
        // Returning true makes the base class report this page as trackable when it becomes
        // visible.
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
