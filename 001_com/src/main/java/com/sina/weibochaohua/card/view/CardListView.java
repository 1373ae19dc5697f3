/*
 * Drives a pull-down card list as the view side of a card-list contract. It fills a ListView
 * through a card adapter, adds a header holding an immersive header view and a footer holding a
 * load-more view, and reports user actions to a LoadListener delegate. A pull-down and the list's
 * own refresh gesture both call the delegate's onLoadMore and record their source in
 * refreshSource; hideLoadingMore and releaseViews later read it to drive either the pull-down view
 * or the relation view. Scrolling near the end arms a refresh that fires when the list settles.
 * While a relation view is set, recorded row heights feed it a scroll offset. The list passed in
 * must be a DiscoverListView, because it is cast to one.
 */
package com.sina.weibochaohua.card.view;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.card.CardViewSupport;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.foundation.view.pulldown.UpdateHandle;
import com.sina.weibochaohua.page.PageCardAdapter;
import com.sina.weibochaohua.page.cardlist.CardListContract;
import com.sina.weibochaohua.page.cardlist.adapter.DefaultCardListAdapter;
import com.sina.weibochaohua.page.view.CardListFilterGroupView;
import com.sina.weibochaohua.page.view.ImmersiveHeaderView;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreView;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;

public class CardListView implements CardListContract.CardListView {

    private PageContext context;
    private ListView listView;
    private PullDownView pullDownView;

    private ViewGroup headerContainer;
    private CommonLoadMoreView loadMoreView;
    private View relationView;
    private PageInfoListener filterListener;
    private String externalWm;

    private DefaultCardListAdapter cardListAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private LoadListener cardListDelegate;
    private boolean pullDownForbidden;

    private CardListFilterGroupView filterGroupView;
    private ImmersiveHeaderView headerView;

    private CardList cardList;

    /**
     * Height and top of a list child, recorded by adapter position while that child was the first
     * visible one; the zero defaults stand for a position never recorded.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }

    /**
     * Maps adapter position to ItemRecord. It is filled only in onScroll while relationView is set
     * and is never cleared here, so a record keeps the height last seen for that position.
     */
    private SparseArray itemRecords = new SparseArray(0);
    private int firstVisiblePosition = 0;

    /**
     * Which gesture started the current load: -1 before any, 0 for the pull-down view, 1 for the
     * list's own refresh gesture. The two refresh listeners set it, and hideLoadingMore and
     * releaseViews read it.
     */
    private int refreshSource = -1;

    /**
     * Order matters here: listView is assigned before createHeaderView because that method casts
     * listView to register the zoom view. Header and footer are added before setAdapter, so the
     * ListView wraps the adapter with them.
     */
    public CardListView(PageContext context, ListView list, PullDownView pullDownView, boolean isForbidPullDownView) {
        this.pullDownView = pullDownView;
        this.context = context;
        pullDownView.setmForbidPullDownView(isForbidPullDownView);
        pullDownView.setUpdateHandle(new PullDownRefreshListener());
        pullDownView.initState();

        this.listView = list;
        list.setRecyclerListener(new ScrapRecycleListener());
        list.setOnItemClickListener(new CardItemClickListener());
        list.setOnScrollListener(new CardListScrollListener());
        headerContainer = createHeaderView();
        list.addHeaderView(headerContainer);

        list.setVerticalScrollBarEnabled(false);
        ((DiscoverListView)list).setUpdateHandle(new DiscoverRefreshListener());
        View footerView = createFooterView();
        list.addFooterView(footerView);
        cardListAdapter = createAdapter();
        list.setAdapter(cardListAdapter);
    }

    @Override
    public PageContext getPageContext() {
        return context;
    }

    @Override
    public void showLoading() {
        // Card and error-click listeners are installed only here, so card replace and remove
        // events and error retries are not forwarded before the first showLoading.
        initListeners();
    }

    @Override
    public void showMessage(String message) {
        externalWm = message;
    }


