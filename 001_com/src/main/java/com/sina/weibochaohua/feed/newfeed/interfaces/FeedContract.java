/*
 * Declares the three roles of a paged feed screen as nested interfaces: a presenter that refreshes
 * and loads more, a view bound to that presenter through PresenterView, and a model that fetches
 * FeedFlowStruct pages and keeps a Status list. Only signatures are declared here, so nothing in
 * them fixes call order or threading.
 */
package com.sina.weibochaohua.feed.newfeed.interfaces;

import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.base.PresenterView;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.business.base.BaseLifeCycleContract;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.view.adapter.HeaderFooterAdapter;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.TopicListInfo;

import java.util.Date;
import java.util.List;

public interface FeedContract
{

	public interface Presenter extends BaseLifeCycleContract.LifeCycleInPagerPresenter
	{
		void refresh();

		/**
		 * 加载更多
		 */
		void loadMore();
	}

	public interface FeedView extends PresenterView<Presenter>
	{
		View createView(ViewGroup parent);

		void showEmpty();

		/**
		 * 设置最后一次刷新时间
		 */
		void setLastRefreshTime(Date date);

		/**
		 * Takes a plain int code. FooterView reads codes of this kind as 0 load more, 1 loading, 2
		 * no more, 3 hidden and 4 error.
		 */
		void setLoadMoreState(int state);

		int getLoadMoreState();

		void setLoadingListener(HeaderFooterAdapter footerContainer);

		void hideLoading();

		/**
		 * Shows the pull-down refreshing state, as if the user had pulled the list.
		 */
		void startRefresh();

		void showMessage(Object... params);

		boolean handleResult(int errno, String... msg);

		MBlogListItemView findBlogListItemView(String id);

	}

	/**
	 * Feed Data Access Object
	 *
	 */
	public interface FeedModel
	{

		/**
		 * Data comes back through the callback rather than a return value, so the caller cannot
		 * assume the page is ready when this returns.
		 */
		void loadFirstPage(ResultCallback<FeedFlowStruct> callback);

		/**
		 * 过滤 Status
		 */
		boolean saveFlow(FeedFlowStruct status);

		void loadTopicList(ResultCallback<TopicListInfo> callback);

		void loadRecommend(ResultCallback<FeedFlowStruct> callback);

		void setCurrentFlow(FeedFlowStruct feedFlowStruct);

		void resetCachedStatuses(FeedFlowStruct feedFlowStruct);

		void appendStatuses(FeedFlowStruct feedFlowStruct);

		/**
		 * Results arrive asynchronously through the callback, the same way as loadFirstPage.
		 */
		void loadNextPage(ResultCallback<FeedFlowStruct> callback);

		void clearCache();

		List<Status> getStatusList();
	}
}
