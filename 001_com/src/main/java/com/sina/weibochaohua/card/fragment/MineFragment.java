/*
 * Builds the "mine" tab: a gradient action bar with its root layout hidden, above a child card
 * list that loads the basic card list API path for a fixed container with pull-down disabled. The
 * child list follows this frame's visibility hints and is refreshed on every resume, and its
 * results are delivered to onResult.
 */
package com.sina.weibochaohua.card.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.view.GradientActionBar;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.cardlist.DefaultCardListFragment;

import java.lang.ref.WeakReference;

public class MineFragment extends BaseFrameFragment implements PageBaseFragment.OutputResultListener {
    private DefaultCardListFragment cardListFragment = null;
    private WeakReference<DefaultCardListFragment> cardListRef = null;
    private GradientActionBar actionBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.mine_fragment_layout, container,
                false);
        // The action bar must be looked up before the card list is built, because initCardList
        // hands it to the list as its relation view.
        initActionBar(fragmentView);
        initCardList(savedInstanceState);
        return fragmentView;
    }

    private void initActionBar(View view) {
        // 头部
        actionBar = (GradientActionBar) view.findViewById(R.id.gradientActionBar_mine);
        actionBar.hideRootLayout();
    }

    private void initCardList(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        String containerid = "100803_-_mine";
        bundle.putString("container_id", containerid);
        bundle.putBoolean("forbid_pull_down_view", true);
        bundle.putString("apipath", "/cardlist/basic");

        cardListFragment = DefaultCardListFragment.newInstance(bundle);
        // The context is whatever setContext supplied before onCreateView, and it is passed on as
        // it is.
        cardListFragment.setContext(context);
        cardListFragment.setResultListener(this);
        cardListFragment.setRelationView(actionBar);

        cardListRef = new WeakReference<>(cardListFragment);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fresh start adds the list; after a restore the container may already hold a fragment,
        // so replace swaps it for the new instance.
        if (savedInstanceState == null) {
            transaction.add(R.id.card_container_mine, cardListFragment);
        } else {
            transaction.replace(R.id.card_container_mine, cardListFragment);
        }
        transaction.commit();
    }

    @Override
    public void onResult(CardList result) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (cardListRef != null && cardListRef.get() != null) {
            cardListRef.get().setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 每次回到页面时刷新列表
        if (cardListRef != null && cardListRef.get() != null) {
            cardListRef.get().refresh();
        }
    }

    @Override
    public boolean isTrackable() {
        // Not trackable, so becoming visible reports false to the status bar helper.
        return false;
    }
}
