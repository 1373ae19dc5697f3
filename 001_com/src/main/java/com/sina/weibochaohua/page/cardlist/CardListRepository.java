/*
 * Runs card-list network loads on background tasks, keeps the paging position and passes outcomes
 * on to page callbacks. Only one task is tracked, in runningTask. A new load starts only when that
 * task is not RUNNING, and the PagedCallback or ResetCallback wrapper clears it when the task
 * succeeds, fails or is cancelled. Paging uses page numbers until a response carries a since id.
 * setSinceId then switches pagingMode, and loadNextPage sends since_id instead of page. Fetching
 * is delegated to a CardListDataSource, by default the CardListRepository of the repository
 * subpackage.
 */
package com.sina.weibochaohua.page.cardlist;

import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.Callback;
import com.sina.weibochaohua.page.callback.CallbackDispatcher;
import com.sina.weibochaohua.page.callback.CallbackTask;
import com.sina.weibochaohua.page.callback.SimpleCallbackTask;
import com.sina.weibochaohua.sdk.utils.Constants;

public class CardListRepository {
    /**
     * 0 means numbered pages and 1 means since-id paging; only setSinceId changes it.
     */
    private int pagingMode = 0;

    /**
     * The last task started; while it is RUNNING, new load requests return it instead of starting
     * another.
     */
    private ExtendedAsyncTask runningTask;

    private AppContext context;
    private CardListContract.CardListDataSource delegate;
    private String containerId;
    /**
     * Divisor in calculatePageCount, so it must not be 0; handleResult replaces it with a positive
     * page size reported by a response.
     */
    private int pageSize = Constants.PAGE_SIZE_MINI;
    /**
     * Index of the last page that loaded successfully; PagedCallback sets it from its page index
     * only on success.
     */
    private int currentPage = 1;
    /**
     * Changed only through setTotalPages; until then it is 0, and in numbered mode hasMore is
     * false.
     */
    private int totalPages;
    private String sinceId;
    private String mark;

    private final static String TAG = "cardlist-model";

    public CardListRepository(AppContext context) {
        this(context, new com.sina.weibochaohua.page.cardlist.repository.CardListRepository());
    }

