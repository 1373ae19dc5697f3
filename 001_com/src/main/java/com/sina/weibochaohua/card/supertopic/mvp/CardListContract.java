/*
 * Declares the pieces of a card-list load. A Presenter drives a Model that fetches the list. The
 * Presenter then hands the header to a HeaderView and the whole list to a LoadListener.
 */
package com.sina.weibochaohua.card.supertopic.mvp;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.page.PageLoadCallback;

public interface CardListContract {

    interface LoadListener {
        void onSuccess(CardList data, boolean is_cache);

        void onError(Throwable e);
    }

    interface HeaderView {
        void showHeader(CardListHeader data, boolean is_cache);
    }

    interface Presenter {
        void cancel();

        void setListener(LoadListener loadListener);

        void refresh();

        void loadHeader();
    }

    interface Model {
        /**
         * When only_head is true, only the header part is requested; the returned task is the one
         * that cancelLoad acts on.
         */
        ExtendedAsyncTask loadCardList(boolean only_head, PageLoadCallback<CardList> callback);

        void cancelLoad();

        void setCoverWidth(int coverWidth);

        void setContext(PageContext context);

        void setContainerId(String mContainerId);

        void setTabType(String mTabType);

        void setExtParams(String extParams);
    }
}
