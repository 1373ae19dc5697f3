/*
 * Base view of a feed page that inflates the feed layout and connects its pull-to-refresh,
 * recycler list, top bar, topic drop-down and draft banner to a presenter. The order of calls
 * matters: createView must run first to find the views, then setLoadingListener installs the
 * adapter, then showEmpty adds the header and footer views. After that, showMessage,
 * getLoadMoreState and handleResult fill or query those views. Gestures flow the other way: a
 * pull-down calls presenter2.refresh and reaching the end of the list calls presenter2.loadMore.
 */
package com.sina.weibochaohua.feed.newfeed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.task.DraftCallbackAdapter;
import com.sina.weibochaohua.draft.error.ErrorListener;
import com.sina.weibochaohua.draft.event.DraftEvents;
import com.sina.weibochaohua.draft.error.FailResult;
import com.sina.weibochaohua.draft.view.DraftNotifyView;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.newfeed.interfaces.FeedContract;
import com.sina.weibochaohua.feed.newfeed.view.FeedRecyclerView;
import com.sina.weibochaohua.feed.newfeed.view.FooterView;
import com.sina.weibochaohua.feed.newfeed.view.HorizontalTopicView;
import com.sina.weibochaohua.feed.newfeed.view.TopBarView;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.view.PullDownHandle;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.foundation.view.adapter.HeaderFooterAdapter;
import com.sina.weibochaohua.sdk.listeners.TopicItemFilter;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;
import com.sina.weibochaohua.sdk.models.TopicItem;
import com.sina.weibochaohua.sdk.models.TopicListInfo;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.view.DropDownTopicsView;

import java.util.Date;

