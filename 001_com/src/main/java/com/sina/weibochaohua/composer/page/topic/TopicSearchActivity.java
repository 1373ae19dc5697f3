/*
 * Lets the user pick a topic, either from a suggestion list or by keyword search, and returns it
 * to the caller as an activity result. On create it shows a loading state and runs a
 * TopicSuggestTask. The result is kept in topics and shown capped at 20 rows. Typing cancels any
 * pending or running TopicSearchTask, and a changed trimmed keyword starts a new one. Both task
 * callbacks post onto a main-looper Handler, where code 0 shows the list, 1 shows "nothing here"
 * and 2 shows "something wrong". onDestroy clears and nulls the handler, so results that arrive
 * later are dropped.
 */
package com.sina.weibochaohua.composer.page.topic;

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
import com.sina.weibochaohua.composer.page.callback.TopicSearchCallback;
import com.sina.weibochaohua.composer.page.task.TopicSearchTask;
import com.sina.weibochaohua.composer.page.task.TopicSuggestTask;
import com.sina.weibochaohua.composer.page.topic.bean.TopicInfo;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.view.SearchBarInfo;
import com.sina.weibochaohua.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,TextWatcher,TopicAdapter.OnTopicClickListener,SearchBarView.OnSearchInteractionListener {
    SearchBarView searchBar;
    RecyclerView recyclerView;
    ProgressFrameLayout progressLayout;
    LinearLayoutManager layoutManager;
    TopicAdapter adapter;
    /**
     * The suggestion list from loadLocalTopics, kept so onStatusChanged can restore it after a
     * search.
     */
    private List<TopicInfo> topics;
    /**
     * Last trimmed text that was searched; it starts as null.
     */
    private String keyword;
    /**
     * Read from the launching intent and sent back unchanged in the result intent.
     */
    private boolean showSoftKeyboard;
    private TopicSearchTask searchTask;
    private TopicSuggestTask localTask;
    /**
     * Null once the activity is destroyed; callbacks check this before posting.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        // Created before any task starts so that callbacks always find a handler while the
        // activity is alive.
        handler = new Handler(getMainLooper());
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Must run before showLoading, which uses progressLayout assigned in initViews.
        initViews();
        readIntentExtras();
        showLoading();
        loadLocalTopics();
    }

    void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to false when the extra is absent.
            showSoftKeyboard = extras.getBoolean("softkeyboard", false);
        }
    }

    void initViews() {
        searchBar = (SearchBarView) findViewById(R.id.search_toolbar);
        SearchBarInfo info = new SearchBarInfo(getResources().getDrawable(R.drawable.searchbar_textfield_topic_icon3x),getString(R.string.search_topic_hint),SearchBarView.STATUS.EDIT);
        searchBar.setStatus(SearchBarView.STATUS.EDIT,info);
        searchBar.setOnSearchInteractionListener(this);
        ((EditText) searchBar.findViewById(R.id.search_text_edit)).addTextChangedListener(this);
        progressLayout = (ProgressFrameLayout)findViewById(R.id.ly_progress);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        adapter = new TopicAdapter(this);
        adapter.setOnTopicClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null)
        {
            // A null token removes every pending callback and message. Nulling the field makes
            // later task results skip posting.
            handler.removeCallbacksAndMessages((Object)null);
            handler = null;
        }
    }

    @Override
    public String getPageId() {
        return "30000278";
    }

    @Override
    public void onRefresh() {
        // Search results are delivered via the handler, but this wrapper still moves the search
        // start onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchTopics();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Before each edit, a search that has not finished is cancelled and its reference dropped.
        // A finished task is left alone.
        if (searchTask != null &&
                (searchTask.getStatus() == ExtendedAsyncTask.Status.RUNNING || searchTask.getStatus() == ExtendedAsyncTask.Status.PENDING))
        {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Comparing trimmed text avoids repeating a search: after "abc", typing "abc " trims to
        // "abc" and does nothing. Because keyword starts null, the first edit always searches,
        // even when the text is empty.
        if (!editable.toString().trim().equals(keyword))
        {
            keyword = editable.toString().trim();
            searchTopics();
        }
    }

    /**
     * Runs TopicSuggestTask. On success the list is shown capped at 20 and kept in topics; on no
     * result or error the adapter is emptied and an error view shown.
     */
    void loadLocalTopics() {
        localTask = new TopicSuggestTask(this, new TopicSearchCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onResult(final int errorcode, final List<TopicInfo> searchResult) {
                // A null handler means the activity was destroyed, so the result is discarded.
                if (handler != null)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any code other than 0, 1 or 2 changes nothing, leaving the loading
                            // state on screen.
                            if (errorcode == 0)
                            {
                                progressLayout.setVisibility(View.GONE);
                                progressLayout.showContent();
                                //显示topic并保留
                                topics = searchResult;
                                // true caps the displayed suggestions at the first 20.
                                adapter.setTopics(searchResult,true);
                            }
                            else if (errorcode == 1)
                            {
                                //没结果
                                adapter.setTopics(new ArrayList<TopicInfo>(),true);
                                // The adapter is emptied before the error view appears, so no
                                // stale suggestions sit beneath it.
                                showError(getString(R.string.nothing_here));
                            }
                            else if (errorcode == 2)
                            {
                                //出错
                                adapter.setTopics(new ArrayList<TopicInfo>(),true);
                                showError(getString(R.string.something_wrong));
                            }
                        }
                    });
                }
            }
        });
        // Started after the callback is built, so any result has a callback to go to.
        AsyncTaskManager.getInstance().execute(localTask);
    }

    /**
     * Searches with the current keyword. The previous task reference is overwritten here;
     * cancellation only happens in beforeTextChanged.
     */
    void searchTopics() {
        searchTask = new TopicSearchTask(this,keyword, new TopicSearchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(final int errorcode, final List<TopicInfo> searchResult) {
                if (handler != null)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorcode == 0)
                            {
                                // Search results are shown in full (needLimit false). Unlike
                                // loadLocalTopics, the no-result and error branches leave the
                                // adapter's list unchanged under the error view.
                                progressLayout.setVisibility(View.GONE);
                                progressLayout.showContent();
                                //显示搜索后的topic
                                adapter.setTopics(searchResult,false);
                            }
                            else if (errorcode == 1)
                            {
                                //没结果
                                showError(getString(R.string.nothing_here));
                            }
                            else if (errorcode == 2)
                            {
                                //出错
                                showError(getString(R.string.something_wrong));
                            }
                        }
                    });
                }
            }
        });
        AsyncTaskManager.getInstance().execute(searchTask);
    }

    /**
     * The retry button always calls searchTopics with the current keyword, including when the
     * error came from the suggestion load.
     */
    private  void showError(String str)
    {
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showError(R.drawable.anomaly_icon_logo,str,
                "",getString(R.string.retry),new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        searchTopics();
                    }
                });
    }
    /**
     * Shows the spinner. Content appears again only when a callback returns code 0, or when
     * onStatusChanged has saved topics to show.
     */
    public void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        progressLayout.showLoading();
    }

    @Override
    public void onTopicClick(TopicInfo topicInfo) {
        // Taps on a null topic or one with empty send_content do nothing, and the activity stays
        // open.
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.send_content))
        {
            Intent result = new Intent();
            result.putExtra("title", topicInfo.title);
            result.putExtra("content", topicInfo.send_content);
            result.putExtra("containerid", topicInfo.containerid);
            // Returns the caller's keyboard flag so it can decide whether to reopen the keyboard.
            result.putExtra("softkeyboard", showSoftKeyboard);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onSearch(String s) {
        // Empty submissions are ignored. Otherwise the search runs at once and the bar switches to
        // its DONE state.
        if (!android.text.TextUtils.isEmpty(s)) {
            keyword = s.toString();
            searchTopics();
            SearchBarInfo info = new SearchBarInfo(getResources().getDrawable(R.drawable.searchbar_textfield_topic_icon3x),getString(R.string.search_topic_hint),SearchBarView.STATUS.DONE);
            searchBar.setStatus(SearchBarView.STATUS.DONE,info);
        }
    }

    @Override
    public void onStatusChanged(SearchBarView.STATUS status) {
        // Whatever status is passed in, the bar goes back to EDIT and the saved suggestions are
        // shown again, capped at 20. With no saved suggestions, "nothing here" appears instead.
        SearchBarInfo info = new SearchBarInfo(getResources().getDrawable(R.drawable.searchbar_textfield_topic_icon3x),getString(R.string.search_topic_hint), SearchBarView.STATUS.EDIT);
        searchBar.setStatus(SearchBarView.STATUS.EDIT,info);
        if (topics != null && topics.size() > 0)
        {
            progressLayout.setVisibility(View.GONE);
            progressLayout.showContent();
            adapter.setTopics(topics,true);
        }
        else
        {
            adapter.setTopics(new ArrayList<TopicInfo>(),true);
            showError(getString(R.string.nothing_here));
        }
    }
}
