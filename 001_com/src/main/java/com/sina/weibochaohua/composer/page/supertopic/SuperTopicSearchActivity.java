/*
 * Lets the user pick a super topic. On creation it shows a loading view and starts
 * SuperTopicSuggestTask. Typing in the search bar or submitting a query stores the trimmed keyword
 * and starts SuperTopicSearchTask. Both tasks report through SuperTopicSearchCallback, and each
 * result is posted to the main thread through handler before it touches the adapter or the
 * progress view. The suggested list is cached in searchResults and shown again whenever the search
 * bar reports a status change. Tapping a topic with send content returns its title and url_struct
 * content to the caller and closes the screen.
 */
package com.sina.weibochaohua.composer.page.supertopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.KeyboardUtils;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.callback.SuperTopicSearchCallback;
import com.sina.weibochaohua.composer.page.supertopic.bean.SuperTopicInfo;
import com.sina.weibochaohua.composer.page.task.SuperTopicSearchTask;
import com.sina.weibochaohua.composer.page.task.SuperTopicSuggestTask;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.view.SearchBarInfo;
import com.sina.weibochaohua.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

public class SuperTopicSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, SuperTopicAdapter.SuperTopicClickListener, SearchBarView.OnSearchInteractionListener {
    RecyclerView recyclerView;
    ProgressFrameLayout progressLayout;
    SearchBarView searchBar;
    LinearLayoutManager layoutManager;
    SuperTopicAdapter adapter;
    SuperTopicSearchTask searchTask;
    private List<SuperTopicInfo> searchResults;
    private String keyword;
    private SuperTopicSuggestTask loadTask;
    /**
     * Posts task results to the main thread; it is set to null in onDestroy, so results that
     * arrive later are dropped.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);

        handler = new Handler(getMainLooper());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Order matters: initSearchBar finds progressLayout, which showLoading uses, and the
        // handler must exist before any task can report.
        initSearchBar();
        showLoading();
        loadSuperTopics();
    }

    void initSearchBar() {
        searchBar = (SearchBarView) findViewById(R.id.search_toolbar);
        searchBar.setStatus(SearchBarView.STATUS.EDIT,
                new SearchBarInfo(getResources().getDrawable(R.drawable.super_red),
                        getString(R.string.search_supertopic_hint), SearchBarView.STATUS.EDIT));
        // The bar reports submits and status changes to this activity, and the edit field reports
        // each text change.
        searchBar.setOnSearchInteractionListener(this);
        ((EditText) searchBar.findViewById(R.id.search_text_edit)).addTextChangedListener(this);

        progressLayout = (ProgressFrameLayout) findViewById(R.id.ly_progress);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        adapter = new SuperTopicAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getPageId() {
        return "30000279";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Removes every pending posted result.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRefresh() {
        // Runs a search with the current keyword on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchTopics();
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any pending or running search is cancelled before the text changes, and its reference is
        // dropped so a fresh search can replace it.
        if (null != searchTask && (searchTask.getStatus() == ExtendedAsyncTask.Status.RUNNING || searchTask.getStatus() == ExtendedAsyncTask.Status.PENDING)) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Searches only when the trimmed text differs from the last keyword; e.g. typing a
        // trailing space after "abc" leaves the keyword "abc" and starts no search.
        if (!editable.toString().trim().equals(keyword)) {
            keyword = editable.toString().trim();
            searchTopics();
        }
    }

    /**
     * Loads the suggested topics shown before any query. Error code 0 shows and caches them, 1
     * shows the empty message and 2 the failure message; any other code leaves the loading view
     * up.
     */
    void loadSuperTopics() {
        loadTask = new SuperTopicSuggestTask(this, new SuperTopicSearchCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(final int errorCode, final List<SuperTopicInfo> searchResult) {
                // A null handler means the screen has been destroyed, so the result is dropped.
                if (null != handler) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode == 0) {
                                progressLayout.setVisibility(View.GONE);
                                progressLayout.showContent();
                                // Kept so onStatusChanged can restore the suggestions after a
                                // search.
                                searchResults = searchResult;
                                adapter.setItems(searchResult);
                            } else if (errorCode == 1) {
                                showMessage(getString(R.string.nothing_here));
                            } else if (errorCode == 2) {
                                showMessage(getString(R.string.something_wrong));
                            }
                        }
                    });
                }
            }
        });
        AsyncTaskManager.getInstance().execute(loadTask);
    }

    /**
     * Searches with whatever keyword holds now; results are shown but not cached, so
     * onStatusChanged brings back the suggestions.
     */
    void searchTopics() {
        searchTask = new SuperTopicSearchTask(this, keyword, new SuperTopicSearchCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(final int errorCode, final List<SuperTopicInfo> searchResult) {
                if (null != handler) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (errorCode == 0) {
                                progressLayout.setVisibility(View.GONE);
                                progressLayout.showContent();
                                adapter.setItems(searchResult);
                            } else if (errorCode == 1) {
                                // The list is emptied before the message so that no earlier rows
                                // remain.
                                adapter.setItems(new ArrayList<SuperTopicInfo>());
                                showMessage(getString(R.string.nothing_here));

                            } else if (errorCode == 2) {
                                adapter.setItems(new ArrayList<SuperTopicInfo>());
                                showMessage(getString(R.string.something_wrong));
                            }

                        }
                    });
                }

            }
        });
        AsyncTaskManager.getInstance().execute(searchTask);
    }

    /**
     * Shows an error view whose retry button always runs searchTopics with the current keyword,
     * also when it was the suggestion load that failed.
     */
    private void showMessage(String title) {

        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(R.drawable.anomaly_icon_logo, title, "", getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTopics();
            }
        });
    }

    public void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading();
    }

    @Override
    public void onItemClick(SuperTopicInfo topicInfo) {
        // Only topics with non-empty send_content can be picked; the caller gets RESULT_OK with
        // "title" and "content" extras.
        if(null!=topicInfo && !TextUtils.isEmpty(topicInfo.send_content)){
            Intent intent=new Intent();
            intent.putExtra("title",topicInfo.title);
            intent.putExtra("content",topicInfo.url_struct.content);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onSearch(String content) {
        // Empty submissions are ignored; otherwise the query becomes the keyword, a search starts,
        // and the bar switches to its done state.
        if (!TextUtils.isEmpty(content)) {
            keyword = content.toString();
            searchTopics();
            searchBar.setStatus(SearchBarView.STATUS.DONE, new
                    SearchBarInfo(getResources().getDrawable(R.drawable.super_red),
                    getString(R.string.search_supertopic_hint), SearchBarView.STATUS.DONE));
        }
    }

    @Override
    public void onStatusChanged(SearchBarView.STATUS status) {

        // Any status report puts the bar back in edit mode and shows the cached suggestions again,
        // or the empty message if none were loaded.
        searchBar.setStatus(SearchBarView.STATUS.EDIT, new
                SearchBarInfo(getResources().getDrawable(R.drawable.super_red),
                getString(R.string.search_supertopic_hint), SearchBarView.STATUS.EDIT));

        if (null != searchResults && searchResults.size() > 0) {
            progressLayout.setVisibility(View.GONE);
            progressLayout.showContent();
            adapter.setItems(searchResults);
        } else {
            adapter.setItems(new ArrayList<SuperTopicInfo>());
            showMessage(getString(R.string.nothing_here));
        }
    }
}
