/*
 * Binds a WrapRecyclerView and a PullDownView to the presenter's view contract. The constructor
 * wires the pull-down, scroll, click and recycle listeners, installs the adapter, one vertical
 * header container and a footer holding the load-more view. Gestures leave through the
 * LoadListener the presenter sets. Pull-down and the adapter's error click call its onLoadMore. A
 * footer tap in mode 5 and coming to rest near the end call onRefresh. Lists come in through
 * showCardList, which picks list or card layout and the adhesive flag before handing the cards to
 * the adapter.
 */
package com.sina.weibochaohua.page.cardlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.foundation.view.AccessCodeCallbacks;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.PageCardRecyclerAdapter;
import com.sina.weibochaohua.page.cardlist.adapter.DefaultCardListRecyclerViewAdapter;
import com.sina.weibochaohua.page.view.CardListFilterGroupView;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.recyclerview.WrapRecyclerView;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreView;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;

public class CardListView implements CardListContract.CardListView {

	//扩展的信息
	private String externalWm;

	//Views
	private WrapRecyclerView recyclerView;
	/*下拉刷新容器*/
	private PullDownView pullDownView;
	private CommonLoadMoreView loadMoreView;
	/**
	 * True from a user pull-down until the next hideLoadingMore, which then continues that
	 * gesture's indicator instead of starting a new one.
	 */
	private boolean refreshing;

	//请求时候的配置信息
	private PageContext context;

	//数据Model绑定
	private CardList cardList;

	//配套Adapter
	private DefaultCardListRecyclerViewAdapter adapter;
	/**
	 * A hidden placeholder kept first in the header; filter views from the presenter are appended
	 * after it.
	 */
	private CardListFilterGroupView filterGroupView;

	//事件代理类
	private CardListContract.CardListView.LoadListener viewDelegate;
	private CardListContract.CardListView.PageInfoListener pageInfoListener;
	private WrapRecyclerView.OnItemClickListener itemClickListener;


	/*Header容器, 在每次Presenter.start时,对其添加子节点*/
	private ViewGroup headerContainer;

	/**
	 * loadMoreView is created inside createFooterView, so setPullDownEnabled, scrollToTop and
	 * showErrorState rely on this constructor having finished.
	 */
	public CardListView(PageContext targetContext, WrapRecyclerView recyclerView, PullDownView targetPullDown) {
		this.context = targetContext;
		this.pullDownView = targetPullDown;
		this.pullDownView.setUpdateHandle(new PullDownRefreshListener());
		this.pullDownView.init();

		//配置列表UI数据
		this.recyclerView = recyclerView;

		this.recyclerView.setRecyclerListener(new RecycleViewHolderListener());
		this.recyclerView.setOnItemClickListener(new CardItemClickListener());
		this.recyclerView.setOnScrollListener(new ListScrollListener());
		this.adapter = createAdapter();

		//配置适配器
		this.recyclerView.setAdapter(this.adapter);

		//绑定Header View
		this.headerContainer = createHeaderView();
		this.recyclerView.addHeaderView(this.headerContainer);

		//绑定Footer
		View footerView = createFooterView();
		this.recyclerView.addFooterView(footerView);
	}


	@Override
	public PageContext getPageContext() {
		return this.context;
	}


	@Override
	public void showLoading() {
		// Runs on every presenter start, replacing the adapter's card and error-click listeners
		// each time.
		setupListeners();
	}

	@Override
	public void showMessage(String msg) {
		this.externalWm = msg;
	}


	@Override
	public void setHeaderView(View targetView) {
		// Appends below earlier children; nothing already in the header is removed.
		this.headerContainer.addView(targetView);
	}

	@Override
	public void setLoadListener(LoadListener loadListener) {
		viewDelegate = loadListener;
	}

	@Override
	public void setFooterView(View targetView) {
	}

	@Override
	public void showCardList(CardList cardList) {
		this.cardList = cardList;
		// The layout type is set before the cards so the adapter builds them in the right style.
		setLayoutStyle(this.cardList, this.adapter);
		renderCardList();

	}

	private void renderCardList() {
		adapter.clearError();
		updateAdhesive();
		this.adapter.setCards(this.cardList.getCardList(), true);
	}

