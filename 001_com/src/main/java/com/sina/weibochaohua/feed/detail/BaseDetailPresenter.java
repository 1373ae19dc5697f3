/*
 * Base for tab presenters on the detail page that keeps the list's paging state and connects the
 * tab to its parent presenter. The constructor stores the activity and view, wraps the parent in a
 * WeakPresenterProxy and takes the parent's completion listener as its own. Paging combines the
 * page from the request params, the total from setTotal and a fixed page size of 20 in
 * getPageCount and isLastPage. isLoading compares the loaded items with the count held in
 * pageInfo.
 */
package com.sina.weibochaohua.feed.detail;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibochaohua.feed.detail.helper.WeakPresenterProxy;
import com.sina.weibochaohua.feed.model.HotEntranceInfo;
import com.sina.weibochaohua.feed.model.RelatedEntranceInfo;

import java.util.ArrayList;
import java.util.List;

import static com.sina.weibochaohua.foundation.utils.NullSafety.requireNonNull;

public abstract class BaseDetailPresenter<T> implements DetailContract.DetailListView<T> {
    protected DetailContract.TabDetailView view2;//关联的View，负责视图操作
    protected DetailWeiboContract.DetailPresenterContract.ErrorHandler errorHandler;
    protected Activity activity;
    protected DetailWeiboContract.DetailPresenterContract.SimpleListener completeListener;
    protected DetailContract.DetailContentView parentPresenter;
    protected int page, total;
    protected final HotEntranceInfo pageInfo = new HotEntranceInfo();
    protected final RelatedEntranceInfo listModel = new RelatedEntranceInfo();
    protected final List<T> items = new ArrayList<>();

    public BaseDetailPresenter(Context context, DetailContract.TabDetailView view, DetailContract.DetailContentView p) {
        // The context must be an Activity; any other Context fails this cast.
        this.activity = (Activity) requireNonNull(context);
        this.view2 = requireNonNull(view);
        // Calls to the parent go through the proxy object rather than the parent itself, including
        // the listener lookup just below.
        this.parentPresenter = (DetailContract.DetailContentView)
                new WeakPresenterProxy<>().createProxy(requireNonNull(p));
        // The tab reports completion to the parent's listener.
        setActionListener(parentPresenter.getCompleteListener());
    }

    public void setActionListener(DetailWeiboContract.DetailPresenterContract.SimpleListener handler) {
        this.completeListener = handler;
    }

    public void setItemClickListener(DetailContract.OnItemClickListener<T> listener) {

    }

    /**
     * The context argument is not used, and when no error handler has been assigned the error is
     * dropped silently.
     */
    protected void notifyError(Throwable thr, Context context, boolean isOption) {
        if (errorHandler != null) {
            errorHandler.handleError(thr, isOption);
        }
    }

    /**
     * Only RUNNING counts, so a pending or finished task reports false, as does null.
     */
    protected boolean isTaskRunning(ExtendedAsyncTask task) {
        return (task != null && task.getStatus() == ExtendedAsyncTask.Status.RUNNING);
    }

    @Override
    public void setRequestParams(DetailContract.RequestHolder.RequestParams param) {
        requireNonNull(param);
        page = param.page;
    }

    @Override
    public int getPage() {
        return page;
    }

    public void setCurrentPage(int page) {
        this.page = page;
    }

    @Override
    public HotEntranceInfo getHotEntranceInfo() {
        return pageInfo;
    }

    @Override
    public RelatedEntranceInfo getRelatedEntranceInfo() {
        return listModel;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTotal(int total) {
        // Negative totals are stored as 0, which keeps getPageCount from going negative.
        this.total = total<0 ? 0 : total;
    }

    public int getPageCount(){
        // Ceiling division by a page size of 20: a total of 45 gives 2 + 1 = 3 pages, 40 gives
        // exactly 2, and 0 gives 0.
        return total / 20 + ((total%20 == 0) ? 0 : 1);
    }

    @Override
    public boolean isLastPage() {
        // With a total of 0 the page count is 0, so any page from 0 up counts as the last page.
        return getPage() >= getPageCount();
    }

    @Override
    public boolean isLoading() {
        // True only when more items are held than pageInfo's count and that count is positive; an
        // empty list or a zero count gives false.
        return !items.isEmpty() && items.size() > pageInfo.getCount() && pageInfo.getCount() > 0;
    }
}
