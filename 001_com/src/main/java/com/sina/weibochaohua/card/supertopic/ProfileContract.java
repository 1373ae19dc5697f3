/*
 * Declares the two roles of a profile card list: the view shows loading, lists, errors and load
 * state and passes refresh and load-more gestures back through ViewEventListener, while the
 * presenter adds mark, reset, first-load and initial-data calls to the card loader.
 */
package com.sina.weibochaohua.card.supertopic;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.model.CardList;

public class ProfileContract {
    public interface ProfileView {
        void showLoading();

        void showCardList(CardList cardList);

        void setUserInfo(JsonUserInfo userInfo);

        void setHeaderHeight(int headStableHeight);

        void setFooterHeight(int bottomHeight);

        void onRefreshStart();

        void setPresenterListener(ViewEventListener listener);

        void showError(Throwable error);

        void onRefreshEnd();

        void setHasMore(boolean hasMore);

        void resetList();

        void showLoadState(boolean success, Throwable e);

        /**
         * ProfilePresenter maps onRefresh to refresh and onLoadMore to fetching the next page.
         */
        public interface ViewEventListener{
            void onRefresh();
            void onLoadMore();
        }
    }

    public interface PresenterContract extends FragmentListeners.CardLoader{
        void applyMark(String mark);

        void reset();

        void loadIfEmpty();

        void setCardList(CardList cardList);

        /**
         * ProfilePresenter answers this from its data manager's hasData().
         */
        boolean hasMore();
    }
}
