/*
 * Supplies the search screen's widgets: a search bar, a recycler view and a progress layout that
 * covers the list for its loading, message and retry states. getView inflates the layout and
 * stores the three widgets, so it must run before any other method that uses them. The presenter
 * then drives every state change through the show methods.
 */
package com.sina.weibochaohua.contact.search;

import android.text.TextWatcher;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout;
import com.sina.weibochaohua.contact.R;
import com.sina.weibochaohua.contact.search.core.ContactSearchContract;
import com.sina.weibochaohua.contact.search.core.ContactSearchController;
import com.sina.weibochaohua.view.SearchBarView;

public class ContactSearchViewImpl implements ContactSearchContract.View2 {
    private ContactSearchController context;
    private ContactSearchContract.Presenter presenter;


    private SearchBarView searchBar;
    private RecyclerView recyclerView;
    private ProgressFrameLayout progressLayout;

    @Override
    public void setPresenter(ContactSearchContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public ContactSearchViewImpl(ContactSearchController context) {
        this.context = context;
    }

    public void bindPresenter(ContactSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        // Each call inflates a new layout and replaces the stored widget references; the search
        // bar starts in EDIT status.
        View view = LayoutInflater.from(context.getActivity()).inflate(R.layout.activity_contact_search, null);
        searchBar = (SearchBarView) view.findViewById(R.id.search_toolbar);
        searchBar.setStatus(SearchBarView.STATUS.EDIT, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context.getActivity()));
        progressLayout = (ProgressFrameLayout) view.findViewById(R.id.ly_progress);
        return view;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showEmptyView() {
        // Loading state: the progress layout is shown with its spinner over the list.
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading();
    }

    @Override
    public void showContent() {
        // Hiding the progress layout exposes the recycler view beneath it.
        progressLayout.setVisibility(View.GONE);
        progressLayout.showContent();
    }

    @Override
    public void showKeyword(String keyOrMsg) {
        progressLayout.setVisibility(View.VISIBLE);
        // The error state carries both the error message and the nothing-found message. Its retry
        // button calls the presenter's onRefresh, so a presenter must be bound before the button
        // is clicked.
        progressLayout.showError(R.drawable.anomaly_icon_logo, keyOrMsg, "", context.getActivity().getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRefresh();

            }
        });
    }

    @Override
    public void setSearchBarListener(SearchBarView.OnSearchInteractionListener onSearchInteractionListener) {
        // The cast needs the listener to also be a TextWatcher, as ContactSearchPresenter is; any
        // other listener type throws ClassCastException here.
        searchBar.setOnSearchInteractionListener(onSearchInteractionListener);
        // the presenter also watches the typed text
        ((EditText) searchBar.findViewById(R.id.search_text_edit)).addTextChangedListener((TextWatcher) onSearchInteractionListener);
    }

    @Override
    public void setSearchBarStatus(SearchBarView.STATUS status) {
        searchBar.setStatus(status, null);
    }

    @Override
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public boolean isSearchEmpty() {
        return false;
    }
}
