/*
 * Loads comments for tab index 3 with cursor paging. Each request sends a max_id, and the next
 * max_id from the server is kept in pageModel for the following load-more. setRequestParams starts
 * a FetchCommentsTask, whose background step builds a CommentListBuilder from the response. Its
 * main-thread step copies the cursor, total and root comment into shared state. Then
 * onLoadFinished merges items and notifies view2. Item clicks reach the listener only for items of
 * type 1.
 */
package com.sina.weibochaohua.feed.detail.comment.presenter;

import android.os.Bundle;
import android.view.View;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.network.Request;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.feed.detail.BaseDetailPresenter;
import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.model.CommentListBuilder;
import com.sina.weibochaohua.feed.detail.model.PagingCursor;
import com.sina.weibochaohua.feed.detail.model.RootCommentObject;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.Iterator;
import java.util.List;

@Deprecated
public class LegacyCommentPresenter extends BaseDetailPresenter<CommentItem> {
    private ExtendedAsyncTask loadTask;
    /**
     * Cursor for the next load-more. A max id of "0" marks the last page in isLastPage.
     */
    private PagingCursor pageModel = new PagingCursor();
    private DetailContract.OnItemClickListener<CommentItem> listener;
    /**
     * Replaced from the worker thread on each first load with the builder's filter item.
     */
    private CommentItem cachedComment;

    @Override
    public void setRequestParams(DetailContract.RequestHolder.RequestParams param) {
        super.setRequestParams(param);

        loadTask = new FetchCommentsTask(param);
        AsyncTaskManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
    }

    public boolean isCommentTab() {
        return view2.getCurrentTab() == 3;
    }

