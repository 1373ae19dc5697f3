/*
 * Drives a profile card list: it wires a ListView whose header holds a loading placeholder and
 * whose footer holds a load-more view, feeds cards to an adapter, and forwards refresh and
 * load-more requests to a presenter listener. The presenter pushes state through showCardList,
 * showError, showLoadState, onRefreshStart and onRefreshEnd. User actions come back through
 * ViewEventListener: pull-to-refresh and retry taps go to onRetry, while footer taps and the list
 * settling at its end go to onLoadMore. While visible, it subscribes to an event bus so that
 * removed posts are dropped from the adapter's cards. The scroll listener pauses async tasks
 * during scrolling and resumes them when the list is idle.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.ProfileContract;
import com.sina.weibochaohua.card.supertopic.ScrollHelper;
import com.sina.weibochaohua.card.supertopic.models.StatusHolder;
import com.sina.weibochaohua.card.util.CardRemover;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.page.PageCardAdapter;
import com.sina.weibochaohua.sdk.model.PageCardInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.BaseCardView;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreView;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;
import com.sina.weibochaohua.util.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表视图：负责列表、下拉刷新和加载更多
 */
public class ProfileListController implements AbsListView.RecyclerListener, ProfileContract.ProfileView {
    private BaseActivity activity;

    private ProfileListAdapter adapter;
    private JsonUserInfo userInfo;
    private CommonLoadMoreView loadMoreView;
    private ProfilePullDownView pullDownView;

    private ProfileContract.ProfileView.ViewEventListener presenterListener;

    /**
     * Tracks whether this object is currently registered on the event bus.
     */
    private boolean fragmentVisible;
    private boolean registered = false;

    private BaseCardView.AsynCardListener cardChangeListener;
    private CardList cardList;
    private ProfileListView listView;
    private int headerHeight;
    private int footerHeight;
    private View emptyView;
    private ScrollHelper delegate;

    public ProfileListController(BaseActivity activity,
                                 ScrollHelper deleagte,
                                 ProfileListView lvMain,
                                 ProfilePullDownView pullDownView) {
        this.activity = activity;
        this.listView = lvMain;
        this.pullDownView = pullDownView;
        this.delegate = deleagte;

        // Header and footer are added before setAdapter, which older ListView versions require.
        View header = createHeaderView();
        lvMain.addHeaderView(header);
        View footer = createFooterView();
        lvMain.addFooterView(footer);
        initAdapter();
        listView.setAdapter(adapter);
        listView.setRecyclerListener(this);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(new EmptyItemClickListener());
        listView.setOnScrollListener(new ProfileScrollListener());

        pullDownView.prepare();
        pullDownView.setBackgroundDrawable(WeiboUtils.getGlobalBackground(activity));
        pullDownView.setPullOriginMode(false);
        // The pull-down area is 176dp plus the status bar height.
        pullDownView.setDisplayHeight(DensityUtils.dp2px(176) + StatusBarHelper.getInstance().getHeight(activity));
        pullDownView.setShowTime(false);
        pullDownView.setEnable(true);
        // A pull-to-refresh ends in onRetry, which asks the presenter to reload.
        pullDownView.setUpdateHandle(new RefreshCallback());
    }

    @Override
    public void resetList() {
        // After this, onRefreshStart sees a null cardList and shows the loading placeholder.
        cardList = null;
        adapter.setCards(null, false);
    }

    private View createHeaderView() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // The placeholder is hidden at first; onRefreshStart shows it only when there are no
        // cards, and showCardList and onRefreshEnd hide it.
        emptyView = LayoutInflater.from(activity)
                .inflate(R.layout.profile_empty_loading_layout, container, false);
        emptyView.setVisibility(View.GONE);
        container.addView(emptyView);

