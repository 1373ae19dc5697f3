/*
 * Hosts one card-list page in a fragment. onCreate reads the channel, mark, user info and header
 * and footer heights from the arguments, onCreateView inflates the list and pull-down views, and
 * onViewCreated binds both to the ScrollHelper, forwards pull gestures to it and builds a
 * ProfileListController view with a ProfilePresenter. Cards handed in through setCardList before
 * then become the presenter's initial data, and the first load runs once the fragment is visible.
 * loadContainer swaps in a new presenter to show another container.
 */
package com.sina.weibochaohua.card.supertopic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;
import com.sina.weibochaohua.card.supertopic.view.PagePullDownView;
import com.sina.weibochaohua.card.supertopic.view.ProfileListController;
import com.sina.weibochaohua.card.supertopic.view.ProfileListView;
import com.sina.weibochaohua.card.supertopic.view.ProfilePullDownView;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.BaseFragment;

public class ProfileFragment extends BaseFragment implements ProfileHost {
    private BaseActivity activity;
    private ProfileListView listView;
    private ProfilePullDownView pullDownView;

    private ChannelItem channelItem;
    private String containerId;
    private JsonUserInfo userInfo;
    /**
     * Created with the fragment, so getScrollHelper works before the views exist; onViewCreated
     * binds it to the list and pull-down views.
     */
    private com.sina.weibochaohua.card.supertopic.ScrollHelper scrollHelper = new com.sina.weibochaohua.card.supertopic.ScrollHelper();
    private int headStableHeight;
    private int bottomHeight;
    private ProfileContract.PresenterContract presenter;
    private ProfileContract.ProfileView view;
    private CardList cardList;

    public static ProfileFragment newInstance(Bundle args) {
        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(args);
        return profileFragment;
    }

    /**
     * Needs onViewCreated to have run, since it uses view and activity. Creates a channel item
     * when none came in the arguments, clears the list and builds a fresh presenter for the new
     * container before refreshing.
     */
    public void loadContainer(String containerId) {
        if(channelItem == null) {
            channelItem = new ChannelItem();
        }
        channelItem.setContainerId(containerId);
        view.resetList();
        view.onRefreshStart();
        // The new presenter's constructor registers it as the view's listener, so later gestures
        // go to it.
        presenter = new ProfilePresenter(activity, channelItem, view);
        presenter.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        channelItem = ProfileArgs.getChannelItem(bundle);
        // The mark is kept as containerId and passed to applyMark when the presenter is built.
        containerId = ProfileArgs.getMark(bundle);
        userInfo = ProfileArgs.getUserInfo(bundle);
        headStableHeight = ProfileArgs.getHeadStableHeight(bundle);
        bottomHeight = ProfileArgs.getBottomHeight(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        listView = (ProfileListView) view.findViewById(R.id.content);
        pullDownView = (ProfilePullDownView) view.findViewById(R.id.pulldown_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Links the list to the pull-down view and makes the list the scroller listener, replaying
        // any scroller already known.
        scrollHelper.bindViews(listView, pullDownView);
        pullDownView.setPullDownListener(new PagePullDownView.PullDownListener() {
            @Override
            public void onPull() {
                // The pull-down view's padding, degree, pulling and updating state arrive in the
                // helper as parallax, offsetY, stable and isTop, in that order.
                scrollHelper.onPullPosition(getPadding(), getDegree(), isPulling(), isUpdating());
            }

            @Override
            public void onRelease() {
                scrollHelper.onPullRelease(getPadding(), getDegree(), isPulling(), isUpdating());
            }
        });
        // Runs only after onCreateView, because the controller needs listView and pullDownView.
        initPresenter();
        // Re-applies the current hint now that a presenter exists; a hint delivered earlier found
        // presenter null and loaded nothing.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null) {
            // Clears the data manager's state when the views go away; onViewCreated builds a new
            // presenter if the views return.
            presenter.reset();
        }
    }

    @Override
    public com.sina.weibochaohua.card.supertopic.ScrollHelper getScrollHelper() {
        return scrollHelper;
    }

    /**
     * The view is built first because the presenter constructor calls setPresenterListener on it.
     * A stored cardList becomes the presenter's initial data, which loadIfEmpty shows instead of
     * fetching.
     */
    private void initPresenter() {
        view = new ProfileListController(activity, scrollHelper, listView, pullDownView);
        view.setUserInfo(userInfo);
        view.setHeaderHeight(headStableHeight);
        view.setFooterHeight(bottomHeight);
        presenter = new ProfilePresenter(activity, channelItem, view);
        presenter.applyMark(containerId);
        if(cardList != null) {
            presenter.setCardList(cardList);
        }
    }

    private void refreshPresenter() {
        presenter.loadIfEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when visible, a presenter exists and presenter.hasMore() is false; e.g. the
        // first show with an empty data manager calls loadIfEmpty.
        if(isVisibleToUser && presenter != null && !presenter.hasMore()) {
            refreshPresenter();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Only a ProfileListController tracks fragment visibility; other view types ignore the
        // change.
        if(view != null && view instanceof ProfileListController) {
            ((ProfileListController) view).setFragmentVisible(isVisible);
        }
    }

    public void refresh() {
        // Does nothing before onViewCreated has created a presenter.
        if(presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void setCardList(CardList initData) {
        // Read only in initPresenter, so it takes effect only when set before onViewCreated.
        this.cardList = initData;
    }
}
