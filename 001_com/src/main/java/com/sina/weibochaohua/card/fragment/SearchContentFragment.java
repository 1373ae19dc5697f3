/*
 * Search screen: a search bar and a list of past searches sit over a child card list that stays
 * hidden until a search runs. Each search replaces the child with a new card list for the search
 * API path, records the keyword in the history adapter and puts the bar in its done state. When
 * the bar reports done, the screen switches to editing, hides the results and shows the history
 * again. A starting query may come from the hosting activity's intent.
 */
package com.sina.weibochaohua.card.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.weibo.wcfc.util.FragmentUtils;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.card.SearchActivity;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.page.cardlist.DefaultCardListFragment;
import com.sina.weibochaohua.sdk.BaseFragment;
import com.sina.weibochaohua.view.SearchBarView;

import java.lang.ref.WeakReference;

/**
 * Search（搜索模块）搜索内容
 */
public class SearchContentFragment extends BaseFragment implements PageBaseFragment.OutputResultListener,
        SearchHistoryAdapter.OnItemInvokeListener, SearchBarView.OnSearchInteractionListener {
    /**
     * Set from outside through setContext and passed on to every card list built here.
     */
    private PageContext context;
    /**
     * 搜索框以及显示搜索历史数据的list
     */
    private SearchBarView searchBar;
    private ListView historyList;
    /**
     * 当历史list个数为0时候,隐藏列表以及删除记录按钮
     */
    private LinearLayout historyLayout;

    private ImageView deleteAllButton;
    /**
     * 历史list的数据adapter
     */
    private SearchHistoryAdapter historyAdapter;

    private DefaultCardListFragment cardListFragment = null;
    private WeakReference<DefaultCardListFragment> cardListRef = null;
    //外部传入的搜索词
    private String query;


    public void setContext(PageContext context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the views used by onSearch already exist
        // when the starting query is searched.
        if (getActivity() != null) {
            // The host must be a SearchActivity; with any other activity this cast fails.
            Intent intent = ((SearchActivity) getActivity()).getIntent();
            Uri searchUri = intent.getData();
            // With a data URI, the query is its "q" parameter even when that is absent; the
            // "searchHint" extra is read only when there is no URI. A null query starts no search.
            if (searchUri != null) {
                query = searchUri.getQueryParameter("q");
            } else {
                query = intent.getStringExtra("searchHint");
            }

            if (query != null) {
                onSearch(query);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_content_ly, container, false);

        int statuBar = StatusBarHelper.getInstance().getStatusBarHeight(getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statuBar, view.getPaddingRight(), view.getPaddingBottom());
        initViews(view);
        initCardList(savedInstanceState);
        return view;
    }

    private void initViews(View view) {
        historyList = (ListView) view.findViewById(R.id.list_search_history);
        searchBar = (SearchBarView) view.findViewById(R.id.search_toolbar);
        searchBar.setOnSearchInteractionListener(this);

        historyLayout = (LinearLayout) view.findViewById(R.id.search_history_layout);
        historyLayout.setVisibility(View.VISIBLE);
        //设置搜索历史list的显示
        historyAdapter = new SearchHistoryAdapter(getActivity(), this);
        historyList.setAdapter(historyAdapter);

        // The bar starts in edit mode with the history visible, waiting for input.
        searchBar.setStatus(SearchBarView.STATUS.EDIT, null);
        deleteAllButton = (ImageView) view.findViewById(R.id.delete_all_search_history);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all history also hides the history block.
                historyAdapter.clearHistory();
                historyLayout.setVisibility(View.GONE);
            }
        });


    }

    private void initCardList(Bundle savedInstanceState) {
        // After a restore, a card list already in the container is reused; otherwise a list with
        // null arguments is created.
        Fragment restored = savedInstanceState == null ? null
                : getChildFragmentManager().findFragmentById(R.id.search_cardlist_fragment_container);
        if (restored instanceof DefaultCardListFragment) {
            cardListFragment = (DefaultCardListFragment) restored;
        } else {
            cardListFragment = DefaultCardListFragment.newInstance((Bundle) null);
        }
        cardListFragment.setContext(context);
        // Only a fresh start adds the list, because a restored list is already in the child
        // manager.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getChildFragmentManager(), cardListFragment, R.id.search_cardlist_fragment_container, true);
        }
        // The list is hidden right away so the history shows first; showCardList later replaces
        // it.
        getChildFragmentManager().beginTransaction().hide(cardListFragment).commit();
    }


    private void showCardList(String content) {
        String containerid = "100803_-_topic";
        FragmentManager manager = getChildFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("container_id", containerid);
        bundle.putString("params", content);
        bundle.putString("apipath", "/cardlist/search");

        // Every search builds a new list fragment instead of reloading the old one. The field and
        // the weak reference both move to it, so later hide calls act on the latest list.
        cardListFragment = DefaultCardListFragment.newInstance(bundle);
        cardListFragment.setContext(context);
        cardListFragment.setResultListener(this);
        cardListRef = new WeakReference<>(cardListFragment);

        FragmentUtils.replaceFragment(manager, cardListFragment, R.id.search_cardlist_fragment_container, false);
    }

    @Override
    public void onSearch(String search) {
        // History item taps and the starting query also reach this method, so all three paths
        // update the results, history and bar in the same way.
        showCardList(search);
        historyAdapter.addHistory(search);
        historyLayout.setVisibility(View.GONE);
        searchBar.setSearchContentData(search);
        searchBar.setStatus(SearchBarView.STATUS.DONE, null);
    }


    @Override
    public void onStatusChanged(SearchBarView.STATUS status) {
        // Only a done status triggers anything; going back to edit hides the current results
        // behind the history again.
        if (status == SearchBarView.STATUS.DONE) {
            searchBar.setStatus(SearchBarView.STATUS.EDIT, null);
            getChildFragmentManager().beginTransaction().hide(cardListFragment).commit();
            historyLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onHistoryItemSelected(String keyword) {
        onSearch(keyword);
    }

    @Override
    public void onHistoryCountChanged(int count) {
        // For example, a count of 0 hides the history block and a count of 3 shows it.
        if (count <= 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(CardList cardList) {
    }
}