    @Override
    public void setHeaderView(View view) {
        // Added views stack below the immersive header, since headerContainer is a vertical
        // LinearLayout.
        headerContainer.addView(view);
    }

    @Override
    public void setLoadListener(LoadListener delegate) {
        this.cardListDelegate = delegate;
    }

    @Override
    public void setFooterView(View view) {
        // When set, the view must be a GradientActionBar, because the loading, stop-loading and
        // background calls cast it. Setting it also turns on the per-row height tracking in
        // onScroll.
        relationView = view;
    }

    @Override
    public void showCardList(CardList cardList) {
        // cardList must not be null, since both the style binding and refreshCardList read it.
        this.cardList = cardList;
        bindCardListStyle(this.cardList, cardListAdapter);
        if (headerView != null) {
            headerView.bindCard(cardList);
        }
        refreshCardList();
    }

    /**
     * Clears any error row and updates the adhesive flag before the cards are handed over, so the
     * adapter builds them with the new flag.
     */
    private void refreshCardList() {
        cardListAdapter.clearError();
        updateAdhesive();
        cardListAdapter.setCards(cardList.getCardList(),true);
    }


    @Override
    public void hideLoadingMore() {
        // Jumps back to the first row whatever the source.
        listView.setSelection(0);
        // For a pull-down, the first call after onUpdate clears pullDownForbidden and shows the
        // refreshing state. Later calls re-init the guide handler when the adapter shows a guide,
        // and otherwise update the pull-down view. For the list's refresh gesture, the relation
        // view starts its loading animation.
        if (refreshSource == 0){
            if (pullDownForbidden) {
                pullDownForbidden = false;
                pullDownView.showRefreshing();
            } else if (cardListAdapter.isShowingGuide()) {
                cardListAdapter.initHandler();
            } else {
                pullDownView.update();
            }
        }else if (refreshSource == 1 && relationView != null) {
            ((GradientActionBar)relationView).startLoading();
        }
    }

    @Override
    public void releaseViews() {
        // Ends the indicator that the recorded source drives; while refreshSource is still -1
        // nothing happens.
        if (refreshSource == 0) {
            pullDownView.endUpdate(null);
        }else if (refreshSource == 1 && relationView != null) {
            ((GradientActionBar)relationView).stopLoading();
        }
    }

