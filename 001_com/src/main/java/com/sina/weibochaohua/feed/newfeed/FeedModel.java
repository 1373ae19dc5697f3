/*
 * Starts background loads for the home feed and keeps the feed flow that is currently shown. Each
 * kind of load has its own task field: starting a load cancels a still-running task of that kind
 * and submits a new one to AsyncTaskManager on the LOW_IO lane, and the caller's callback receives
 * the result directly. currentFlow, set through setCurrentFlow, is the shared state: loadFirstPage
 * reads its sinceId, appendStatuses extends its cachedStatuses and moves sinceId forward, and
 * getStatusList exposes those statuses. saveFlow persists a flow for the logged-in user, and
 * clearCache cancels every running task.
 */
package com.sina.weibochaohua.feed.newfeed;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.newfeed.interfaces.FeedContract;
import com.sina.weibochaohua.feed.newfeed.param.FeedLoadParam;
import com.sina.weibochaohua.feed.newfeed.refresh.FlowStructRepository;
import com.sina.weibochaohua.feed.newfeed.task.FeedFlowLoadTask;
import com.sina.weibochaohua.feed.newfeed.task.HomeTimelineTask;
import com.sina.weibochaohua.feed.newfeed.task.TopicListLoadTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.sdk.db.StatusCache;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.TopicListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * model层
 */

public class FeedModel implements FeedContract.FeedModel {

    private PageContext context;
    private FeedFlowStruct currentFlow;
    /**
     * Timeline task started by loadFirstPage, with load type 2 and the stored sinceId.
     */
    private HomeTimelineTask loadMoreTask;
    /**
     * Timeline task started by loadRecommend, with load type 1 and no sinceId.
     */
    private HomeTimelineTask refreshTask;
    private TopicListLoadTask topicTask;

    /**
     * Started by loadNextPage; unlike the timeline tasks, it is built without a FeedLoadParam.
     */
    private FeedFlowLoadTask cacheTask;

    public FeedModel(PageContext mContext) {
        context = mContext;
    }

    @Override
    public void loadFirstPage(ResultCallback<FeedFlowStruct> callBack) {
        // Does nothing until a flow has been stored by setCurrentFlow, because the request needs its
        // sinceId. In that case the callback is never invoked.
        if (currentFlow != null) {
            if (loadMoreTask != null && loadMoreTask.isRunning()) {
                loadMoreTask.cancel(true);
            }
            FeedLoadParam feedLoadParam = new FeedLoadParam();
            feedLoadParam.loadType = 2;
            feedLoadParam.sinceId = currentFlow.sinceId;
            loadMoreTask = new HomeTimelineTask(context, callBack, feedLoadParam);
            AsyncTaskManager.getInstance().execute(loadMoreTask, AsyncUtils.Business.LOW_IO);
        }
    }

    @Override
    public void loadNextPage(ResultCallback<FeedFlowStruct> callBack) {
        if (cacheTask != null && cacheTask.isRunning()) {
            cacheTask.cancel(true);
        }
        cacheTask = new FeedFlowLoadTask(context, callBack);
        AsyncTaskManager.getInstance().execute(cacheTask, AsyncUtils.Business.LOW_IO);

    }

    @Override
    public void loadTopicList(ResultCallback<TopicListInfo> callBack) {
        if (topicTask != null && topicTask.isRunning()) {
            topicTask.cancel(true);
        }
        topicTask = new TopicListLoadTask(context, callBack);
        AsyncTaskManager.getInstance().execute(topicTask, AsyncUtils.Business.LOW_IO);
    }

    @Override
    public void loadRecommend(ResultCallback<FeedFlowStruct> callBack) {
        if (refreshTask != null && refreshTask.isRunning()) {
            refreshTask.cancel(true);
        }
        FeedLoadParam feedLoadParam = new FeedLoadParam();
        feedLoadParam.loadType = 1;
        refreshTask = new HomeTimelineTask(context, callBack, feedLoadParam);
        AsyncTaskManager.getInstance().execute(refreshTask, AsyncUtils.Business.LOW_IO);

    }

    @Override
    public void setCurrentFlow(FeedFlowStruct status) {
        currentFlow = status;
    }

    /**
     * The argument is only checked for null. The copy is taken from currentFlow, so callers first
     * make the same object current with setCurrentFlow.
     */
    @Override
    public void resetCachedStatuses(FeedFlowStruct status) {
        if (currentFlow != null && status != null) {
            // cachedStatuses is reset to a copy of the
            // current statuses. It throws if currentFlow.statuses is null.
            currentFlow.cachedStatuses = new ArrayList<>(currentFlow.statuses);
        }
    }

    /**
     * add status to list
     */
    @Override
    public void appendStatuses(FeedFlowStruct status) {
        if (status != null) {
            if (currentFlow != null) {
                // sinceId moves forward even when the page is empty, so the next loadFirstPage
                // continues from the newest response. Example: with 20 cached statuses, a page of
                // 10 gives 30 in arrival order.
                currentFlow.sinceId = status.sinceId;
                List<Status> dataArray = status.statuses;
                if (dataArray != null && dataArray.size() > 0) {
                    if (currentFlow.cachedStatuses == null) {
                        currentFlow.cachedStatuses = new ArrayList<>();
                    }
                    currentFlow.cachedStatuses.addAll(dataArray);
                }
            }
        }
    }

    /**
     * This persists the flow and replaces the user's status cache. It returns
     * false with no user, no statuses, or when any storage step throws.
     */
    @Override
    public boolean saveFlow(FeedFlowStruct status) {
        User user = LoginUtils.getCurrentUser();
        if (user != null && status != null) {
            List<Status> dataArray = status.statuses;
            if (dataArray != null && dataArray.size() > 0) {
                try {
                    FlowStructRepository.getInstance(user).saveFlowStruct(status);
                    // The cache is cleared before saving, so afterwards it holds only this flow's
                    // statuses. If saveStatuses throws after the clear, the method returns false
                    // and the cache stays empty.
                    StatusCache.getInstance(user).clear();
                    StatusCache.getInstance(user).saveStatuses(dataArray);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public List<Status> getStatusList() {
        // With no flow this returns a new empty list. Otherwise it returns
        // currentFlow.cachedStatuses itself, which may be null and which later appends change in
        // place.
        return currentFlow == null ? new ArrayList<Status>() : currentFlow.cachedStatuses;
    }

    @Override
    public void clearCache() {
        if (loadMoreTask != null && loadMoreTask.isRunning()) {
            loadMoreTask.cancel(true);
        }
        if (refreshTask != null && refreshTask.isRunning()) {
            refreshTask.cancel(true);
        }
        if (cacheTask != null && cacheTask.isRunning()) {
            cacheTask.cancel(true);
        }
        if (topicTask != null && topicTask.isRunning()) {
            topicTask.cancel(true);
        }
    }

}
