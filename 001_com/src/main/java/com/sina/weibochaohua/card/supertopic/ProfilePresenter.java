/*
 * Loads card lists for one channel container into a ProfileView through a CardListDataManager.
 * Refresh and load-more gestures arrive through ViewEventHandler and send requests built by
 * buildRequest, while loadIfEmpty either shows cards handed in through setCardList or reads the
 * cache and then refreshes. Each callback holds the presenter weakly along with the container id
 * that was current when the request began. Results for that container update the view, and results
 * for a container switched away from go only into its group state.
 */
package com.sina.weibochaohua.card.supertopic;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.Callback;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.page.cardlist.model.CardListParams;
import com.sina.weibochaohua.page.cardlist.repository.CardListRepository;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProfilePresenter implements ProfileContract.PresenterContract {
    private ProfileContract.ProfileView view;
    private PageContext context;
    private CardListDataManager dataManager;
    private CardList cardList;
    private String containerId;
    private boolean loading = false;

    /**
     * Adds no_head_cards=1 to every request before the normal repository fetch.
     */
    static class CardListFetcher extends CardListRepository{

        @Override
        public CardList fetchCardList(RequestImpl.RequestBuilder builder) {
            builder.addParam("no_head_cards", Integer.valueOf(1));
            return super.fetchCardList(builder);
        }
    }


    public ProfilePresenter(PageContext context,ChannelItem itemInfo, ProfileContract.ProfileView view){
        // initGroup runs while containerId is still null, so the CardListParams get null for it.
        this.context = context;
        this.initGroup(itemInfo);
        this.view = view;
        // Routes the view's refresh and load-more gestures to this presenter.
        view.setPresenterListener(new ViewEventHandler());
    }

    private void initGroup(ChannelItem itemInfo) {
        CardListParams groupInfo = new CardListParams(itemInfo.getContainerId(),containerId, null);
        // Every fetch through this manager goes through CardListFetcher, so each carries the
        // no_head_cards parameter.
        dataManager = new CardListDataManager(context,new CardListFetcher(),groupInfo);
    }

    @Override
    public void applyMark(String mark) {
        // ProfileFragment passes the mark from its arguments here.
        dataManager.applyMark(mark);
    }

    @Override
    public void reset() {
        dataManager.resetAll();
    }

    @Override
    public void refresh() {
        // The callback captures the container id current now, so if the container changes before
        // the reply, the result is routed to the old container's group instead of the view.
        view.onRefreshStart();
        dataManager.loadData(buildRequest(), new RefreshListener(this,dataManager.getCurrentContainerId()));
    }

    @Override
    public void loadIfEmpty() {
        // Fetches when no list was handed in, or when its card list is null or empty; otherwise
        // shows the handed-in list and ends the refresh state without a request.
        if(cardList == null || cardList.getCardList() == null ||
                (cardList != null && (cardList.getCardList() != null && cardList.getCardList().isEmpty()))) {
            loadFirstPage();
        } else {
            applyCardList(cardList);
            view.onRefreshEnd();
        }
    }

    private RequestImpl.RequestBuilder buildRequest() {
        // Each call builds a new builder, and the container id is read at call time, so the
        // request targets whichever container is current then.
        RequestImpl.RequestBuilder requestBuilder = new RequestImpl.RequestBuilder(context)
                .resetRequestType()
                .setHostCode(1007)
                .setUrl("https://cards.example/cardlist/basic");
        requestBuilder.addParam("containerid", dataManager.getCurrentContainerId());
        return requestBuilder;
    }

    @Override
    public void setResultListener(PageBaseFragment.OutputResultListener outputResultListener) {
    }

    @Override
    public boolean hasMore() {
        return dataManager.hasData();
    }

    private void loadMoreCards() {
        // The LoadMoreFlag event is posted only while loading is false; showLoading and the
        // request run on every call.
        if (!loading) {
            loading = true;
            SharedBus.getBus().post(new LoadMoreFlag(loading));
        }
        view.showLoading();
        dataManager.loadMore(buildRequest(), new LoadMoreListener(this, dataManager.getCurrentContainerId()));
    }

    private void loadFirstPage() {
        // The cache is read before the network: FirstPageListener shows any cached list and then
        // calls refresh.
        view.onRefreshStart();
        dataManager.requestCache(new FirstPageListener(this,dataManager.getCurrentContainerId()));
    }

    private void applyCardList(CardList cardList) {
        // The manager receives the list before hasMore() is asked, so the view's flag reflects
        // this list.
        view.showCardList(cardList);
        dataManager.setCardList(cardList);
        view.setHasMore(dataManager.hasMore());
    }

    @Override
    public void setCardList(CardList initData) {
        // Only stored here; loadIfEmpty reads it.
        cardList = initData;
    }

    /**
     * A non-static inner class, so the view's listener keeps the presenter reachable for as long
     * as the view holds it.
     */
    private class ViewEventHandler implements ProfileContract.ProfileView.ViewEventListener {

        @Override
        public void onRefresh() {
            ProfilePresenter.this.refresh();
        }

        @Override
        public void onLoadMore() {
            ProfilePresenter.this.loadMoreCards();
        }
    }

    /**
     * Static and holding the presenter weakly, so a pending cache read does not keep the presenter
     * alive; results arriving after it is collected are dropped.
     */
    private static class FirstPageListener implements Callback<CardList> {
        private WeakReference<ProfilePresenter> presenter;
        private String containerId;

        FirstPageListener(ProfilePresenter presenter, String containerId) {
            this.presenter = new WeakReference<>(presenter);
            this.containerId = containerId;
        }

        @Override
        public void onResult(CardList result) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                // For the current container, a cached result is stored as local data and shown,
                // and a refresh follows whether or not the cache had anything. For another
                // container, the cache fills that group only when it is still empty, so it never
                // overwrites loaded cards.
                if(presenter.dataManager.isCurrentContainer(containerId)) {
                    if(result != null) {
                        presenter.dataManager.setLocalData(result);
                        presenter.applyCardList(result);
                    }
                    presenter.refresh();
                } else {
                    CardListDataManager.GroupState groupItem = presenter.dataManager.getGroup(containerId);
                    if (result != null && groupItem != null) {
                        if (groupItem.isEmpty()) {
                            groupItem.setLocalData(result);
                        }
                    }
                }
            }
        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Appends each new page to the cards already held, e.g. 20 stored plus 10 fetched gives a
     * result of 30 that replaces the stored list.
     */
    private static class LoadMoreListener implements PageLoadCallback<CardList> {
        private WeakReference<ProfilePresenter> presenter;
        private String containerId;

        LoadMoreListener(ProfilePresenter presenter, String containerId) {
            this.presenter = new WeakReference<>(presenter);
            this.containerId = containerId;
        }

        /**
         * Only the current container's result reaches the view; another container's group gets the
         * same append without touching the view.
         */
        @Override
        public void onSuccess(CardList result) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                if(presenter.dataManager.isCurrentContainer((containerId))) {
                    List<PageCardInfo> oldInfos = presenter.dataManager.getCardList().getCardList();
                    // Appends in place to the manager's current list, so the manager must already
                    // hold a card list.
                    oldInfos.addAll(result.getCardList());
                    result.setCardList(oldInfos);
                    presenter.dataManager.setCardList(result);
                    presenter.applyCardList(result);
                    presenter.view.showLoadState(true,null);
                } else {
                    CardListDataManager.GroupState groupItem = presenter.dataManager.getGroup(containerId);
                    if (groupItem != null) {
                        List<PageCardInfo> oldInfos = groupItem.getCardList().getCardList();
                        oldInfos.addAll(result.getCardList());
                        result.setCardList(oldInfos);
                        groupItem.setCardList(result);
                    }
                }
            }
        }

        @Override
        public void onCacheLoaded(CardList result) {

        }

        /**
         * Errors for a container that is no longer current are dropped.
         */
        @Override
        public void onError(Throwable e) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                if (presenter.dataManager.isCurrentContainer(containerId)) {
                    presenter.view.showLoadState(false, e);
                }
            }
        }

        /**
         * Shows a success load state when the request starts, but only for the current container.
         */
        @Override
        public void onStart() {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                if (presenter.dataManager.isCurrentContainer(containerId)) {
                    presenter.view.showLoadState(true, null);
                }
            }
        }
    }

    /**
     * Success replaces the whole list for the still-current container; a reply for a container
     * switched away from is dropped, not stored.
     */
    private static class RefreshListener implements PageLoadCallback<CardList> {
        private WeakReference<ProfilePresenter> presenter;
        private String containerId;

        RefreshListener(ProfilePresenter presenter,String containerId) {
            this.presenter = new WeakReference<>(presenter);
            this.containerId = containerId;
        }

        @Override
        public void onSuccess(CardList result) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null && presenter.dataManager.isCurrentContainer(containerId)) {
                presenter.dataManager.setCardList(result);
                presenter.applyCardList(result);
                presenter.view.onRefreshEnd();
            }
        }

        /**
         * A cached result goes into the group of the captured container whether or not it is
         * current, and the view is not updated.
         */
        @Override
        public void onCacheLoaded(CardList result) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                if (result != null) {
                    CardListDataManager.GroupState groupItem = presenter.dataManager.getGroup(containerId);
                    if (groupItem != null) {
                        groupItem.setResult(result);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null && presenter.dataManager.isCurrentContainer(containerId)) {
                presenter.view.onRefreshEnd();
                // The error view appears only when the current container has no cards, so a failed
                // refresh keeps cards already shown.
                if(presenter.dataManager.isCurrentEmpty()) {
                    presenter.view.showError(e);
                }
            }
        }

        @Override
        public void onStart() {
            ProfilePresenter presenter = this.presenter.get();
            if(presenter != null) {
                if (presenter.dataManager.isCurrentContainer(containerId)) {
                    presenter.view.onRefreshEnd();
                }
            }
        }
    }
}
