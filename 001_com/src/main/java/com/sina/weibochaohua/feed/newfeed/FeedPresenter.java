/*
 * Presenter that ties a FeedView to a FeedModel. createView builds the FeedAdapter wrapped in a
 * HeaderFooterAdapter; loadFeed chooses the first load, and refresh and loadMore start later ones.
 * Three ResultCallback classes turn results into adapter and view updates: RefreshCallback and
 * LoadMoreCallback replace the model's current flow and the shown list, while FirstPageCallback
 * appends to them. A local like receiver is registered in onActivityCreated and removed in
 * onDestroyView. RefreshTimeStore records the last refresh under the key "feed_container_id".
 */
package com.sina.weibochaohua.feed.newfeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.newfeed.interfaces.FeedContract;
import com.sina.weibochaohua.feed.newfeed.refresh.RefreshTimeStore;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.contract.PageController;
import com.sina.weibochaohua.foundation.view.adapter.HeaderFooterAdapter;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.TopicListInfo;

import java.util.Date;
import java.util.List;

public class FeedPresenter implements FeedContract.Presenter {
    protected FeedContract.FeedView view;
    protected FeedContract.FeedModel dataRepository;
    protected PageContext context;
    private BroadcastReceiver likeReceiver;
    protected FeedAdapter feedAdapter;
    protected HeaderFooterAdapter wrappedAdapter;
    protected RefreshTimeStore dataCache;

    /**
     * The constructor registers this presenter with the view and creates its own FeedModel.
     * initCache runs from the constructor, so a subclass override runs before that subclass's own
     * field initializers.
     */
    public FeedPresenter(PageContext mContext, FeedContract.FeedView mView) {
        context = mContext;
        view = mView;
        view.setPresenter(this);
        dataRepository = new FeedModel(mContext);
        initCache();
    }

