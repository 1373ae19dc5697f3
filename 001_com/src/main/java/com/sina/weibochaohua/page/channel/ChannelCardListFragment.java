/*
 * Hosts a tabbed channel page: onCreate reads the container id, API path and ext param from the
 * arguments, onCreateView inflates the layout, initData wires a ChannelView over the tab strip and
 * ViewPager to a ChannelPresenter, and the first time the fragment becomes visible the presenter
 * loads data. The same presenter serves as the card loader and is released in onDestroy.
 */
package com.sina.weibochaohua.page.channel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.channel.mvp.ChannelPageContract;
import com.sina.weibochaohua.page.channel.mvp.ChannelPresenter;
import com.sina.weibochaohua.page.channel.mvp.ChannelView;
import com.sina.weibochaohua.page.channel.view.ChannelCardListTabLayout;
import com.sina.weibochaohua.sdk.utils.FragmentArgs;

public class ChannelCardListFragment extends PageBaseFragment {

    private ChannelPageContract.PresenterContract presenter;
    private ChannelPageContract.ViewContract tabView;
    private String containerId;
    private String apiPath;
    private String extParam;
    /**
     * Starts true through the initializer block and is recomputed in onCreate; true means no ext
     * param was supplied.
     */
    private boolean extParamEmpty;
    private RelativeLayout rootView;

    public static ChannelCardListFragment newInstance(Bundle args) {
        ChannelCardListFragment channelFragment = new ChannelCardListFragment();
        channelFragment.setArguments(args);
        return channelFragment;
    }

    {
        extParamEmpty = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        containerId = FragmentArgs.getContainerId(args);
        apiPath = FragmentArgs.getApiPath(args);
        extParam = FragmentArgs.getExtParam(args);
        extParamEmpty = TextUtils.isEmpty(extParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in initData, so it can still be null here.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.channel_cardlist_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs rootView from onCreateView and the argument fields from onCreate. The child fragment
     * manager lets the pager's pages live as nested fragments of this one.
     */
    @Override
    protected void initData() {
        ChannelCardListTabLayout tabStrip = (ChannelCardListTabLayout) rootView.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewpager);

        this.tabView = new ChannelView(
                getPageContext(), getChildFragmentManager(),
                rootView, tabStrip, pager);
        // setUseWrapper is reached through the concrete ChannelPresenter type and receives true
        // exactly when the ext param was empty.
        this.presenter = new ChannelPresenter(getPageContext(), containerId, apiPath, extParam, tabView);
        ((ChannelPresenter) presenter).setUseWrapper(extParamEmpty);

        // resultListener is inherited from the base fragment and handed on to the presenter.
        this.presenter.setResultListener(this.resultListener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Loading waits for the first visibility rather than creation, and relies on initData
        // having built the presenter.
        refresh();
    }

    private void refresh() {
        this.presenter.loadData();
    }

    @Override
    public FragmentListeners.CardLoader getLoader() {
        // The presenter itself is the loader, so this returns null until initData has run.
        return this.presenter;
    }

    @Override
    public void setInteractionListener(FragmentListeners.LoaderCallback listener) {
    }
}
