/*
 * Presents a paged list of cards by sitting between a CardListDataManager model and a
 * CardListContract.CardListView, turning view gestures into network loads and pushing loaded lists
 * back to the view. start() must run once the view is ready: it hands the presenter to the loader
 * callback the first time, installs a ViewRequestDelegate on the view and binds the filter header.
 * Requests are built by buildRequest() and answered through three static callbacks. Each callback
 * holds the presenter weakly and remembers the container that was current when the request began.
 * Results for a container that is no longer current only update that group's stored state.
 * destroy() swaps in an EmptyCardListView, so callbacks that arrive later draw nothing.
 */
package com.sina.weibochaohua.page.cardlist;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.card.fragment.FragmentListeners;
import com.sina.weibochaohua.card.fragment.PageBaseFragment;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.model.CardListGroupItem;
import com.sina.weibochaohua.page.PageLoadCallback;
import com.sina.weibochaohua.page.callback.Callback;
import com.sina.weibochaohua.page.cardlist.model.CardListDataManager;
import com.sina.weibochaohua.page.cardlist.model.CardListParams;
import com.sina.weibochaohua.page.cardlist.model.GroupController;
import com.sina.weibochaohua.page.view.CardListFilterGroupView;
import com.sina.weibochaohua.sdk.model.CardListInfo;
import com.sina.weibochaohua.sdk.model.FilterGroupInfo;
import com.sina.weibochaohua.sdk.model.PageCardInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardListPresenter
		implements CardListContract.CardListPresenter {


	/*Model*/
	private CardListDataManager model;

	//运行时数据
	private CardListParams groupInfo;

	/*UI*/
	protected CardListContract.CardListView view;

	/*过滤组件*/
	private CardListFilterGroupView filterGroupView;

	/*数据输出接口*/
	private PageBaseFragment.OutputResultListener outputResultListener = null;

	/*Controller and Listener, 控制器*/
	private FragmentListeners.LoaderCallback listener;
	//listenner 是否已经传递过, 防止重复传递
	private boolean listenerAttached;

	//数据状态捕捉器
	private boolean loading;

	private boolean needLocation;
	private String containerId;


	/**
	 * groupInfo is read from the model only once, here; every filter header built later comes from
	 * this snapshot.
	 */
	public CardListPresenter(CardListDataManager model, CardListContract.CardListView view) {
		this.model = model;
		this.groupInfo = model.getInfo();
		this.view = view;
	}

	@Override
	public void setResultListener(PageBaseFragment.OutputResultListener resultListenner) {
		this.outputResultListener = resultListenner;
	}

	/**
	 * 用Presenter的内部引用替换容器中的view时,可调用此方法
	 * 同时此方法会将Model和View绑定在一起
	 */
	@Override
	public void setView(CardListContract.CardListView view) {
		this.view = view;
		// The new view is filled only when the model already holds data; otherwise it stays blank
		// until the next load answers.
		if (hasMore()) {
			updateCardList(model.getCardList());
		}
	}

	/**
	 * 设置Loader回调, 在第一次start时传递
	 */
	@Override
	public void setFragmentListener(FragmentListeners.LoaderCallback pagelistenner) {
		this.listener = pagelistenner;
	}

	/**
	 * 当View准备好接受数据之后, 开始执行
	 * 注意这个方法会被重复调用, 所以在此方法内必须做好防重
	 */
	@Override
	public void start() {
		//listener只传递一次
		if (!listenerAttached) {
			// The flag is set before the listener check, so the loader callback is offered at most
			// once: a listener set after the first start() is never delivered.
			listenerAttached = true;
			if (listener != null) {
				listener.onLoaderReady(this);
			}
		}
		// These steps run on every start(). A fresh filter view is built each time, and
		// CardListView.setHeaderView appends it rather than replacing the earlier one.
		beginLoading();
		bindFilterGroup(view);
		view.showLoading();
	}

	protected void beginLoading() {
		loading = true;
		if (containerId != null) {
			view.showMessage(containerId);
		}
		// A new delegate replaces whatever load listener the view held before.
		view.setLoadListener(new ViewRequestDelegate());
	}

	@Override
	public void destroy() {
		//用空View替换当前View
		PageContext context = view.getPageContext();
		// The page context is carried over so getPageContext() and buildRequest() keep working
		// after destroy, while every drawing call becomes a no-op.
		view = new EmptyCardListView(context);
		clearFilterGroup();

		loading = false;
	}

	//================================================Card列表首部筛选框绑定/解绑方法=========================================================
	protected void bindFilterGroup(CardListContract.CardListView view) {
		this.filterGroupView = createFilterGroupView(view.getPageContext().getActivity(), groupInfo);
		if (filterGroupView != null) {
			view.setHeaderView(filterGroupView);
		}
	}

	//清空筛选栏
	protected void clearFilterGroup() {
		this.filterGroupView = null;
	}

	protected CardListFilterGroupView createFilterGroupView(Context context, CardListParams group) {

		FilterGroupInfo filterInfo = group.getFilterGroupInfo();
		List<CardListGroupItem> groups = group.getGroups();
		CardListFilterGroupView groupView = null;
		// The filter bar exists only with filter info and at least two groups; with one group this
		// returns null and no header is added.
		if (filterInfo != null && groups != null && groups.size() >= 2) {
			groupView = new CardListFilterGroupView(context);
			groupView.setFilterGroup(filterInfo, groups);
			groupView.setOnFilterGroupListener(new FilterGroupListener());
		}
		return groupView;
	}
	//================================================业务方法=========================================================
	@Override
	public void loadMore() {
		// Goes through the model's cache first; CardListSearchCallback then always asks for the
		// first page from the network.
		requestMore();
	}

	@Override
	public void setPullDownEnabled(boolean enable) {
		needLocation = enable;
	}

	/**
	 * 手动刷新Group
	 */
	@Override
	public void setCardList(CardList cardList) {
		// The model is updated before the view so that model.hasMore() in updateCardList reflects
		// the new list.
		model.setCardList(cardList);
		updateCardList(cardList);
	}

	@Override
	public boolean hasMore() {
		return model.hasData();
	}

	public void updateCardList(CardList cardList) {
		// The early return needs both an empty list and an empty view; isViewEmpty is always false
		// here, so only an override can skip showing an empty list.
		if (isEmptyCardList(cardList) && isViewEmpty(view)) {
			return;
		}
		view.showCardList(cardList);
		// In CardListView this toggles the load-more footer, so the footer is visible only while
		// the model reports more pages.
		view.setPullDownEnabled(model.hasMore());
	}

	protected boolean isEmptyCardList(CardList cardList) {
		// A null list counts as empty; a non-null list is expected to return a non-null card
		// collection.
		return cardList == null || cardList.getCardList().isEmpty();
	}

	/**
	 * 用于检查视图是否为空的方法
	 */
	protected boolean isViewEmpty(CardListContract.CardListView target) {
		return false;
	}

	//================================================网络回调=========================================================

	private static class CardListSearchCallback implements Callback<com.sina.weibochaohua.card.model.CardList> {


		/**
		 * The weak reference lets a pending request finish without keeping the presenter alive; a
		 * cleared reference makes the result a no-op.
		 */
		private WeakReference<CardListPresenter> presenterRef;
		private String containerId;
		/**
		 * The search text is captured when the request starts; cached data is applied to the
		 * screen only when it was null.
		 */
		private String searchContent;

		CardListSearchCallback(CardListPresenter owner, String containerId, String searchContent) {
			this.presenterRef = new WeakReference<>(owner);
			this.containerId = containerId;
			this.searchContent = searchContent;
		}

		@Override
		public void onResult(com.sina.weibochaohua.card.model.CardList OtherRecommendCardList) {
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null) {
				// For the current container, a non-empty cached result with no search text, and
				// for any container id but the one constant, is stored and shown at once. A
				// first-page reload follows in every case, so the cache only fills the screen
				// until the network answers.
				if (presenter.model.isCurrentContainer(this.containerId)) {
					//更新搜索的缓存结果
					if (OtherRecommendCardList != null && !presenter.isEmptyCardList(OtherRecommendCardList) && this.searchContent == null) {
						if (!"100505_-_mineprofile".equals(this.containerId)) {
							presenter.model.setLocalData(OtherRecommendCardList);
							presenter.updateCardList(OtherRecommendCardList);
						}
					}
					presenter.reloadFirstPage();
				} else {
					//更新推荐和搜索Group的缓存结果
					CardListDataManager.GroupState group = presenter.model.getGroup(containerId);
					// For a group that is no longer shown, the cache fills that group's state only
					// while it is still empty, so loaded data is never overwritten.
					if (OtherRecommendCardList != null && group != null && group.isEmpty()) {
						group.setLocalData(OtherRecommendCardList);
					}
				}
			}
		}

		@Override
		public void onCancel() {

		}
	}


	/**
	 * 加载更多卡片的情况 :
	 * 将新结果追加到当前列表之后
	 */
	private static class CardListLoadMoreCallback implements PageLoadCallback {

		private WeakReference<CardListPresenter> presenterRef;
		private String containerId;

		CardListLoadMoreCallback(CardListPresenter owner, String containerId) {
			this.presenterRef = new WeakReference<>(owner);
			this.containerId = containerId;
		}


		public void appendCards(CardList cardList) {
			//更新加载更多的结果
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null) {
				if (presenter.model.isCurrentContainer(this.containerId)) {
					// The old card collection is extended in place and moved into the incoming
					// list; for example, 20 shown cards plus 10 new ones give one list of 30 that
					// becomes the model's list.
					List<PageCardInfo> cards = presenter.model.getCardList().getCardList();
					cards.addAll(cardList.getCardList());
					cardList.setCardList(cards);
					CardListInfo cardListInfo  = cardList.getInfo();
					// Head cards from the previous page are carried over only when both infos and
					// the old head cards exist; otherwise the new page's info is kept as it came.
					if (cardListInfo != null && presenter.model.getCardList().getInfo() != null && presenter.model.getCardList().getInfo().getHeadCards() != null) {



						cardListInfo.setHeadCards(presenter.model.getCardList().getInfo().getHeadCards());
					}
					cardList.setCardInfo(cardListInfo);
					presenter.model.setCardList(cardList);
					presenter.updateCardList(cardList);
					// A successful append puts the footer back into its normal mode.
					presenter.view.showErrorState(true, null);
				} else {
					// For a container that is not shown, the page is appended to that group's
					// stored list without touching the view; an unknown group drops the result.
					CardListDataManager.GroupState group = presenter.model.getGroup(containerId);
					if (group != null) {
						List<PageCardInfo> cards = group.getCardList().getCardList();
						cards.addAll(cardList.getCardList());
						cardList.setCardList(cards);
						group.setCardList(cardList);
					}
				}
			}
		}

		@Override
		public void onCacheLoaded(Object result) {
			// onCacheCardList does nothing, so cached data for a load-more request is ignored.
			onCacheCardList((CardList) result);
		}

		@Override
		public void onSuccess(Object result) {
			appendCards((CardList) result);
		}

		public void onCacheCardList(CardList cardList) {

		}


		@Override
		public void onError(Throwable exp) {
			CardListPresenter presenter = this.presenterRef.get();
			// Errors reach the footer only for the current container; CardListView then picks the
			// no-network, IO-error or normal mode.
			if (presenter != null && presenter.model.isCurrentContainer(this.containerId)) {
				presenter.view.showErrorState(false, exp);
			}
		}

		@Override
		public void onStart() {
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null && presenter.model.isCurrentContainer(this.containerId)) {
				presenter.view.showErrorState(true, null);
			}
		}
	}


	/**
	 * 刷新Card的情况
	 * 只做更新,不做追加
	 */
	private static class CardListRefreshCallback implements PageLoadCallback {


		private WeakReference<CardListPresenter> presenterRef;
		private String containerId;

		CardListRefreshCallback(CardListPresenter owner, String containerId) {
			this.presenterRef = new WeakReference<>(owner);
			this.containerId = containerId;
		}

		public void onCardListLoaded(CardList cardList) {
			//更新刷新的结果
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null && presenter.model.isCurrentContainer(this.containerId)) {
				// The output listener sees each successful refresh of the current container before
				// the model and the view are updated.
				if (presenter.outputResultListener != null) {
					presenter.outputResultListener.onResult(cardList);
				}
				presenter.model.setCardList(cardList);
				presenter.updateCardList(cardList);
				// Ends the pull-down indicator once the new first page is shown.
				presenter.view.releaseViews();
			}
		}

		@Override
		public void onCacheLoaded(Object result) {
			// Cached first pages go only into the matching group's state, whether or not that
			// group is current, and are never drawn here.
			onGroupLoaded((CardList) result);
		}

		@Override
		public void onSuccess(Object result) {
			onCardListLoaded((CardList) result);
		}

		@Override
		public void onError(Throwable exp) {
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null && presenter.model.isCurrentContainer(this.containerId)) {
				presenter.view.releaseViews();
				// The full-page error appears only when the current group has no cards; otherwise
				// the existing cards stay and only the spinner stops.
				if (presenter.model.isCurrentEmpty()) {
					presenter.view.showError(exp);
				}
			}
		}

		@Override
		public void onStart() {
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null && presenter.model.isCurrentContainer(this.containerId)) {
				presenter.view.releaseViews();
			}
		}

		public void onGroupLoaded(CardList cardList) {
			CardListPresenter presenter = this.presenterRef.get();
			if (presenter != null && cardList != null) {
				CardListDataManager.GroupState group = presenter.model.getGroup(containerId);//找到对应的GroupItem, 并替换结果
				if (group != null) {
					group.setResult(cardList);
				}
			}
		}
	}

	//=================================================コントローラ =====================================================================
	//上拉刷新, 下拉加载更多的委托类, 负责扇出视口的请求到控制器上
	private class ViewRequestDelegate implements CardListContract.CardListView.LoadListener {
		@Override
		public void onLoadMore() {
			// The view raises onLoadMore for pull-down and for a click on the error state, and it
			// reloads the first page; onRefresh is raised by the footer and by scrolling near the
			// end, and it appends the next page.
			reloadFirstPage();
		}

		@Override
		public void onRefresh() {
			requestRefresh();
		}
	}

	/**
	 * 筛选组件的事件调度方法
	 */
	private class FilterGroupListener implements GroupController {

		@Override
		public void reset() {
			filterGroupView.refreshIcon();
		}

		@Override
		public void applyMark(String containerid) {

			// A switch happens only to a different container that the model accepts. The spinner
			// stops, the footer is reset, the group's stored list is shown, and an empty group
			// starts the cache-then-first-page load.
			if (!model.isCurrentContainer(containerid) && model.switchGroup(containerid)) {
				view.releaseViews();
				view.setPullDownEnabled(model.hasMore());
				view.showErrorState(true, null);
				updateCardList(model.getCardList());
				if (model.isCurrentEmpty()) {
					loadMore();
				}
			}

		}
	}

	public void reloadFirstPage() {
		// In CardListView this scrolls to the top and continues or starts the pull-down indicator
		// before the request goes out.
		view.hideLoadingMore();
		requestFirstPage();
	}

	private void requestFirstPage() {
		// The callback is pinned to the container that is current now, so a reply arriving after a
		// group switch lands in that group's state.
		PageLoadCallback targetCallback = new CardListRefreshCallback(this, this.model.getCurrentContainerId());
		this.model.loadData(buildRequest(), targetCallback);
	}

	private void requestMore() {
		view.hideLoadingMore();
		model.requestCache(new CardListSearchCallback(this, this.model.getCurrentContainerId(), this.model.getInfo().getSearchContent()));
	}


	private void requestRefresh() {
		// In CardListView, scrollToTop puts the footer into loading mode for the duration of the
		// append.
		view.scrollToTop();
		PageLoadCallback targetCallback = new CardListLoadMoreCallback(this, this.model.getCurrentContainerId());
		this.model.loadMore(buildRequest(), targetCallback);
	}

	@Override
	public void refresh() {
		requestFirstPage();
	}

	/**
	 * Info is read from the model on every call, so the request follows the current group.
	 * containerid is always sent and extparam only when non-empty. The search path adds q. The
	 * user-info path sends the search content as user_domain, or else the nick, or neither when
	 * both are null.
	 */
	private RequestImpl.RequestBuilder buildRequest() {
		RequestImpl.RequestBuilder builder = new RequestImpl
				.RequestBuilder(this.view.getPageContext())
				.resetRequestType()
				.setHostCode(1007)
				.setUrl("https://api.example" + this.model.getInfo().getApiPath());

		builder.addParam("containerid", this.model.getInfo().getContainerId());

		String extParam = this.model.getInfo().getExtParam();
		if (!TextUtils.isEmpty(extParam)) {
			builder.addParam("extparam", extParam);
		}

		if ("/cardlist/search".equals(this.model.getInfo().getApiPath())) {
			builder.addParam("q", this.model.getInfo().getSearchContent());
		} else if ("/userinfo".equals(this.model.getInfo().getApiPath())) {
			if (this.model.getInfo().getSearchContent() != null) {
				builder.addParam("user_domain", this.model.getInfo().getSearchContent());
			} else if (this.model.getInfo().getNick() != null) {
				builder.addParam("nick", this.model.getInfo().getNick());
			}
		}
		return builder;
	}


}