	@Override
	public void hideLoadingMore() {
		// After scrolling to the top: a user pull-down continues its indicator and clears the
		// flag; an adapter showing its guide only re-initialises its handler; otherwise the
		// indicator is started by code.
		this.recyclerView.scrollToPosition(0);
		if (refreshing) {
			refreshing = false;
			this.pullDownView.continueRefresh();
		} else if (adapter.isShowingGuide()) {
			adapter.initHandler();
		} else {
			this.pullDownView.startRefresh();
		}
	}

	@Override
	public void releaseViews() {
		this.pullDownView.endRefresh(null);
	}

	@Override
	public void setPullDownEnabled(boolean enable) {

		// Controls only the load-more footer's visibility, not the pull-down container.
		loadMoreView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void scrollToTop() {
		// Switches the footer to loading mode; the list position is not changed.
		this.loadMoreView.setLoadingMode();
	}

	@Override
	public void showErrorState(boolean show, Throwable exp) {
		updateLoadMoreMode(show, exp);
	}

	@Override
	public void showError(Throwable cause) {
		adapter.showError(cause);
	}

	private void notifyRefresh() {
		// Before the presenter sets a delegate, these events are dropped.
		if (viewDelegate != null) {
			viewDelegate.onLoadMore();
		}
	}

	private void notifyLoadMore() {
		if (viewDelegate != null) {
			viewDelegate.onRefresh();
		}
	}

	private void onCardClicked(PageCardInfo cardInfo) {
		if (pageInfoListener != null) {
			pageInfoListener.onPageInfo(cardInfo);
		}
	}

	private void onCardChanged(PageCardInfo oldInfo, PageCardInfo newInfo) {
		if (pageInfoListener != null) {
			pageInfoListener.onPageInfoChanged(oldInfo, newInfo);
		}
	}

	private void setLayoutStyle(CardList cardList, PageCardRecyclerAdapter adapter) {
		// A show style of 0 gives LIST; any other value gives CARD.
		if (cardList.getShowStyle() == 0) {
			adapter.setLocalType(CardViewSupport.LocalType.LIST);
		} else {
			adapter.setLocalType(CardViewSupport.LocalType.CARD);
		}
	}

	protected DefaultCardListRecyclerViewAdapter createAdapter() {
		return new DefaultCardListRecyclerViewAdapter(this.context);
	}

	protected void setupListeners() {
		this.adapter.setCardListener(new CardChangeListener());
		adapter.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyRefresh();
			}
		});
	}

	protected ViewGroup createHeaderView() {
		ViewGroup headerView = new LinearLayout(this.context.getActivity());
		((LinearLayout) headerView).setOrientation(LinearLayout.VERTICAL);
		filterGroupView = new CardListFilterGroupView(this.context.getActivity());
		filterGroupView.setVisibility(View.GONE);
		headerView.addView(filterGroupView);
		return headerView;
	}


	protected View createFooterView() {
		FrameLayout footerView = new FrameLayout(this.context.getActivity());
		loadMoreView = new CommonLoadMoreView(this.context.getActivity());
		loadMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only mode 5 raises a load; mode 4 and every other mode leave the click without
				// effect.
				if (loadMoreView.getMode() == 5) {
					notifyLoadMore();
				} else if (loadMoreView.getMode() == 4) {
				}
			}
		});
		// Hidden until the presenter enables it through setPullDownEnabled.
		loadMoreView.setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footerView.addView(loadMoreView, params);
		return footerView;
	}

	private void updateLoadMoreMode(boolean normal, Throwable exp) {
		if (normal) {
			loadMoreView.setNormalMode();
		} else {
			// When not normal: with no network the no-network mode wins; with a network and an
			// exception it is IO error; with neither it falls back to normal.
			if (!NetUtils.isNetworkAvailable(context.getSysApplication())) {
				loadMoreView.setNoNetMode();
			} else if (exp != null) {
				loadMoreView.setIoErrorMode();
			} else {
				loadMoreView.setNormalMode();
			}
		}
	}

	private void updateAdhesive() {
		boolean adhesive = false;
		if (cardList != null && cardList.getInfo() != null) {
			// Adhesive only when the info value equals 1; missing list or info means false.
			adhesive = cardList.getInfo().getAdhesive() == 1;
		}
		adapter.setAdhesive(adhesive);
	}

	//===============================================Listeners==============================================

	/*PullDown 刷新*/
	private class PullDownRefreshListener implements AccessCodeCallbacks.RefreshCallback {
		@Override
		public void onPullDownRefresh() {
			// The flag is set before notifying so that the presenter's reloadFirstPage, through
			// hideLoadingMore, continues this indicator and resets the flag.
			refreshing = true;
			notifyRefresh();
		}
	}


	/*列表滚动事件*/
	private class ListScrollListener extends RecyclerView.OnScrollListener {
		private boolean loadMoreTriggered;

		@Override
		public void onScrollStateChanged(RecyclerView view, int newState) {
			// Low-IO async tasks pause in any non-idle scroll state (0 is RecyclerView's idle
			// state) and resume once scrolling stops.
			if (newState != 0) {
				AsyncTaskManager.getInstance().pauseByType(AsyncUtils.Business.LOW_IO);
			} else {
				AsyncTaskManager.getInstance().resumeByType(AsyncUtils.Business.LOW_IO);
			}
			// A load fires only when scrolling comes to rest after onScrolled flagged the end;
			// clearing the flag first makes one rest give one request.
			if (newState == 0 && loadMoreTriggered) {
				loadMoreTriggered = false;
				notifyLoadMore();
			}

			if (getPageContext() != null && view != null) {
				if (view instanceof WrapRecyclerView) {
					WrapRecyclerView _listView = (WrapRecyclerView) view;
					AutoPlayUtils.onRecyclerScrollStateChanged(_listView, newState, false, null, (Activity) getPageContext());
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			if (view instanceof WrapRecyclerView) {
				WrapRecyclerView _listView = (WrapRecyclerView) view;
				int first = _listView.getFirstVisibleItemPosition();
				int last = _listView.getLastVisibleItemPosition();
				int visible = last - first + 1;
				int total = _listView.getItemCount();
				// Recomputed on every scroll, so scrolling back clears it. Example with total 20:
				// last 15 hits total minus 5; first 14 and last 18 give 14+5 >= 19; first 10 and
				// last 14 match neither.
				if ((last == total - 5 && total > 0 && total >= visible) ||
						first + visible >= total - 1) {
					loadMoreTriggered = true;
				} else {
					loadMoreTriggered = false;
				}

				if (getPageContext() != null) {
					AutoPlayUtils.dispatchRecyclerScroll((Activity) getPageContext(), _listView, null, 0, 0, false,
							false);
				}
			}
		}
	}

	/*CardView回调*/
	private class RecycleViewHolderListener implements RecyclerView.RecyclerListener {
		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			// Item views that implement RefreshListener get onRefresh as they are recycled.
			if (holder.itemView instanceof RefreshListener) {
				((RefreshListener) holder.itemView).onRefresh();
			}
		}
	}

	/*Card列表UI事件*/
	private class CardItemClickListener implements WrapRecyclerView.OnItemClickListener {

		@Override
		public void onItemClick(RecyclerView parent, View view, int postion, long id) {
			// A registered item listener takes precedence; otherwise only BaseCardView items run
			// their default click, and other views ignore the tap.
			if (itemClickListener != null) {
				itemClickListener.onItemClick(parent, view, postion, id);
			} else if (view instanceof BaseCardView) {
				((BaseCardView) view).onDefaultClick();
			}
		}
	}

	/*Card 增加减少事件  ,这个事件是 替换 ,删除事件*/
	private class CardChangeListener implements BaseCardView.AsynCardListener {
		@Override
		public void notifyCardReplaced(PageCardInfo oldData, PageCardInfo newData) {
			onCardChanged(oldData, newData);
		}

		@Override
		public void onCardRemoved(PageCardInfo targetData) {
			// Removal is routed through onCardClicked, so the page info listener receives it as
			// onPageInfo.
			onCardClicked(targetData);
		}

		@Override
		public void onDataChanged() {
		}
	}
}
