/*
 * Connects a card-list Model to a header view and an optional LoadListener. Loads start through
 * refresh or loadHeader with WeakCallback instances that hold the presenter weakly. A pending
 * request therefore does not keep the presenter reachable, and results that arrive after it is
 * collected are dropped. Valid results are stored, shown as a header, then passed to the listener;
 * errors reach the listener only while nothing has been stored.
 */
package com.sina.weibochaohua.card.supertopic.mvp;

import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibochaohua.page.PageLoadCallback;

import java.lang.ref.WeakReference;

public class CardListPresenter implements CardListContract.Presenter {

    private CardListContract.Model model;
    private PageLoadCallback<CardList> callback = new WeakCallback(this);
    private CardList data;
    private CardListContract.LoadListener listener;
    private CardListContract.HeaderView view;

    public CardListPresenter(CardListContract.Model model, CardListContract.HeaderView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void setListener(CardListContract.LoadListener loadListener) {
        this.listener = loadListener;
    }

    @Override
    public void refresh() {
        model.loadCardList(false, this.callback);
    }

    @Override
    public void loadHeader() {
        model.loadCardList(true, new WeakCallback(this));
    }

    @Override
    public void cancel() {
        model.cancelLoad();
    }

    private void applyData(CardList data, boolean is_cache) {
        this.data = data;
        // The header is non-null here because handleResult checks it before calling; the view
        // receives the header before the listener sees the list.
        view.showHeader(data.getInfo().getHeader(), is_cache);
        if (listener != null) {
            listener.onSuccess(data, is_cache);
        }
    }

    private void showError(Throwable e) {
        // Once a list has been applied, later errors are not passed on, so the shown content
        // stays; for example, a failed refresh after a successful load notifies no one.
        if (data == null) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private static class WeakCallback implements PageLoadCallback<CardList> {
        private WeakReference<CardListPresenter> presenterRef;

        public WeakCallback(CardListPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(CardList data) {
            handleCached(data);
        }

        @Override
        public void onCacheLoaded(CardList data) {
            handleResult(data);
        }

        public void handleResult(CardList data) {
            CardListPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // A null list, info or header becomes a local WeiboApiException, so it takes the
                // same path as a network error.
                if (data == null || data.getInfo() == null || data.getInfo().getHeader() == null) {
                    presenter.showError(new WeiboApiException("数据异常", "local"));
                } else {
                    presenter.applyData(data, false);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            CardListPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.showError(e);
            }
        }

        public void handleCached(CardList data) {
            CardListPresenter presenter = presenterRef.get();
        }

        @Override
        public void onStart() {
        }
    }
}