        return container;
    }

    private View createFooterView() {
        FrameLayout container = new FrameLayout(activity);
        loadMoreView = new CommonLoadMoreView(activity);
        loadMoreView.setColors(
                null,
                ResourceHelper.create(activity)
                        .getColorStateList(R.color.detail_middletab_count_text));
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mode 5 asks the presenter for more; a tap in any other mode does nothing.
                if (loadMoreView.getMode() == 5) {
                    onLoadMore();
                } else if (loadMoreView.getMode() == 4) {
                    // do nothing
                }
            }
        });
        // The footer stays hidden until setHasMore(true).
        loadMoreView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        container.addView(loadMoreView, params);

        return container;
    }

    private void initAdapter() {
        adapter = new ProfileListAdapter(activity);
        adapter.setTopGapHidden(true);
        if (cardChangeListener != null) {
            adapter.setCardListener(new CardChangeForwarder(cardChangeListener));
        }
    }

    @Override
    public void setPresenterListener(ProfileContract.ProfileView.ViewEventListener listener) {
        presenterListener = listener;
    }

    @Override
    public void setUserInfo(JsonUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void showCardList(CardList cl) {
        cardList = cl;
        activity.getSharedPreferences("readmode", Context.MODE_PRIVATE).getInt
                ("readmode", 0);
        emptyView.setVisibility(View.GONE);
        // Clears any error row first; otherwise getCount would keep returning 1 and the new cards
        // would not show.
        adapter.initHandler();
        // cl must be non-null, since its card list is read directly.
        adapter.setCards(cardList.getCardList(), false);
    }

    @Override
    public void showError(Throwable throwable) {
        // Replaces every card row with a single error row until initHandler is called.
        adapter.showErrorState(throwable);
    }

    @Override
    public void setHeaderHeight(int contactAreaHeight) {
        this.headerHeight = contactAreaHeight;
    }

    @Override
    public void setFooterHeight(int height) {
        this.footerHeight = height;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        loadMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        loadMoreView.setLoadingMode();
    }

    /**
     * 显示“正在加载”等文本的footview的底部视图布局
     *
     * @param isSuccess 请求是否成功
     * @param throwable 失败信息
     */
    @Override
    public void showLoadState(boolean isSuccess, Throwable throwable) {
        updateLoadMode(isSuccess, throwable);
    }

    /**
     * Success gives normal mode. A failure gives no-net mode when offline, or I/O-error mode when
     * a throwable is present; otherwise it falls back to normal. For example, a failure with a
     * null throwable while connected leaves the footer in normal mode.
     */
    private void updateLoadMode(boolean success, Throwable throwable) {
        if (success) {
            loadMoreView.setNormalMode();
        } else {
            if (!NetUtils.isConnected(activity.getApplicationContext())) {
                loadMoreView.setNoNetMode();
            } else {
                if (throwable != null) {
                    loadMoreView.setIoErrorMode();
                } else {
                    loadMoreView.setNormalMode();
                }
            }
        }
    }

    @Override
    public void onRefreshStart() {
        pullDownView.startRefresh();
        // The placeholder appears only when there is nothing to show, so refreshing a populated
        // list keeps its cards visible.
        if (cardList == null  || cardList.getCardList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Drops any error row so the list can show data again when the refresh completes.
        adapter.initHandler();
    }

    @Override
    public void onRefreshEnd() {
        pullDownView.finishRefresh();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until setPresenterListener has been called; the same rule holds for onLoadMore.
     */
    private void onRetry() {
        if (presenterListener != null) {
            presenterListener.onRefresh();
        }
    }

    private void onLoadMore() {
        if (presenterListener != null) {
            presenterListener.onLoadMore();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    /**
     * Registers or unregisters only when the value actually changes, so repeated calls with the
     * same value never register twice.
     */
    public void setFragmentVisible(boolean fragmentVisible) {
        if (this.fragmentVisible != fragmentVisible) {
            this.fragmentVisible = fragmentVisible;
            if (this.fragmentVisible) {
                EventBusHelper.register(this);
            } else {
                EventBusHelper.unregister(this);
            }
        }
    }

    /**
     * Otto delivers these events only while this object is registered through
     * setFragmentVisible(true).
     */
    @com.squareup.otto.Subscribe
    public void handleRemoveItem(StatusHolder statusHolder) {
        Status status = statusHolder.status;
        // Events without a status, or an adapter with no cards, are ignored.
        if (status != null)
            if (adapter != null && adapter.getCards() != null && adapter.getCards().size() > 0) {
                List<PageCardInfo> cards = adapter.getCards();
                // CardRemover edits the adapter's list in place; a new ArrayList copy is then
                // handed back so the adapter receives a fresh list instance.
                CardRemover.removeBlogCard(cards, status);
                adapter.setCards(new ArrayList<PageCardInfo>(cards), true);
            }
    }

    /**
     * Holds the real listener weakly so the adapter does not keep it alive; once it is collected,
     * each callback becomes a silent no-op.
     */
    private static class CardChangeForwarder implements BaseCardView.AsynCardListener {
        private WeakReference<BaseCardView.AsynCardListener> listenerRef;

        public CardChangeForwarder(BaseCardView.AsynCardListener cardChangeListener) {
            listenerRef = new WeakReference<BaseCardView.AsynCardListener>(cardChangeListener);
        }

        private BaseCardView.AsynCardListener getListener() {
            return listenerRef == null ? null : listenerRef.get();
        }

        @Override
        public void notifyCardReplaced(PageCardInfo oldCard, PageCardInfo newCard) {
            BaseCardView.AsynCardListener listener = getListener();
            if (listener != null) {
                listener.notifyCardReplaced(oldCard, newCard);
            }
        }

        @Override
        public void onCardRemoved(PageCardInfo removedCard) {
            BaseCardView.AsynCardListener listener = getListener();
            if (listener != null) {
                listener.onCardRemoved(removedCard);
            }
        }

        @Override
        public void onDataChanged() {
            BaseCardView.AsynCardListener listener = getListener();
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    private class RefreshCallback implements PullDownView.UpdateHandle {
        @Override
        public void onUpdate() {
            onRetry();
            // After asking for a refresh, it tells the scroll helper that scrolling is idle.
            delegate.onScrollIdle();
        }
    }

    /**
     * 卡片列表适配器，出错时显示错误视图
     */
    class ProfileListAdapter extends PageCardAdapter {
        private EmptyGuideCommonView emptyGuideView;
        /**
         * This flag drives getCount, getItemViewType and getView together; showErrorState sets it
         * and initHandler clears it.
         */
        private boolean showingError;

        public ProfileListAdapter(PageContext context) {
            super(context);
        }

        @Override
        public Object getItem(int position) {
            return getCardAt(position);
        }

        public void showErrorState(Throwable throwable) {
            showingError = true;
            showErrorView(throwable, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
            notifyDataSetChanged();
        }

        public void initHandler() {
            if (showingError) {
                showingError = false;
                hideErrorView();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // An error gives exactly one row; otherwise the base count is used, and it is forced
            // to 0 when the base reports empty.
            int count = 0;
            if (showingError) {
                count = 1;
            } else {
                count = super.getCount();
                if (isEmpty()) {
                    count = 0;
                }
            }
            return count;
        }

        @Override
        public PageCardInfo getCardAt(int position) {
            // Positions past the base card count return null, for example the lone error row at
            // position 0 when there are no cards.
            int count = super.getCount();
            if (position < count) {
                return super.getCardAt(position);
            }
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // One extra view type is reserved for the error row. With N base types (0 to N-1), the
            // error row uses type N.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int count = super.getCount();
            // An error state or an empty adapter maps every position to the reserved type.
            if (showingError || isEmpty()) {
                return super.getViewTypeCount();
            }
            if (position < count) {
                return super.getItemViewType(position);
            }
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // In the error state, every position returns the same cached error view, and
            // convertView is ignored.
            return showingError ? getErrorView() : super.getView(position, convertView, parent);
        }

        private void showErrorView(Throwable throwable, View.OnClickListener listener) {
            String errorTxt = WeiboUtils.getErrorText(activity.getApplicationContext(), WeiboUtils.getRootCause(throwable));
            EmptyGuideCommonView emptyView = getErrorView();
            EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true, true, true);

            // An empty error text or the generic I/O error text gets a fixed network-unavailable
            // title. Any other text is shown as it is, except that every occurrence of the
            // bad-network string is swapped for its UI wording.
            if (TextUtils.isEmpty(errorTxt) || errorTxt.equals(activity.getString(R.string
                    .WeiboIOException))) {
                builder.setTitle("网络不可用，请检查网络设置").setButtonIconResId(R.drawable
                        .icon_refresh).setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                        .setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload))
                        .setButtonListener(listener);
            } else {
                if (errorTxt.startsWith(activity.getResources().getString(R.string.empty_prompt_bad_network))) {
                    errorTxt = errorTxt.replace(activity.getResources().getString(R.string.empty_prompt_bad_network),
                            activity.getResources().getString(R.string.empty_prompt_bad_network_ui));
                }
                builder.setTitle(errorTxt).setButtonIconResId
                        (R.drawable.icon_refresh).setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                        .setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload))
                        .setButtonListener(listener);
            }

            // This local emptyView is the adapter's error view, not the controller's header
            // placeholder.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.bind(builder);
        }

        private void hideErrorView() {
            if (emptyGuideView != null) {
                // The view is discarded as well as hidden, so the next showErrorState builds a
                // fresh one.
                getErrorView().setVisibility(View.GONE);
                emptyGuideView = null;
            }
        }

        private EmptyGuideCommonView getErrorView() {
            if (emptyGuideView == null) {
                emptyGuideView = new EmptyGuideCommonView(activity);
                // Makes the error view clickable so that taps on its background are consumed; only
                // the retry button's listener does anything.
                emptyGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                emptyGuideView.setVisibility(View.GONE);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // The error content starts 81dp from the top.
                emptyGuideView.setTopDistance(DensityUtils.dip2px(81.0F));
                emptyGuideView.setLayoutParams(params);
            }
            return emptyGuideView;
        }
    }

    /**
     * 默认空处理的item点击事件
     */
    private class EmptyItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    }

    private class ProfileScrollListener implements android.widget.AbsListView.OnScrollListener {
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        private boolean scrollEnd;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;

            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Async tasks are paused while the list is dragged or flinging and resumed once it
                // settles.
                AsyncTaskManager.getInstance().pauseAll();
            } else {
                AsyncTaskManager.getInstance().resumeAll();
            }

            // Load-more fires only when scrolling settles at the end, and the flag is cleared so
            // one settle triggers only one request.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollEnd) {
                scrollEnd = false;
                onLoadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            boolean isEnd = false;
            // The end is reached when the last visible row is the last row, for example with
            // first=10, visible=5 and total=15. The total includes the header and footer rows, and
            // total>0 rules out an empty list.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) &&
                    totalItemCount > 0 && totalItemCount >= visibleItemCount) {
                isEnd = true;
            }

            if (isEnd) {
                scrollEnd = true;
            } else {
                scrollEnd = false;
            }

            onScrollEnd();
        }

        protected void onScrollEnd() {
        }
    }

}