    public CardListRepository(AppContext context, CardListContract.CardListDataSource delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setPageSize(int countPerPage) {
        this.pageSize = countPerPage;
    }

    public void setTotalPages(int count) {
        this.totalPages = count;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void cancel() {
        if (runningTask != null) {
            runningTask.cancel(true);
        }
    }

    public boolean hasMore() {
        // 当前为数字分页模式, 分页加载逻辑为 [1, 2, 3, ...]
        if (pagingMode == 0) {
            // With totalPages 3, this is true while currentPage is 1 or 2 and false once page 3
            // has loaded.
            return totalPages > currentPage;
        }
        // sinceID 分页模式
        else if (!TextUtils.isEmpty(sinceId) && !sinceId.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * Fetches by container id on a HIGH_IO task, and ResetCallback clears runningTask before
     * posting the result to the main thread. If a task is already running, that task is returned
     * and this callback is never called.
     */
    public ExtendedAsyncTask fetchContainer(final Callback<CardList> callback) {
        if (runningTask == null || runningTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            runningTask = new CardListFetchTask.ContainerFetchTask(delegate, containerId, new ResetCallback(callback));
            AsyncTaskManager.getInstance().execute(runningTask, AsyncUtils.Business.HIGH_IO);
        }
        return runningTask;
    }

    /**
     * Null lists are ignored; others go to the data source to be saved.
     */
    public void dispatchCardList(CardList cardList) {
        if (cardList != null) {
            delegate.saveCardList(cardList);
        }
    }

    /**
     * 请求数据
     */
    public ExtendedAsyncTask loadFirstPage(RequestImpl.RequestBuilder builder, final PageLoadCallback<CardList> netCallback) {
        // While a task is RUNNING this returns that task, and netCallback is never attached to it.
        if (runningTask == null || runningTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            // With no builder from the caller, a default request to the discovery endpoint with
            // host code 1007 is built.
            if (builder == null) {
                builder = new RequestImpl.RequestBuilder(new FallbackPageContext(context))
                        .resetRequestType()
                        .setHostCode(1007)
                        .setUrl("https://cards.example/cardlist/discovery");
            }
            builder.addParam("containerid", containerId);
            // The first page is always 1; currentPage only takes this value once the load
            // succeeds.
            final int sessionPageIndex = 1;
            builder.addParam("page", sessionPageIndex);
            prepareBuilder(builder);
            // First-page loads pass task type 1 and next-page loads pass 2.
            runningTask = new CardListFetchTask(delegate, builder, 1, new PagedCallback(sessionPageIndex, netCallback));
            AsyncTaskManager.getInstance().execute(runningTask, AsyncUtils.Business.LOW_IO);
        }

        return runningTask;
    }

    private void prepareBuilder(RequestImpl.RequestBuilder builder) {
    }

    /**
     * 异步请求次页数据
     */
    public ExtendedAsyncTask loadNextPage(RequestImpl.RequestBuilder builder, final PageLoadCallback<CardList> callback) {
        if (runningTask == null || runningTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            // With nothing left, this returns the previous task without starting one; that task
            // may be null, and the callback is not called.
            if (!hasMore()) {
                return runningTask;
            }
            if (builder == null) {
                builder = new RequestImpl.RequestBuilder(new FallbackPageContext(context))
                        .resetRequestType()
                        .setHostCode(1007)
                        .setUrl("https://cards.example/cardlist");
            }
            builder.addParam("containerid", containerId);
            // Example: after page 2 has loaded, currentPage is 2 and this request is for page 3.
            final int sessionPageIndex = currentPage + 1;
            // A known since id replaces the page parameter, but the page index is still recorded
            // so that currentPage advances on success.
            if (TextUtils.isEmpty(sinceId)) {
                builder.addParam("page", sessionPageIndex);
            } else {
                builder.addParam("since_id", sinceId);
            }


            runningTask = new CardListFetchTask(delegate, builder, 2, new PagedCallback(sessionPageIndex, callback));
            AsyncTaskManager.getInstance().execute(runningTask, AsyncUtils.Business.LOW_IO);
        }

        return runningTask;
    }

    /**
     * A null or empty id selects numbered paging (0); anything else selects since-id paging (1),
     * including "0", which hasMore then treats as the end.
     */
    public void setSinceId(String sinceIdCurrent) {
        sinceId = sinceIdCurrent;
        if (TextUtils.isEmpty(sinceId)) {
            pagingMode = 0;
        } else {
            pagingMode = 1;
        }
    }

    public int calculatePageCount(CardList cardList) {
        // Ceiling division: a total of 45 with pageSize 20 gives 2 + 1 = 3 pages, and a total of
        // 40 gives exactly 2.
        return cardList.getTotal() / pageSize + ((cardList.getTotal() % pageSize == 0) ? 0 : 1);
    }

    private void handleResult(PageLoadCallback<CardList> callback, CardList cardList) {
        // Cleared before the user callback runs, so that callback can start the next load at once.
        runningTask = null;

        // Only a positive page size from the response is adopted; a zero or missing one keeps the
        // previous size.
        if (cardList != null && cardList.getInfo() != null && cardList.getInfo().getPageSize() > 0) {
            setPageSize(cardList.getInfo().getPageSize());
        }

        CallbackDispatcher.notifySuccess(callback, cardList);
    }

    private void handleError(PageLoadCallback<CardList> callback, Throwable w) {
        runningTask = null;
        CallbackDispatcher.notifyError(callback, w);
    }

    private void handleCancel(PageLoadCallback<CardList> callback) {
        runningTask = null;
        CallbackDispatcher.deliverCancel(callback);
    }

    /**
     * Background fetch for paged loads. The result goes to onCacheLoaded from the worker thread,
     * then through CallbackTask.onPostExecute to onSuccess if it is non-null or to onError if it
     * is null.
     */
    private static class CardListFetchTask extends CallbackTask<CardList> {
        private CardListContract.CardListDataSource delegate;
        private RequestImpl.RequestBuilder builder;
        private int taskType;

        @Override
        protected CardList doInBackground(Object[] objects) {
            return runFetch(objects);
        }

        CardListFetchTask(CardListContract.CardListDataSource delegate, RequestImpl.RequestBuilder builder, int taskType, PageLoadCallback<CardList> callback) {
            super(callback);
            this.delegate = delegate;
            this.builder = builder;
            this.taskType = taskType;
        }

        protected CardList runFetch(Object... arg0) {
            CardList taskCardList = null;
            // Without a logged-in user no request is made, and the null result reaches onError
            // with a null throwable.
            if (LoginUtils.getCurrentUser() != null) {
                try {
                    taskCardList = delegate.fetchCardList(builder);
                } catch (WeiboParseException | WeiboApiException | WeiboIOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    // Kept so that onPostExecute can pass it to onError, since the result stays
                    // null.
                    setError(e);
                }
            } else {
                Log.e(TAG, "login user is null");
            }
            // Called on the background thread, so PagedCallback.onCacheLoaded and the user's
            // onCacheLoaded run there too, possibly with null.
            deliverResult(taskCardList);
            return taskCardList;
        }

        /**
         * Although nested here, it extends SimpleCallbackTask, so its result goes to a plain
         * Callback. It makes no login check and catches no exception from fetchCardListById.
         */
        private static class ContainerFetchTask extends SimpleCallbackTask<CardList> {
            private CardListContract.CardListDataSource delegate;
            private String containerId;

            @Override
            protected CardList doInBackground(Object[] objects) {
                return runFetch(objects);
            }

            public ContainerFetchTask(CardListContract.CardListDataSource delegate, String containerId, Callback<CardList> callback) {
                super(callback);
                this.delegate = delegate;
                this.containerId = containerId;
            }

            protected CardList runFetch(Object... arg0) {
                CardList result = delegate.fetchCardListById(containerId);
                return result;
            }
        }
    }

    /**
     * Wraps the user's callback together with this request's page index. On success it updates the
     * paging state, and on success, error or cancel it clears runningTask before forwarding.
     */
    private class PagedCallback implements PageLoadCallback<CardList> {
        private PageLoadCallback<CardList> userCallback;
        private int pageIndex;

        PagedCallback(int pageIndex, PageLoadCallback<CardList> callback) {
            this.pageIndex = pageIndex;
            this.userCallback = callback;
        }

        @Override
        public void onCacheLoaded(CardList cardList) {
            // Early data passes straight through and touches neither the paging state nor
            // runningTask.
            forwardResult(cardList);
        }

        @Override
        public void onSuccess(CardList cardList) {
            onPageLoaded(cardList);
        }

        @Override
        public void onError(Throwable throwable) {
            handleError(userCallback, throwable);
        }

        public void onPageLoaded(CardList cardList) {
            // Paging moves only on success: if a page-3 request fails, currentPage stays 2 and the
            // next loadNextPage asks for page 3 again.
            currentPage = pageIndex;
            // A response with no since id switches paging back to page numbers.
            setSinceId(cardList.getSinceId());
            handleResult(userCallback, cardList);
        }

        @Override
        public void onStart() {
            // CallbackDispatcher.deliverCancel signals cancellation through onStart, so it is
            // handled as a cancel here.
            handleCancel(userCallback);
        }

        public void forwardResult(CardList data) {
            CallbackDispatcher.notifyData(userCallback, data);
        }
    }

    /**
     * Clears runningTask before passing on a container fetch's result or cancel. The result
     * reaches the user only after a second post to the main thread, because SimpleCallbackTask has
     * already posted once.
     */
    private class ResetCallback implements Callback<CardList> {
        private Callback<CardList> userCallback;

        ResetCallback(Callback<CardList> callback) {
            userCallback = callback;
        }

        @Override
        public void onResult(CardList cardList) {
            runningTask = null;
            CallbackDispatcher.postResult(userCallback, cardList);
        }

        @Override
        public void onCancel() {
            runningTask = null;
            CallbackDispatcher.notifyCancel(userCallback);
        }
    }
}
