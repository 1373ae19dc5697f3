/*
 * Drives a contact picker: with no keyword it lists recent contacts, and as the user types it runs
 * a network search for the keyword, then returns the chosen contact to the calling activity.
 * Text-watcher and search-bar events set the key field and call searchContacts, which asks the
 * model to schedule a task. Each loading, result, error and cancel callback is posted through the
 * main-thread handler before it touches the view or adapter. Recent results are cached in the
 * contact data source, so switching the search bar back to edit can show them again without
 * reloading. Once onDestroyView clears the handler, later callbacks are dropped.
 */
package com.sina.weibochaohua.contact.search;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.KeyboardUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.contact.ContactPresenter;
import com.sina.weibochaohua.contact.R;
import com.sina.weibochaohua.contact.adapter.ContactListAdapter;
import com.sina.weibochaohua.contact.core.ContactContext;
import com.sina.weibochaohua.contact.core.ContactContract;
import com.sina.weibochaohua.contact.model.ContactItem;
import com.sina.weibochaohua.contact.model.ContactsStruct;
import com.sina.weibochaohua.contact.search.core.ContactSearchContract;
import com.sina.weibochaohua.contact.search.core.ContactSearchController;
import com.sina.weibochaohua.contact.search.task.SearchContactNetTask;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchPresenter implements ContactSearchContract.Presenter,
        SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, ContactListAdapter.OnUserClickListener,
        SearchBarView.OnSearchInteractionListener {

    private ContactSearchController context;
    private ContactSearchContract.View2 view;
    private Handler handler = null;

    private ContactSearchContract.Model searchTaskManager;
    private ContactContract.ContactDataSource recentContacts;
    private ContactListAdapter adapter;
    /**
     * Keyword of the latest search; while null or empty, a refresh reloads recent contacts instead
     * of searching.
     */
    private String key;

    private LifecycleOwner owner;

    public ContactSearchPresenter(ContactContext recentContext,
                                  ContactSearchController context, ContactSearchContract.View2 view) {
        this.context = context;
        this.view = view;
        searchTaskManager = new SearchTaskManagerImpl(this.context);
        recentContacts = new ContactPresenter(recentContext);
        adapter = new ContactListAdapter(this.context.getActivity());
        adapter.setOnUserClickListener(this);
        // UI work from the result callbacks is posted to the main looper, whatever thread they run
        // on; the handler is nulled on destroy, and every callback checks for that.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts with recent contacts, since no keyword has been entered yet.
        loadRecentContacts();
    }

    @Override
    public View createView(ViewGroup container) {

        // getView inflates the layout first, so the recycler view and search bar exist before the
        // adapter and listeners are attached.
        View rootView = view.getView();
        view.getRecyclerView().setAdapter(adapter);
        view.setSearchBarListener(this);
        view.setRefreshListener(this);
        return rootView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        KeyboardUtils.hideKeyboard(context.getActivity());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        onDestroyView();
    }


    @Override
    public void onDestroyView() {
        searchTaskManager.cancelSearch();
        if (handler != null) {
            // Removing queued runnables and nulling the handler stops pending result posts from
            // reaching the view after teardown; the null checks in each callback rely on this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public BaseContext getBaseContext() {
        return context;
    }

    @Override
    public void onSaveState(Bundle outState) {

    }



    @Override
    public void onRefresh() {
        onPullRefresh();
    }


    /**
     * Fetches recent contacts from the contact data source. A non-empty result goes both into the
     * adapter and back into the data source through setContacts, which is what onStatusChanged
     * later reads.
     */
    public void loadRecentContacts() {
        recentContacts.search(new ResultCallback<ContactsStruct>() {


            @Override
            public void onStart() {

                // Shows the progress layout in its loading state until a result arrives.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showEmptyView();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final ContactsStruct result) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // showContent hides the progress layout first; showEmpty then makes it
                            // visible again with the nothing-found message, so a null or empty
                            // result ends on that message.
                            view.showContent();
                            if (result == null) {
                                showEmpty();
                                return;
                            }
                            List<ContactItem> cards = result.users;
                            if (cards == null || cards.size() == 0) {
                                showEmpty();
                                return;
                            }
                            // Caching the list in the data source lets onStatusChanged show it
                            // again without another request.
                            ContactSearchPresenter.this.recentContacts.setContacts(cards);
                            adapter.setContacts(cards);
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the list and shows the error message; its retry button goes
                            // through onRefresh, which picks recent contacts or a search depending
                            // on key.
                            adapter.setContacts(new ArrayList<ContactItem>());
                            view.showKeyword(context.getActivity().getString(R.string.something_wrong));
                        }
                    });

                }
            }

            @Override
            public void onCancel() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setContacts(new ArrayList<ContactItem>());
                            view.showKeyword(context.getActivity().getString(R.string.something_wrong));
                        }
                    });

                }
            }
        });

    }


    /**
     * Empties the list and shows the nothing-found message over it.
     */
    private void showEmpty() {
        adapter.setContacts(new ArrayList<ContactItem>());
        view.showKeyword(context.getActivity().getString(R.string.search_nothing));
        if (view.isSearchEmpty()) {
            view.setLoading(false);
        }
    }

    /**
     * Retry and pull-refresh both land here: with key null or empty, for example before any
     * typing, recent contacts reload; otherwise the current key is searched again.
     */
    public void onPullRefresh() {
        if (TextUtils.isEmpty(key)) {
            loadRecentContacts();
        } else {
            searchContacts();
        }
    }

    /**
     * The model ignores this call while an earlier task is still pending or running, so this
     * callback is only used when a new task is actually scheduled.
     */
    private void searchContacts() {
        searchTaskManager.search(key, new ResultCallback<ContactsStruct>() {
            @Override
            public void onSuccess(final ContactsStruct result) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result and an empty user list both go to showNoResult, which
                            // clears rows left from the previous keyword.
                            if (result == null) {
                                showNoResult();
                                return;
                            }
                            List<ContactItem> cards = result.users;
                            if (cards == null || cards.size() == 0) {
                                showNoResult();
                                return;
                            }

                            // Hiding the progress layout before filling the adapter reveals the
                            // list under it.
                            view.showContent();
                            adapter.setContacts(cards);
                            if (view.isSearchEmpty()) {
                                view.setLoading(false);
                            }
                        }

                        private void showNoResult() {
                            adapter.setContacts(new ArrayList<ContactItem>());
                            view.showKeyword(context.getActivity().getString(R.string.search_nothing));
                            if (view.isSearchEmpty()) {
                                view.setLoading(false);
                            }
                        }
                    });

                }
            }

            @Override
            public void onStart() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showEmptyView();
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setContacts(new ArrayList<ContactItem>());
                            view.showKeyword(context.getActivity().getString(R.string.something_wrong));
                            if (view.isSearchEmpty()) {
                                view.setLoading(false);
                            }
                        }
                    });

                }
            }

            @Override
            public void onCancel() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A cancelled search leaves the list and the progress layout as they
                            // were; only the loading flag may be reset.
                            if (view.isSearchEmpty()) {
                                view.setLoading(false);
                            }
                        }
                    });

                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Drop a search that is still pending or running before the keyword changes.
        SearchContactNetTask searchContactNetTask = searchTaskManager.getSearchTask();
        if (searchContactNetTask != null) {
            ExtendedAsyncTask.Status status = searchContactNetTask.getStatus();
            // The model only schedules a new search when its stored task is null or finished, so
            // clearing the reference lets the next keyword start right away.
            if (status == ExtendedAsyncTask.Status.RUNNING || status == ExtendedAsyncTask.Status.PENDING) {
                searchContactNetTask.cancel(true);
                searchTaskManager.setSearchTask(null);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches only when the text is non-empty and its trimmed form differs from key: with key
        // "ab", typing "ab " trims to "ab" and sends no request. Otherwise, including when the
        // field is cleared, the progress layout is hidden and the current list stays.
        if (s.length() != 0 && !s.toString().trim().equals(key)) {
            key = s.toString().trim();
            searchContacts();
        } else {
            view.showContent();

        }
    }

    @Override
    public void bindLifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }




    @Override
    public void onUserClick(JsonUserInfo userInfo) {
        // The result extra is "@", the screen name and a space; for screen name "abc" the caller
        // receives "@abc ".
        String screenName = userInfo.getScreenName();

        Intent data = new Intent();
        data.putExtra("contact", "@" + screenName + " ");
        Activity activity = context.getActivity();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onSearch(String s) {
        // Unlike afterTextChanged, the submitted text is stored untrimmed and searched even when
        // it equals key; the bar then switches to DONE.
        if (!TextUtils.isEmpty(s)) {
            key = s.toString();
            searchContacts();
            view.setSearchBarStatus(SearchBarView.STATUS.DONE);
        }
    }

    @Override
    public void onStatusChanged(SearchBarView.STATUS newStatus) {
        // The new status is not read: the bar is forced back to EDIT, and the recent contacts
        // cached by loadRecentContacts are shown, or the nothing-found message if none are cached.
        view.setSearchBarStatus(SearchBarView.STATUS.EDIT);
        view.showContent();
        List<ContactItem> cards = recentContacts.getContacts();
        if (cards == null || cards.size() == 0) {
            showEmpty();
        } else {
            adapter.setContacts(cards);
        }
    }
}
