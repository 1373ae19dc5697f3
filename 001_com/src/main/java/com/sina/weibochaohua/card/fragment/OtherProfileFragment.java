/*
 * Shows another user's profile, built the same way as the own-profile page but with its own
 * layout, view ids and action bar index. It also acts as a card action callback. An event bus
 * handler constructed with this fragment is registered in onCreate and unregistered in onDestroy.
 * Follow, unfollow, block and unblock button clicks make the child card list reload.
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
import com.sina.weibochaohua.card.callback.CardActionCallback;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.SuperPagePresenter;
import com.sina.weibochaohua.card.view.GradientActionBar;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.view.loading.WBLoadingView;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;
import com.sina.weibochaohua.page.cardlist.DefaultCardListFragment;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;

import java.lang.ref.WeakReference;

public class OtherProfileFragment extends MyProfileActivity.ProfileFragment implements CardActionCallback, PageBaseFragment.OutputResultListener {

    // user domain
    private String userDomain;
    // name
    private String nick;
    private DefaultCardListFragment cardListFragment = null;
    private WeakReference<DefaultCardListFragment> cardListRef = null;
    private GradientActionBar actionBar;
    private WBLoadingView loadingView;
    private View loadingLayout;
    /**
     * Null while nothing is registered; registerListener and unregisterListener both test it, so
     * calling either one twice does nothing extra.
     */
    private SuperPagePresenter.BusEventHandler followListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userDomain = bundle.getString("user_domain");
            nick = bundle.getString("nick");
            // Registration happens only when arguments exist; without them no handler is created,
            // and onDestroy then has nothing to unregister.
            registerListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.other_profile_fragment_layout, container,
                false);
        // Order matters, because initCardList passes actionBar to the list and onResult relies on
        // the loading views found in initViews.
        initViews(fragmentView);
        initCardList(savedInstanceState);
        return fragmentView;
    }

    private void initViews(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView = (WBLoadingView) view.findViewById(R.id.page_loading_view);
        loadingView.start();

        // header
        actionBar = (GradientActionBar) view.findViewById(R.id.other_gradientActionBar);
        actionBar.setControlStatusBar(true);
        if (getActivity() != null) {
            actionBar.setAttachedActivity(getActivity());
        }
        int statuBar = StatusBarHelper.getInstance().getStatusBarHeight(getContext());
        actionBar.setPadding(actionBar.getPaddingLeft(), actionBar.getPaddingTop() + statuBar, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        // Set to 1 here, where the own-profile page sets 0.
        actionBar.setIndex(1);
    }

    private void initCardList(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        String containerid = "100505_-_mineprofile";
        bundle.putString("container_id", containerid);
        bundle.putString("apipath", "/userinfo");
        bundle.putBoolean("need_location", false);
        bundle.putBoolean("forbid_pull_down_view", true);

        // The user domain is sent under "params", while the nick is sent under "params2". The
        // domain takes priority.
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
        // A fresh start adds the list; after a restore, replace swaps out whatever the container
        // holds.
        if (savedInstanceState == null) {
            transaction.add(R.id.card_container_other_profile, cardListFragment);
        } else {
            transaction.replace(R.id.card_container_other_profile, cardListFragment);
        }
        transaction.commit();
    }

    private void bindCardData(CardList result) {
        actionBar.bindHeader(result, sessionContext);
    }


    @Override
    public void onResult(CardList result) {
        // Each result rebinds the header, then stops the spinner and hides the overlay; later
        // results do the same again on views that are already hidden.
        bindCardData(result);
        loadingView.stop();
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the handler leaves the bus when the
        // fragment is destroyed.
        unregisterListener();
    }

    private void registerListener() {
        if (followListener == null) {
            // The handler is built around this fragment and registered on the event bus, and the
            // null check prevents a second registration.
            followListener = new SuperPagePresenter.BusEventHandler(this);
            EventBusHelper.register(followListener);
        }
    }

    private void unregisterListener() {
        if (followListener != null) {
            EventBusHelper.unregister(followListener);
            // Cleared so that a later registerListener call can register a fresh handler.
            followListener = null;
        }
    }

    @Override
    public void onButtonClick(ButtonClickEvent clickEvent) {
        // Only these four click types trigger a reload; for example "user_block" refreshes the
        // list, while any other type is ignored. The null check skips clicks that arrive before
        // onCreateView has built the list.
        if (("user_follow".equals(clickEvent.getType())
                || "user_unfollow".equals(clickEvent.getType()) ||
                "user_block".equals(clickEvent.getType()) ||
                "user_unblock".equals(clickEvent.getType()))
                && cardListFragment != null) {
            cardListFragment.refresh();
        }
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onFilterSelected(String containerId) {

    }

    @Override
    public void onTopicPicked(String containerId) {

    }
}
