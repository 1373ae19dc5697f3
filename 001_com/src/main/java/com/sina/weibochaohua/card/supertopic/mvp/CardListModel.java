/*
 * Fetches a card list for one container over the network on a background task and reports the
 * outcome through a wrapped PageLoadCallback. The setters must supply the container id, context
 * and optional extra parameter before loadCardList is called, because the task reads these fields
 * when it runs. At most one load runs at a time: loadTask holds it, and the completion, error,
 * start and cancel paths set it back to null so the next call can start a fresh task.
 */
package com.sina.weibochaohua.card.supertopic.mvp;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.CallbackDispatcher;
import com.sina.weibochaohua.page.callback.CallbackTask;

public class CardListModel implements CardListContract.Model {
    private String containerId;
    private int coverWidth;
    private String tabType;
    private PageContext context;
    /**
     * The task in flight, or the last one started; the dispatch helpers, applyResult and
     * onCancelled reset it to null.
     */
    private ExtendedAsyncTask loadTask;
    private String extParams;

    @Override
    public void setContext(PageContext context) {
        this.context = context;
    }

    @Override
    public void setContainerId(String mContainerId) {
        this.containerId = mContainerId;
    }

    @Override
    public void cancelLoad() {
        // The field is not cleared here; onCancelled in LoadTask is where a cancelled task resets
        // it.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void setTabType(String mTabType) {
        this.tabType = mTabType;
    }

    @Override
    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    @Override
    public ExtendedAsyncTask loadCardList(boolean only_head, PageLoadCallback<CardList> callback) {
        // A call made while a task is RUNNING starts nothing and returns that task, so the new
        // callback is never notified; for example, a refresh followed at once by loadHeader leaves
        // the header-only request unsent.
        if (loadTask == null || loadTask.getStatus() != ExtendedAsyncTask.Status.RUNNING) {
            if (!TextUtils.isEmpty(containerId)) {
                loadTask = new LoadTask(only_head, new ModelCallback(callback));
                AsyncTaskManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
            } else {
                // An empty or null container id fails at once on the caller's thread, and the
                // method then returns whatever loadTask already held, possibly null.
                CallbackDispatcher.notifyError(callback, new IllegalArgumentException("container id is Empty"));
            }
        }
        return loadTask;
    }

    @Override
    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    /**
     * Non-static so that the cache, error and start paths can clear the model's loadTask before
     * notifying the wrapped callback.
     */
    private class ModelCallback implements PageLoadCallback<CardList> {

        private PageLoadCallback<CardList> callback;

        ModelCallback(PageLoadCallback<CardList> callback) {
            this.callback = callback;
        }

        @Override
        public void onCacheLoaded(CardList data) {
            handleResult(data);
        }

        public void handleResult(CardList data) {
            dispatchResult(this.callback, data);
        }

        @Override
        public void onError(Throwable e) {
            dispatchError(this.callback, e);
        }

        @Override
        public void onStart() {
            dispatchEmpty(this.callback);
        }

        @Override
        public void onSuccess(CardList data) {
            handleCached(data);
        }

        public void handleCached(CardList data) {
            CallbackDispatcher.notifyData(this.callback, data);
        }
    }

    private void dispatchResult(PageLoadCallback<CardList> callback, CardList data) {
        loadTask = null;
        CallbackDispatcher.notifySuccess(callback, data);
    }

    private void dispatchError(PageLoadCallback<CardList> callback, Throwable e) {
        loadTask = null;
        CallbackDispatcher.notifyError(callback, e);
    }

    private void dispatchEmpty(PageLoadCallback<CardList> callback) {
        loadTask = null;
        CallbackDispatcher.deliverCancel(callback);
    }

    private class LoadTask extends CallbackTask<CardList> {
        private boolean onlyHead;

        public LoadTask(boolean only_head, PageLoadCallback<CardList> loadCallback) {
            super(loadCallback);
            this.onlyHead = only_head;
        }

        @Override
        protected CardList doInBackground(Object[] params) {
            return requestCardList(params);
        }

        protected CardList requestCardList(Object... params) {
            CardList result = null;
            // Host code 1007 and the URL pick the endpoint; containerid is always sent, extparam
            // only when non-empty, and only_head=1 only for header requests.
            RequestImpl.RequestBuilder builder = new RequestImpl.RequestBuilder(context)
                    .resetRequestType()
                    .setHostCode(1007)
                    .setUrl("https://cards.example/cardlist/main");
            builder.addParam("containerid", containerId);
            if (!TextUtils.isEmpty(extParams)) {
                builder.addParam("extparam", extParams);
            }
            if (this.onlyHead) {
                builder.addParam("only_head", 1);
            }

            try {
                // Runs synchronously on the background thread; any Throwable, whether from the
                // network call or from parsing the body into CardList, goes to setError and the
                // task yields null.
                Response resp = AppBootstrap.getInstance().getService(NetworkManager.class).execute(builder.build());
                String message = resp.getBody();
                result = new CardList(message);
                if (this.onlyHead) {
                    result.setDataType(1);
                }
                deliverResult(result);
            } catch (Throwable e) {
                setError(e);
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(CardList result) {
            applyResult(result);
        }

        protected void applyResult(CardList result) {
            // Cleared before the superclass delivers the result, so a load requested from inside
            // the callback passes the null check in loadCardList instead of being blocked by this
            // task.
            loadTask = null;
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task also frees the slot, so cancelLoad followed by loadCardList can
            // start a new request.
            loadTask = null;
            super.onCancelled();
        }
    }
}