public class FeedView implements ErrorListener, FeedContract.FeedView, FeedRecyclerView.OnLoadMoreListener,
        TopBarView.OnMoreBtnClickListener, PullDownHandle.OnUpdateListener, TopicItemFilter {

    /**
     * Set through setPresenter or bindPresenter. The refresh and load-more callbacks use it
     * without a null check, so it must be bound before the user can pull or scroll.
     */
    protected FeedContract.Presenter presenter2;
    protected View rootView;

    protected TopBarView topBar;

    protected DropDownTopicsView dropDownTopics;
    protected DraftNotifyView draftNotify;


    protected PullDownView pullDownView;

    protected HorizontalTopicView headerTopicView;
    /**
     * Shared with subclasses: both this class and FeedLoginView create it in initHeaderViews.
     */
    protected TextView headerText;

    protected FeedRecyclerView recyclerView;
    protected FooterView footerView;
    protected HeaderFooterAdapter adapter;

    protected PageContext context;

    @Override
    public void setPresenter(FeedContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public FeedView(PageContext context) {
        this.context = context;
    }

    public void bindPresenter(FeedContract.Presenter presenter) {
        presenter2 = presenter;
    }

    @Override
    public View createView(ViewGroup container) {
        // Inflated with attach set to false, so the returned view is not yet a child of container.
        rootView = LayoutInflater.from(context.getActivity()).inflate(R.layout.feed_layout, container, false);


        // 解决沉浸式状态栏与Layout重叠问题
        final int statusHeight = StatusBarHelper.getInstance().getStatusBarHeight(context.getActivity());
        // The status bar height is added to whatever top padding the layout already has; for
        // example, 8px of layout padding plus a 24px bar gives 32px.
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusHeight,
                rootView.getPaddingRight(), rootView.getPaddingBottom());

        pullDownView = (PullDownView) rootView.findViewById(R.id.feed_pull_down);
        pullDownView.setUpdateHandle(this);

        recyclerView = (FeedRecyclerView) rootView.findViewById(R.id.feed_recycler_view);
        // findBlogListItemView only scans rows when this layout manager type is in place.
        recyclerView.setLayoutManager(new VirtualLayoutManager(context.getActivity(), VirtualLayoutManager.VERTICAL, false));
        recyclerView.setOnLoadMore(this);

        topBar = (TopBarView) rootView.findViewById(R.id.top_bar);
        topBar.setOnMoreBtnClicked(this);

        draftNotify = (DraftNotifyView) rootView.findViewById(R.id.feed_draft_notification);
        draftNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterManager.getInstance().routeToPath("draftbox").navigate(context);
            }
        });
        // Registers this view, which is an ErrorListener, with the draft event hub.
        DraftEvents.getInstance().register(this);

        initDropDownTopics();
        // Called last so that recyclerView and topBar are already assigned; subclasses may
        // override it to skip the listener.
        addScrollListener();
        return rootView;
    }

    private void initDropDownTopics() {
        dropDownTopics = (DropDownTopicsView) rootView.findViewById(R.id.ly_drop_container);
        dropDownTopics.setPageContext(context);
        dropDownTopics.setTopicClickListener(this);
    }

    @Override
    public void onLoadMore() {
        presenter2.loadMore();
        Log.i("FeedView", "loadmore");
    }

    @Override
    public void onRefresh() {
        presenter2.refresh();
        Log.i("FeedView", "loadmore");
    }

    @Override
    public void setLoadingListener(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLoadMoreState(int position) {
        if(recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void showEmpty() {
        // init Topic, placeholder text, etc.
        initHeaderViews();
        initFooterView();
    }

    @Override
    public void onMoreBtnClicked() {
        dropDownTopics.setPanelShown(true);
    }

    @Override
    public void setLastRefreshTime(Date date) {
        if(pullDownView != null) {
            pullDownView.setUpdateDate(date);
        }
    }

    @Override
    public void startRefresh() {
        if(pullDownView != null) {
            pullDownView.startRefresh();
        }
    }

    @Override
    public void hideLoading() {
        if(pullDownView != null) {
            pullDownView.endUpdate();
        }
    }

    protected void initHeaderViews() {
        headerTopicView = new HorizontalTopicView(context.getActivity());
        headerTopicView.bindContext(context);
        adapter.addHeaderView(headerTopicView);

        headerText = new TextView(context.getActivity());
        headerText.setTextSize(20);
        headerText.setTextColor(ThemeManager.getDefaultInstance().getColor(R.color.common_gray_33));
        headerText.setPadding(ViewMarginUtils.getCommonMarginLR(), 0, ViewMarginUtils.getCommonMarginLR(), 0);
        adapter.addHeaderView(headerText);
    }

    protected void initFooterView() {
        footerView = new FooterView(context.getActivity());
        adapter.addFooterView(footerView);
    }

    @Override
    public void showMessage(Object... obj) {
        // Does nothing until initHeaderViews has created headerTopicView. headerText is created in
        // the same method, so it is non-null whenever this check passes.
        if (obj != null && obj[0] != null && headerTopicView != null) {
            // A FeedFlowStruct updates both the topic row and the title, and hides the title when
            // it is empty. A TopicListInfo only rebinds the topic row.
            if (obj[0] instanceof FeedFlowStruct) {
                FeedFlowStruct result = (FeedFlowStruct) obj[0];
                headerTopicView.bindTopicInfo(result.info);

                if(TextUtils.isEmpty(result.title)) {
                    headerText.setVisibility(View.GONE);
                } else {
                    headerText.setText(result.title);
                    headerText.setVisibility(View.VISIBLE);
                }
            } else if (obj[0] instanceof TopicListInfo) {
                TopicListInfo result = (TopicListInfo) obj[0];
                headerTopicView.bindTopicInfo(result);
            }
        }
    }

    @Override
    public int getLoadMoreState() {
        // Until showEmpty creates the footer, 3 is reported in place of the footer's state.
        return footerView == null ? 3 : footerView.getLoadMoreState();
    }

    @Override
    public boolean handleResult(int uiAction, String... args) {
        boolean result = false;
        if(footerView != null) {
            if (args != null && args.length > 0) {
                footerView.setLoadMoreState(uiAction, args[0]);
            } else {
                footerView.setLoadMoreState(uiAction);
            }
            result = true;
        }
        return result;
    }

    /**
     * Looks for the visible feed row whose item status id equals itemUid. An empty id, a layout
     * manager that is not a VirtualLayoutManager, or no match all return null.
     */
    @Override
    public MBlogListItemView findBlogListItemView(String itemUid) {
        MBlogListItemView mblogItemView = null;
        if (TextUtils.isEmpty(itemUid)) {
            // do nothing here
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && (layoutManager instanceof VirtualLayoutManager)) {
                int firstVisibleItem = ((VirtualLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int lastVisibleItem = ((VirtualLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Only rows between the first and last visible positions are checked, so a row
                // scrolled off screen is not found. For example, visible positions 4 to 9 mean six
                // checks; missing views and views of another type are skipped.
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null && view instanceof MBlogListItemView) {
                        mblogItemView = (MBlogListItemView) view;
                        MBlogListItemView.ItemData mblogItemData = mblogItemView.getItemData();
                        if (mblogItemData != null && mblogItemData.getStatus() != null &&
                                itemUid.equals(mblogItemData.getStatus().getId())) {
                            return mblogItemView;
                        }
                    }
                }
                // The loop leaves the last inspected row in mblogItemView, so it is cleared here
                // to return null when no id matched.
                mblogItemView = null;
            }
        }
        return mblogItemView;
    }

    protected void addScrollListener() {
        if (recyclerView == null) {
            Logger.error("mRecyclerView null");
        } else {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Returns early for any layout manager that is not a LinearLayoutManager,
                    // since the position lookup below needs that type.
                    if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // Once the first visible position is past 0, the topic header is scrolled away
                    // and the top bar is set to full progress 1.
                    if (firstVisiblePosition > 0) {
                        topBar.applyProgress(1);
                    } else {
                        // Skipping a hidden or unmeasured header also avoids dividing by a zero
                        // height below.
                        if (headerTopicView.getVisibility() == View.GONE || headerTopicView.getHeight() <= 0) {
                            return;
                        }

                        float headerViewTop = headerTopicView.getTop();

                        // Progress is how far the header has moved above the top of the list, as a
                        // fraction of its height. A top of -50 with a height of 200 gives 0.25; a
                        // top of 0 gives 0.
                        float progress = (0 - headerViewTop) / headerTopicView.getHeight();
                        topBar.applyProgress(progress);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });
        }
    }

    @Override
    public boolean matches(TopicItem topicItem) {
        dropDownTopics.setPanelShown(false);
        return false;
    }


    @Override
    public void onError(int failCode) {
        // Acts only when a stored draft failure exists and its uid matches the logged-in user.
        // Fail codes 1 and 8 then trigger a fresh draft count through checkDraftNotify; any other
        // code is ignored.
        FailResult failResult = DraftModel.getDraftUnreadState();
        User user = LoginUtils.getCurrentUser();

        if(user == null || failResult == null || !failResult.uid.equals(user.getUid())){
            return;
        }

        if(failCode == 1 || failCode == 8) {
            checkDraftNotify();
        }
    }

    public void checkDraftNotify(){
        // The login state and the stored failure are checked again when the count reaches the
        // callback, rather than reusing what onError saw.
        DraftModel.loadDraftCount(context, new DraftCallbackAdapter(){
            @Override
            public void onCount(int count) {
                boolean hasUnRead = true;

                if(LoginUtils.getCurrentUser() == null){
                    return;
                }

                FailResult failResult = DraftModel.getDraftUnreadState();
                User user = LoginUtils.getCurrentUser();

                if(user == null || failResult == null || !failResult.uid.equals(user.getUid())){
                    return;
                }

                // The banner is shown only when the stored failCode is 1 and at least one draft is
                // counted. For example, failCode 8 or a count of 0 hides it.
                hasUnRead = failResult.failCode == 1;

                if(hasUnRead && count > 0){//显示
                    draftNotify.setVisibility(View.VISIBLE);
                }else{//隐藏
                    draftNotify.setVisibility(View.GONE);
                }
            }
        });
    }

}
