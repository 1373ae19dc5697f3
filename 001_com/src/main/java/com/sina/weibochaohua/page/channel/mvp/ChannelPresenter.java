/*
 * Loads a channel page's card list and hands it to the view, which shows tabs for the channels
 * listed in the card list's header. When useWrapper is true, which is the default, loadData shows
 * loading and reads the cache first, and the cache callback then always asks the network for fresh
 * data. When useWrapper is false, loadData goes straight to the network. Both paths end in
 * handleCardList, which passes the list to the result listener, gives the view its id, path and
 * data, and picks the tab to select. The callbacks hold the presenter weakly and do nothing once
 * it has been collected.
 */
package com.sina.weibochaohua.page.channel.mvp;

import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.Callback;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.page.cardlist.model.CardListParams;
import com.sina.weibochaohua.page.channel.ChannelContract;
import com.sina.weibochaohua.sdk.model.ChannelList;
import com.sina.weibochaohua.sdk.model.LandscapeTabHead;

import java.lang.ref.WeakReference;

public class ChannelPresenter implements ChannelPageContract.PresenterContract {
    private ChannelPageContract.ViewContract view;
    private CardListDataManager cardListPresenter;
    private PageContext context;
    private String apiPath;
    private String extParam;
    private PageBaseFragment.OutputResultListener resultListener;
    /**
     * Decides which path loadData takes, so it must be set before loadData is called.
     */
    private boolean useWrapper = true;
    private String selectedId;

    public ChannelPresenter(PageContext context, String containerId, String apiPath, String extParam,
                            ChannelPageContract.ViewContract channelView) {
        this.view = channelView;
        // bindChannelListeners reads view, so view has to be assigned first.
        bindChannelListeners();
        this.context = context;
        this.apiPath = apiPath;
        this.extParam = extParam;
        cardListPresenter = new CardListDataManager(context, new CardListParams(containerId, apiPath, this.extParam));
    }

    public void setUseWrapper(boolean useWrapper) {
        this.useWrapper = useWrapper;
    }

    private void bindChannelListeners() {
        view.setRetryListener(new RefreshListener());
        view.setChannelSelectListener(new ChannelSelectListener());
    }

    @Override
    public void loadData() {
        if (useWrapper) {
            loadFromCache();
        } else {
            requestCardList();
        }
    }

    @Override
    public void refresh() {
        requestCardList();
    }

    @Override
    public void setResultListener(PageBaseFragment.OutputResultListener resultListener) {
        setOutputResultListener(resultListener);
    }

    @Override
    public void release() {
        cardListPresenter.resetAll();
    }

    @Override
    public void onRetry() {
        // Shows loading before each network request. The cache callback also uses this to start
        // the network fetch after the cache read.
        view.showLoading();
        requestCardList();
    }

    @Override
    public void setOutputResultListener(PageBaseFragment.OutputResultListener outputResultListener) {
        resultListener = outputResultListener;
    }

    private void handleCardList(CardList cardList) {
        if (resultListener != null) {
            resultListener.onResult(cardList);
        }

        // The tabs are read only when the list is present.
        final LandscapeTabHead tabs = cardList != null ? cardList.getInfo().getHeadTitleTabs() : null;
        ChannelList channels = null;
        if (tabs != null) {
            channels = tabs.getChannel_list();
        }
        if (cardList != null) {
            view.setInitParams(cardList.getId(), apiPath, extParam);
        }
        if (cardList != null) {
            view.setInitData(cardList.getId(), apiPath, cardList);
        }
        // When no selected id is stored, the card list's own id decides the tab. For example, if
        // that id matches the third channel, getChannelIndex is asked for its position.
        String selectId = this.selectedId;
        int selectIndex = -1;
        if (TextUtils.isEmpty(selectId) && cardList != null) {
            selectId = cardList.getId();
        }
        if (channels != null && !TextUtils.isEmpty(selectId)) {
            selectIndex = channels.getChannelIndex(selectId);
        }
        // Called even when there are no channels. In that case the view receives null with index
        // -1, and -1 is also passed when there is no id to look up.
        view.showChannels(channels, selectIndex);
    }

    private void requestCardList() {
        RequestImpl.RequestBuilder builder = buildRequest();
        cardListPresenter.loadData(builder, new NetworkCallback(this));
    }

    private void loadFromCache() {
        view.showLoading();
        cardListPresenter.requestCache(new CacheCallback(this));
    }

    private RequestImpl.RequestBuilder buildRequest() {
        // The URL is a fixed host followed by apiPath, and extParam is sent as the extparam
        // parameter.
        RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context).resetRequestType()
                .setHostCode(1007).setUrl("https://chaohua.weibo.cn" + apiPath);
        builder.addParam("extparam", extParam);
        return builder;
    }

    /**
     * A static class with a weak reference, so a request still in flight does not keep the
     * presenter or its view alive.
     */
    private static class NetworkCallback implements PageLoadCallback {
        private WeakReference<ChannelPresenter> presenterRef;

        NetworkCallback(ChannelPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((CardList) result);
        }

        @Override
        public void onCacheLoaded(Object result) {
            // The background hand-over only updates the current group's result. It does not
            // refresh the channel tabs; onSuccess does that on the main thread.
            updateGroupItem((CardList) result);
        }

        public void handleResult(CardList result) {
            ChannelPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                // The result is stored as the current list before the view is updated. onError
                // relies on that stored state through isCurrentEmpty.
                presenter.cardListPresenter.setCardList(result);
                presenter.handleCardList(result);
                presenter.view.hideLoading();
            }
        }

        @Override
        public void onError(Throwable error) {
            ChannelPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                presenter.view.hideLoading();
                // The error screen appears only when nothing has been loaded yet. Otherwise the
                // data already on screen stays and the failure is silent.
                if (presenter.cardListPresenter.isCurrentEmpty()) {
                    presenter.view.showError(error);
                }
            }
        }

        @Override
        public void onStart() {
            ChannelPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                // The loading view shown by onRetry is hidden as soon as the request starts, not
                // when it finishes.
                presenter.view.hideLoading();
            }
        }

        public void updateGroupItem(CardList result) {
            ChannelPresenter presenter = this.presenterRef.get();
            // A null result changes nothing, and it also does nothing when there is no current
            // group.
            if (presenter != null && result != null) {
                CardListDataManager.GroupState groupItem = presenter.cardListPresenter.getCurrentGroup();
                if (groupItem != null) {
                    groupItem.setResult(result);
                }
            }
        }
    }

    private class ChannelSelectListener implements ChannelContract.ChannelView.ChannelSelectListener {
        @Override
        public void onChannelSelected(ChannelList channelList, int selectPos) {
            // Picking a channel only redraws the tabs with the new position and starts no load.
            ChannelPresenter.this.view.showChannels(channelList, selectPos);
        }
    }

    private class RefreshListener implements ChannelContract.ChannelView.RetryListener {
        @Override
        public void onRetry() {
            // Retries go through onRetry, so the loading view is shown before the request.
            ChannelPresenter.this.onRetry();
        }
    }

    private static class CacheCallback implements Callback<CardList> {
        private WeakReference<ChannelPresenter> presenterRef;

        CacheCallback(ChannelPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onResult(CardList result) {
            ChannelPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                // A cached list is shown at once. A null result means no cache, so nothing is
                // drawn from it.
                if (result != null) {
                    presenter.cardListPresenter.setLocalData(result);
                    presenter.handleCardList(result);
                }
                // Runs whether or not the cache held anything, so a cache read is always followed
                // by a network request.
                presenter.onRetry();
            }
        }

        @Override
        public void onCancel() {
        }
    }
}
