/*
 * Shows a user profile page. A loading overlay covers the screen while a child card list requests
 * the user info API path for a fixed profile container, keyed by the user domain or nick taken
 * from the arguments. The gradient action bar is linked to the list as its relation view. Each
 * result arriving through onResult binds the bar's header from the card list, then stops and hides
 * the overlay.
 */
package com.sina.weibochaohua.card.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibochaohua.card.MyProfileActivity;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.view.GradientActionBar;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.view.loading.WBLoadingView;
import com.sina.weibochaohua.page.cardlist.DefaultCardListFragment;

import java.lang.ref.WeakReference;

/**
 * 二级Profile页面
 * containerid: "100505_-_mineprofile"
 * 根据userDomain或nick获取profile   --> bundle.putString("params", ...);
 */
public class MyProfileFragment extends MyProfileActivity.ProfileFragment implements PageBaseFragment.OutputResultListener {

    // user domain
    private String userDomain;
    // name
    private String nick;
    private DefaultCardListFragment cardListFragment = null;
    private WeakReference<DefaultCardListFragment> cardListRef = null;
    private GradientActionBar actionBar;
    private WBLoadingView loadingView;
    private View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; then the domain and nick both stay null and the list is
        // requested with no params.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userDomain = bundle.getString("user_domain");
            nick = bundle.getString("nick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.my_profile_fragment_layout, container,
                false);
        // initViews must run first, because initCardList uses actionBar and onResult later needs
        // loadingView and loadingLayout.
        initViews(fragmentView);
        initCardList(savedInstanceState);
        return fragmentView;
    }

    private void initViews(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout_my);
        // The overlay starts visible and spinning, and it stays that way until the first result
        // comes back.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView = (WBLoadingView) view.findViewById(R.id.page_loading_view_my);
        loadingView.start();

        // header
        actionBar = (GradientActionBar) view.findViewById(R.id.gradientActionBar);
        actionBar.setControlStatusBar(true);
        // The activity is attached only if the fragment already has one; otherwise the bar is left
        // without it.
        if (getActivity() != null) {
            actionBar.setAttachedActivity(getActivity());
        }
        // The top padding becomes the layout's own padding plus the status bar height, measured
        // from the fragment's context.
        int statuBar = StatusBarHelper.getInstance().getStatusBarHeight(getContext());
        actionBar.setPadding(actionBar.getPaddingLeft(), actionBar.getPaddingTop() + statuBar, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        actionBar.setIndex(0);
    }

    private void initCardList(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        String containerid = "100505_-_mineprofile";
        bundle.putString("container_id", containerid);
        bundle.putString("apipath", "/userinfo");
        bundle.putBoolean("need_location", false);
        bundle.putBoolean("forbid_pull_down_view", true);

        // The user domain takes priority over the nick: the domain goes under "params", the nick
        // under "params2". If neither is set, no params are sent.
        if (userDomain != null) {
            bundle.putString("params", userDomain);
        } else if (nick != null) {
            bundle.putString("params2", nick);
        }
        cardListFragment = DefaultCardListFragment.newInstance(bundle);
        // The child list gets sessionContext, the same context later used to bind the header in
        // bindCardData.
        cardListFragment.setContext(sessionContext);
        cardListFragment.setResultListener(this);
        cardListFragment.setRelationView(actionBar);
        cardListRef = new WeakReference<>(cardListFragment);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fresh start adds the list; after a restore, replace swaps whatever the container holds
        // for the new instance.
        if (savedInstanceState == null) {
            transaction.add(R.id.card_container_my_profile, cardListFragment);
        } else {
            transaction.replace(R.id.card_container_my_profile, cardListFragment);
        }
        transaction.commit();
    }

    private void bindCardData(CardList result) {
        actionBar.bindHeader(result, sessionContext);
    }

    @Override
    public void onResult(CardList result) {
        // The header is bound before the overlay is hidden, so it already shows the profile when
        // it is revealed.
        bindCardData(result);
        loadingView.stop();
        loadingLayout.setVisibility(View.GONE);
    }
}
