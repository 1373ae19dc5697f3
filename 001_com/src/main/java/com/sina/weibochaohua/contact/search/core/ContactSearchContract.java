/*
 * Declares the contact-search screen's contract as three nested roles: a passive view, a presenter
 * and a model. The view exposes its search bar, refresh listener, recycler list and its loading,
 * empty and content states. The presenter adds only a refresh hook to the lifecycle presenter. The
 * model holds a SearchContactNetTask, runs a keyword search that reports a ContactsStruct through
 * a ResultCallback, and can cancel it.
 */
package com.sina.weibochaohua.contact.search.core;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.contact.search.task.SearchContactNetTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContract;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibochaohua.view.SearchBarView;

public interface ContactSearchContract extends BaseContract {
    interface View2 extends PresenterView<Presenter> {

        android.view.View getView();

        void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

        void setSearchBarStatus(SearchBarView.STATUS status);


        void setSearchBarListener(SearchBarView.OnSearchInteractionListener listener);

        void showKeyword(String keyword);

        void setLoading(boolean loading);

        RecyclerView getRecyclerView();

        void showEmptyView();

        void showContent();

        boolean isSearchEmpty();
    }

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {
        void onRefresh();

    }

    interface Model {
        SearchContactNetTask getSearchTask();

        void setSearchTask(SearchContactNetTask searchTask);

        /**
         * The search returns nothing directly; its result arrives later through the callback.
         */
        void search(String keyword, ResultCallback<ContactsStruct> callback);

        void cancelSearch();

    }
}