    protected void initCache() {
        dataCache = new RefreshTimeStore(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        likeReceiver = new LikeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_like_or_not");
        android.support.v4.content.LocalBroadcastManager.getInstance(context.getActivity()).registerReceiver(likeReceiver, intentFilter);

    }

    /**
     * Returns whether RefreshTimeStore reports a refresh as due for the feed key. When it does,
     * loadFeed requests fresh recommendations instead of reading stored data.
     */
    private boolean hasCachedFeed() {
        return dataCache.isRefreshDue("feed_container_id");
    }

    @Override
    public View createView(ViewGroup container) {
        View view = this.view.createView(container);
        feedAdapter = new FeedAdapter(context);
        feedAdapter.setOnItemClickListener(new FeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Status status) {
                DetailRouter.openDetail(context, status);
            }
        });
        wrappedAdapter = new HeaderFooterAdapter<>(feedAdapter);
        this.view.setLoadingListener(wrappedAdapter);
        this.view.showEmpty();
        return view;
    }

    @Override
    public void onDestroyView() {
        dataRepository.clearCache();
        android.support.v4.content.LocalBroadcastManager.getInstance(context.getActivity()).unregisterReceiver(likeReceiver);
    }

    @Override
    public void loadMore() {
        // Loads only while the view's load-more state is 0. onPageRefresh sets it back to 0.
        if (view.getLoadMoreState() == 0) {
            dataRepository.loadFirstPage(new FirstPageCallback());
        }

    }

    @Override
    public void refresh() {
        dataRepository.loadRecommend(new RefreshCallback());
    }

    public void onPageRefresh(boolean refreshGroup, Bundle disposableBundle) {
        // The load-more state is reset on every call, but a refresh starts only when refreshGroup
        // is true.
        view.setLoadMoreState(0);
        if (refreshGroup) {
            view.startRefresh();
            refresh();
        }
    }

    public PageController getPageListener() {
        return listener;
    }

    /**
     * If a refresh is due, recommendations are loaded. Otherwise stored data is read, but only
     * when the model holds no statuses; if that read fails, LoadMoreCallback falls back to
     * recommendations. The topic list is loaded only when LoginUtils.isTypeTwoAccount returns
     * true.
     */
    public void loadFeed() {
        if (hasCachedFeed()) {
            dataRepository.loadRecommend(new RefreshCallback());
        } else if (dataRepository.getStatusList() == null || dataRepository.getStatusList().size() <= 0) {
            dataRepository.loadNextPage(new LoadMoreCallback());
        }
        if (LoginUtils.isTypeTwoAccount()) {
            dataRepository.loadTopicList(new TopicCallback());
        }
        if (view != null && view instanceof FeedView) {
            ((FeedView) view).checkDraftNotify();
        }
    }

    /**
     * Only restoreState does any work, forwarding to onPageRefresh. The other methods are empty or
     * report false.
     */
    public PageController listener = new PageController() {

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void loadData(ResultCallback<Object> callBack) {

        }

        @Override
        public void restoreState(boolean active, Bundle data) {
            onPageRefresh(active, data);
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    };

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public BaseContext getBaseContext() {
        return null;
    }

    @Override
    public void onPagerResume() {
        StatusBarHelper.getInstance().update(context.getActivity(), true);
    }

    @Override
    public void onPagerPause() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void bindLifecycle(android.arch.lifecycle.LifecycleOwner owner) {

    }

    /**
     * Applies a like change broadcast to the matching item view if the view can find one. The
     * missing-extra defaults are: not liked, and a count of 0.
     */
    private class LikeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_like_or_not".equals(action)) {
                String mblogId = intent.getStringExtra("query_key_mblog_id");
                boolean likeOrNot = intent.getBooleanExtra("query_key_like_or_not", false);
                int attitudeCount = intent.getIntExtra("query_key_attitude_count", 0);
                final MBlogListItemView itemView = view.findBlogListItemView(mblogId);
                if (itemView != null) {
                    final MBlogListItemView.ItemData itemData = itemView.getItemData();
                    if (itemData != null) {
                        Status status = itemData.getStatus();
                        // Example: liked true with a count of 5 sets attitudes_status to 1 and
                        // attitudes_count to 5, then redraws the item's buttons.
                        status.setAttitudes_status(likeOrNot ? 1 : 0);
                        status.setAttitudes_count(attitudeCount);
                        itemView.setButtonsData(itemData);
                    }
                }
            }
        }
    }

    /**
     * Appends a page to the model, then gives the adapter the model's whole cached list, so pages
     * add up; 20 shown plus 10 new gives 30. An empty page leaves the list unchanged, a null
     * result goes to onError, and every path ends the loading state with handleResult(0).
     */
    protected class FirstPageCallback implements ResultCallback<FeedFlowStruct> {

        public FirstPageCallback() {
        }

        @Override
        public void onStart() {
            view.handleResult(1);
        }

        @Override
        public void onSuccess(final FeedFlowStruct result) {
            if (result == null) {
                onError(null);
                return;
            }
            dataRepository.appendStatuses(result);
            List<Status> dataArray = result.statuses;
            if (dataArray != null && dataArray.size() > 0) {
                feedAdapter.setItems(dataRepository.getStatusList());
                wrappedAdapter.notifyDataSetChanged();
            }
            view.handleResult(0);
        }

        @Override
        public void onError(Throwable e) {
            view.handleResult(0);
        }

        @Override
        public void onCancel() {
            view.handleResult(0);
        }
    }

    /**
     * Passes the topic list to view.showMessage; errors and cancellations are ignored.
     */
    protected class TopicCallback implements ResultCallback<TopicListInfo> {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final TopicListInfo result) {
            view.showMessage(result);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * A non-empty result replaces the current flow and the shown list, and ends the loading state.
     * A null or empty result goes to onError, which shows the pull-down hint and still updates the
     * last refresh time.
     */
    protected class RefreshCallback implements ResultCallback<FeedFlowStruct> {

        public RefreshCallback() {
        }

        @Override
        public void onStart() {
            view.handleResult(1);
        }

        @Override
        public void onSuccess(final FeedFlowStruct result) {
            if (result == null) {
                onError(null);
                return;
            }
            List<Status> dataArray = result.statuses;
            if (dataArray != null && dataArray.size() > 0) {
                // Order matters: setCurrentFlow makes this result the current flow, then resetCachedStatuses
                // resets cachedStatuses to a copy of its statuses, so later pages append to this
                // page.
                dataRepository.setCurrentFlow(result);
                dataRepository.resetCachedStatuses(result);
                // The adapter gets the result's own statuses, while the model keeps its separate
                // copy in cachedStatuses for later appends.
                feedAdapter.setItems(dataArray);
                wrappedAdapter.notifyDataSetChanged();
                view.handleResult(0);
                view.hideLoading();
                view.showMessage(result);
                view.setLastRefreshTime(new Date());

                // executed on a background thread
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The refresh time is written only after saveFlow returns, whether it
                        // returned true or false.
                        dataRepository.saveFlow(result);
                        dataCache.saveRefreshTime("feed_container_id");
                    }
                }.start();
            } else {
                onError(null);
            }
        }

        @Override
        public void onError(Throwable e) {
            view.handleResult(0, CommonUtils.getAppContext().getString(R.string.pull_down_to_refresh));
            view.hideLoading();
            view.setLastRefreshTime(new Date());
        }

        @Override
        public void onCancel() {
            view.handleResult(0);
            view.hideLoading();
        }
    }

    /**
     * On success this behaves like RefreshCallback, except that it does not hide loading, set the
     * refresh time or persist anything. A null or empty result goes to onError, which starts a
     * recommendation refresh through RefreshCallback.
     */
    protected class LoadMoreCallback implements ResultCallback<FeedFlowStruct> {

        public LoadMoreCallback() {
        }

        @Override
        public void onStart() {
            view.handleResult(1);
        }

        @Override
        public void onSuccess(final FeedFlowStruct result) {
            if (result == null) {
                onError(null);
                return;
            }
            List<Status> dataArray = result.statuses;
            if (dataArray != null && dataArray.size() > 0) {
                dataRepository.setCurrentFlow(result);
                dataRepository.resetCachedStatuses(result);
                feedAdapter.setItems(dataArray);
                wrappedAdapter.notifyDataSetChanged();
                view.handleResult(0);
                view.showMessage(result);
            } else {
                onError(null);
            }
        }

        @Override
        public void onError(Throwable e) {
            dataRepository.loadRecommend(new RefreshCallback());
        }

        @Override
        public void onCancel() {
            view.handleResult(0);
        }
    }
}
