/*
 * Groups the interfaces of the card-list screen: a data source that fetches and saves CardList
 * objects, a presenter that drives loading, the view it draws into, and a factory that builds
 * both. DefaultCardListFragment gets a factory and attaches a page context to it. It then asks the
 * factory for a view wrapping either a ListView or a WrapRecyclerView, and after that for a
 * presenter. Finally it calls setFragmentListener, setPullDownEnabled and start on that presenter.
 */
package com.sina.weibochaohua.page.cardlist;

import android.view.View;
import android.widget.ListView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.recyclerview.WrapRecyclerView;

public interface CardListContract {
    interface CardListDataSource {
        /**
         * Blocking call made from CardListRepository's background task; parse, API and IO failures
         * arrive as the declared exceptions.
         */
        CardList fetchCardList(RequestImpl.RequestBuilder builder)
                throws WeiboParseException, WeiboApiException, WeiboIOException;

        /**
         * Takes only a container id and declares no exceptions; the container task posts whatever
         * it returns, null included, to a plain Callback.
         */
        CardList fetchCardListById(String containerId);

        /**
         * CardListRepository.dispatchCardList calls this only with non-null lists.
         */
        void saveCardList(CardList cardList);
    }

    /**
     * Extends CardLoader, so the fragment can return the presenter from getLoader.
     */
    interface CardListPresenter extends FragmentListeners.CardLoader {
        void setFragmentListener(FragmentListeners.LoaderCallback cardFragment);

        void setCardList(CardList initialCardList);

        void setView(CardListView listView);

        void setPullDownEnabled(boolean refreshable);

        void start();

        void loadMore();

        void destroy();

        boolean hasMore();
    }

    interface PresenterFactory {
        /**
         * The fragment calls this in onCreate, before any create method runs in initData.
         */
        void attachContext(PageContext pageContext);

        CardListView createRecyclerView(WrapRecyclerView listView, PullDownView pullDownView);

        /**
         * isForbidPullDownView is the forbid-pull-down flag read from the fragment arguments.
         */
        CardListView createListView(ListView listView, PullDownView pullDownView, boolean isForbidPullDownView);

        CardListPresenter createPresenter(CardListDataManager model, CardListView listView);
    }

    interface CardListView {
        /**
         * Reports page-level info, and on change passes both the old and the new info.
         */
        interface PageInfoListener {
            void onPageInfo(PageCardInfo cardInfo);

            void onPageInfoChanged(PageCardInfo oldCardInfo, PageCardInfo newCardInfo);
        }

        /**
         * Given to the view through setLoadListener, so the view can ask for the next page or a
         * refresh.
         */
        interface LoadListener {
            void onLoadMore();

            void onRefresh();
        }

        void setPullDownEnabled(boolean enable);

        /**
         * 绘制参与列表的数据
         */
        void showCardList(CardList cardList);

        /**
         * 显示一条消息，这里显示消息子类可以自己实现替换，比如：Toast
         *
         * @param msg
         */
        void showMessage(String msg);

        void showError(Throwable throwable);

        void setHeaderView(View content);

        void showLoading();

        void setFooterView(View content);

        void hideLoadingMore();

        void showErrorState(boolean b, Throwable error);

        void setLoadListener(LoadListener loadListener);

        void scrollToTop();

        PageContext getPageContext();

        void releaseViews();
    }
}