    @Override
    public void setPullDownEnabled(boolean hasData) {
        // Shows the load-more footer when there is data and removes it from layout otherwise.
        loadMoreView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scrollToTop() {
        loadMoreView.setLoadingMode();
    }

    @Override
    public void showErrorState(boolean isNetConnected, Throwable throwable) {
        // isNetConnected is passed as the success flag, so true gives normal mode whatever the
        // throwable.
        updateLoadMoreMode(isNetConnected, throwable);
    }

    @Override
    public void showError(Throwable cause) {
        cardListAdapter.showError(cause);
    }


    /**
     * Both notify helpers do nothing until setLoadListener has supplied a delegate.
     */
    private void notifyLoadMore() {
        if (cardListDelegate != null) {
            cardListDelegate.onLoadMore();
        }
    }

    private void notifyRefresh() {
        if (cardListDelegate != null) {
            cardListDelegate.onRefresh();
        }
    }



    /**
     * Forwarded only when a filter listener is set; otherwise card removals reported by the
     * adapter are dropped.
     */
    private void dispatchCardRemoved(PageCardInfo pageCardInfo) {
        if (filterListener != null) {
            filterListener.onPageInfo(pageCardInfo);
        }
    }

    private void dispatchCardReplaced(PageCardInfo oldInfo, PageCardInfo newInfo) {
        if (filterListener != null) {
            filterListener.onPageInfoChanged(oldInfo, newInfo);
        }
    }


    /**
     * Show style 0 selects the list layout; any other value, such as 1 or 2, selects the card
     * layout.
     */
    private void bindCardListStyle(CardList pageCardList, PageCardAdapter adapter) {
        if (pageCardList.getShowStyle() == 0) {
            adapter.setLocalType(CardViewSupport.LocalType.LIST);
        } else {
            adapter.setLocalType(CardViewSupport.LocalType.CARD);
        }
    }

    protected DefaultCardListAdapter createAdapter() {
        return new DefaultCardListAdapter(context);
    }

    protected void initListeners() {
        cardListAdapter.setCardListener(new CardActionListener());
        // Tapping the adapter's error row retries through onLoadMore, not onRefresh.
        cardListAdapter.setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                notifyLoadMore();
            }
        });
    }

    /**
     * Builds the vertical header container. The filter group view is created hidden and is not
     * added to the layout. The immersive header is added and registered as the list's zoom view,
     * which needs listView already set.
     */
    protected ViewGroup createHeaderView() {
        LinearLayout layout = new LinearLayout(context.getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        filterGroupView = new CardListFilterGroupView(context.getActivity());
        filterGroupView.setVisibility(View.GONE);

        headerView = new ImmersiveHeaderView(context);
        headerView.setVisibility(View.VISIBLE);

        layout.addView(headerView);
        ((DiscoverListView)listView).setZoomView(headerView);
        return layout;
    }

    protected View createFooterView() {
        FrameLayout parentLayout = new FrameLayout(context.getActivity());
        loadMoreView = new CommonLoadMoreView(context.getActivity());
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A footer tap in mode 5 asks the delegate to refresh; in mode 4, or any other
                // mode, a tap does nothing.
                if (loadMoreView.getMode() == 5) {
                    notifyRefresh();
                } else if (loadMoreView.getMode() == 4) {
                }
            }
        });
        // The footer starts hidden until setPullDownEnabled shows it.
        loadMoreView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentLayout.addView(loadMoreView, layoutParams);
        return parentLayout;
    }

    private class CardActionListener implements BaseCardView.AsynCardListener {

        @Override
        public void onDataChanged() {

        }

        @Override
        public void notifyCardReplaced(PageCardInfo oldCard, PageCardInfo newCard) {
            dispatchCardReplaced(oldCard, newCard);
        }

        @Override
        public void onCardRemoved(PageCardInfo old) {
            dispatchCardRemoved(old);
        }
    }

    /**
     * Checked in order: success gives normal mode. Otherwise, no network gives no-net mode and a
     * non-null cause gives IO-error mode. A failure with network and no cause falls back to normal
     * mode.
     */
    private void updateLoadMoreMode(boolean isSucess, Throwable cause) {
        if (isSucess) {
             loadMoreView.setNormalMode();
        } else if (!NetUtils.isNetworkAvailable(CommonUtils.getAppContext())) {
            loadMoreView.setNoNetMode();
        } else if (cause != null) {
            loadMoreView.setIoErrorMode();
        } else {
            loadMoreView.setNormalMode();
        }
    }

    private class CardItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A listener in itemClickListener takes precedence. Only without one does a card view
            // run its own default click; rows that are not card views, such as the header and
            // footer, get nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            } else if (view instanceof BaseCardView) {
                ((BaseCardView) view).onDefaultClick();
            }
        }
    }

    private void updateAdhesive(){
        // Adhesive only when the list, its info and an adhesive value of exactly 1 are all
        // present; a null list or null info gives false.
        boolean adhesive = cardList != null && cardList.getInfo() != null && cardList.getInfo().getAdhesive() == 1;
        cardListAdapter.setAdhesive(adhesive);
    }

    private class CardListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Set by onScroll when the end is near, and consumed once by the next idle state.
         */
        private boolean retrievable;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Low-priority IO tasks are paused while the list moves, by touch or fling, and
            // resumed when it settles.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                AsyncTaskManager.getInstance().pauseByType(AsyncUtils.Business.LOW_IO);
            } else {
                AsyncTaskManager.getInstance().resumeByType(AsyncUtils.Business.LOW_IO);
            }
            Log.d("cardscroll","scrollState: "+scrollState +"    retrievable: "+retrievable);
            // A refresh is requested only when scrolling stops near the end. The flag is reset
            // first, so one stop triggers one request.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && retrievable) {
                retrievable = false;
                notifyRefresh();
            }
            if (context != null) {
                AutoPlayUtils.onListScrollStateChanged(view, scrollState, false, null, context.getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 接近列表末尾时标记为可加载
            if (((firstVisibleItem + visibleItemCount) == (totalItemCount - 5)) && totalItemCount > 0 && totalItemCount >= visibleItemCount
                    || (((firstVisibleItem + visibleItemCount) >= (totalItemCount - 5)))) {
                // The test comes down to firstVisibleItem + visibleItemCount >= totalItemCount -
                // 5, because the second clause covers the first. With 30 items and 4 visible, a
                // first item of 22 gives 26 >= 25 and arms it, while 20 gives 24 and clears it. An
                // empty list also arms it, since 0 >= -5.
                retrievable = true;
            } else {
                retrievable = false;
            }
            Log.d("cardscroll","retrievable: "+retrievable);

            Log.d("cardscroll","first : "+firstVisibleItem +"\n"+"visible : "+visibleItemCount +"\n"+"total : "+totalItemCount);
            // Height tracking runs only with a relation view. Each time a position is the first
            // visible one, its child's current height and top replace any earlier record, and the
            // summed offset then sets the bar's background.
            if (relationView != null) {
                CardListView.this.firstVisiblePosition = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemRecord itemRecord = (ItemRecord)itemRecords.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    itemRecords.append(firstVisibleItem, itemRecord);
                    int offset = computeHeaderOffset();
                    ((GradientActionBar)relationView).updateBackground(offset);

                }
            }
            if (context != null) {
                // Every scroll event is passed on to the auto-play helper for the activity.
                AutoPlayUtils.dispatchScroll(context.getActivity(), null, 0, 0, false, false);
            }
        }

    }

    /**
     * Estimates how far the content has scrolled: it sums the recorded heights of positions above
     * the first visible one and subtracts that child's top. For example, records for positions 0
     * and 1 with heights 300 and 200, and position 2 first visible at top -40, give 500 - (-40) =
     * 540. Positions never recorded add nothing to the sum.
     */
    private int computeHeaderOffset() {
        int headerOffset = 0;
        for (int i=0; i<firstVisiblePosition; i++) {
            ItemRecord itemRecod = (ItemRecord)itemRecords.get(i);
            if (itemRecod != null) {
                headerOffset += itemRecod.height;
            }
        }
        // A missing record for the first visible position counts as top 0.
        ItemRecord itemRecod = (ItemRecord)itemRecords.get(firstVisiblePosition);

        if (itemRecod == null) {
            itemRecod = new ItemRecord();
        }
        return headerOffset - itemRecod.top;
    }

    private class PullDownRefreshListener implements UpdateHandle {

        @Override
        public void onUpdate() {
            // Marks a pull-down load, so the next hideLoadingMore shows the refreshing state once;
            // the pull-down asks the delegate for onLoadMore.
            pullDownForbidden = true;
            refreshSource = 0;
            notifyLoadMore();
        }
    }

    private class DiscoverRefreshListener implements DiscoverListView.RefreshHandle {

        @Override
        public void onRefresh() {
            // The list's own refresh gesture records source 1 and also loads through onLoadMore.
            refreshSource = 1;
            notifyLoadMore();
        }
    }

    private class ScrapRecycleListener implements AbsListView.RecyclerListener {

        @Override
        public void onMovedToScrapHeap(View view) {
            // A recycled row that implements RefreshListener gets onRefresh as it enters the scrap
            // heap.
            if (view instanceof RefreshListener) {
                ((RefreshListener)view).onRefresh();
            }
        }
    }

}