    @Override
    public void setLoadingMore(boolean mayInterruptIfRunning) {
        if (loadTask != null) {
            loadTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public boolean hasMore() {
        return isTaskRunning(loadTask);
    }

    @Override
    public List<CommentItem> getItems() {
        return items;
    }

    @Override
    public void setItems(List<CommentItem> result) {
        if (result != null && !result.isEmpty()) {
            if (items.isEmpty()) {
                items.addAll(result);
            } else {
                // The first skipCount entries are removed from the passed list, and the rest are
                // appended without the cmtid duplicate check that CommentPresenter.setItems
                // applies.
                if (pageInfo.getSkipCount() > 0) {
                    int skipCount = 0;
                    Iterator<CommentItem> it = result.iterator();
                    while (it.hasNext() && skipCount < pageInfo.getSkipCount()) {
                        it.next();
                        it.remove();
                        skipCount++;
                    }
                }
                items.addAll(result);
            }
        }
    }

    public void onDataChanged(Object obj) {

    }

    public void onLoadFinished(Object result, Throwable thr) {
        // A null result, or one of another type, skips merging, but view2 is still told below,
        // with the error.
        if (result instanceof CommentListBuilder) {
            CommentListBuilder commentList = (CommentListBuilder) result;
            onDataChanged(result);
            if (!commentList.getCommentViewDataList().isEmpty()) {
                // Page 0 or 1 replaces the list; later pages append through setItems.
                if (page <= 1) {
                    items.clear();
                    items.addAll(commentList.getCommentViewDataList());
                } else {
                    setItems(commentList.getCommentViewDataList());
                }
            } else {
                if (page == 1) {
                    items.clear();
                }

                // An empty later page steps the counter back, for example from 3 to 2.
                if (page > 1) {
                    setCurrentPage(--page);
                }
            }
        }

        // bind data
        view2.onTabLoaded(3, result, thr);
    }

    @Override
    public void bindItem(int position, View v, Status blog) {
        NullSafety.requireNonNull(blog);

        // A position past the end of items is ignored instead of throwing.
        if (items == null || items.size() <= position) {
            return;
        }

        CommentItem item = items.get(position);
        // Only type 1 forwards the click to the listener; other types do nothing.
        switch (item.getType()) {
            case 1:
                if (listener != null) {
                    listener.onItemClick(item, v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLastPage() {
        // True once the server returns "0" as the next max id.
        return pageModel.getMaxId().equals("0");
    }

    @Override
    public void setItemClickListener(DetailContract.OnItemClickListener<CommentItem> listener) {
        this.listener = listener;
    }

    /**
     * Passes a null context, view and parent presenter to the base class.
     */
    protected LegacyCommentPresenter() {
        super(null, null, null);
    }

    private class FetchCommentsTask extends ExtendedAsyncTask {
        private Throwable error;
        /**
         * maxId, totalNumber and maxIdType are read from the response on the worker thread.
         * deliverResult copies them into pageModel on the main thread.
         */
        private String maxId;
        private int totalNumber;
        private int maxIdType;

        private DetailContract.RequestHolder.RequestParams param;

        @Override
        protected Object doInBackground(Object[] os) {
            return fetchInBackground((Integer[]) os);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((CommentListBuilder) o);
        }

        public FetchCommentsTask(DetailContract.RequestHolder.RequestParams param) {
            this.param = param;
        }

        protected CommentListBuilder fetchInBackground(Integer... args) {
            CommentListBuilder c1;
            try {
                String path = "/comment/list";
                NetworkManager netWorkManager = AppBootstrap.getInstance().getService(NetworkManager.class);

                Bundle extras = new Bundle();	//需要传递的参数
                extras.putString("id", param.sourceId);

                extras.putString("anchor_id", param.getAnchorId());

                // loadType 1 starts from max_id "0" and marks a reload. loadType 2 continues from
                // the stored cursor. Any other type sends no max_id.
                if (param.loadType == 1) { //首次网络请求
                    extras.putString("max_id", "0");
                    extras.putString("is_reload", "1");
                } else if (param.loadType == 2) { //加载更多
                    extras.putString("max_id", pageModel.getMaxId());
                }
                // max_id_type is sent for every load type, taken from the last stored cursor.
                extras.putInt("max_id_type", pageModel.getMaxIdType());
                // since_id values come from the request's extras, and a missing value becomes an
                // empty string.
                extras.putString("since_id", NullSafety.nullToEmpty(param.extras.get("since_id")));
                extras.putString("since_id_type", NullSafety.nullToEmpty(param.extras.get("since_id_type")));
                extras.putString("fetch_level", "0");
                extras.putString("flow", "0");
                extras.putInt("count", 20);
                extras.putInt("page", 0);
                extras.putInt("is_append_blogs", 1);
                extras.putInt("is_mix", 1);
                extras.putInt("is_show_bulletin", parentPresenter.getIsShowBulletin());

                // Unlike CommentPresenter, the parameters go in the request body.
                RequestImpl requestParam = new RequestImpl.RequestBuilder((BaseActivity) activity)
                        .resetRequestType()
                        .setUrl("https://feed-api.example" + path)
                        .addBodyParams(extras)
                        .build();

                RootCommentObject rootCommentObject = netWorkManager.executeAs(requestParam, RootCommentObject.class);

                if (rootCommentObject != null) {
                    // The cursor and total are kept only for load types 1 and 2, while maxIdType
                    // is kept for every response.
                    if (param.loadType == 1 || param.loadType == 2) {
                        this.maxId = rootCommentObject.getMaxId();
                        this.totalNumber = rootCommentObject.getTotalNumber();
                    }

                    this.maxIdType = rootCommentObject.getMaxIdType();
                    c1 = new CommentListBuilder(rootCommentObject, parentPresenter.getIsShowBulletin(), true);

                    // Only a first load refreshes cachedComment.
                    if (param.loadType == 1) {
                        LegacyCommentPresenter.this.cachedComment = c1.getFilterItem();
                    }
                    c1.setLoadType(param.loadType);
                } else {
                    c1 = null;
                }
            } catch (Throwable e) {
                this.error = e;
                c1 = null;
            }
            return c1;
        }

        @Override
        protected void onCancelled() {
            if (isCommentTab()) {
                view2.onLoadFailed();
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        }

        protected void deliverResult(CommentListBuilder result) {
            // On success the root comment goes to the parent and total is replaced. pageModel's
            // cursor changes only for load types 1 and 2, so other load types keep the existing
            // cursor. onLoadFinished runs even on failure, and notifyError follows.
            if (result != null) {
                if (result.getRootComment() != null) {
                    parentPresenter.setRootComment(result.getRootComment());
                }
                total = result.getTotalNumber();

                if (param.loadType == 1 || param.loadType == 2) {
                    pageModel.setMaxId(maxId);
                    pageModel.setTotalNumber(totalNumber);
                }
                pageModel.setMaxIdType(maxIdType);
            }
            onLoadFinished(result, error);
            // 错误提示
            if (result == null) {
                notifyError(error, activity, false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, putting tab 3 into its loading state.
            view2.showTabLoading(3);
        }
    }
}
