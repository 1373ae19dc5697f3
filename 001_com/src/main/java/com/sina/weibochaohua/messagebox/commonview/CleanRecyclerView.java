/*
 * A vertical RecyclerView that wraps any BaseRecyclerAdapter in a HeaderFooterAdapter, so the list
 * always carries five fixed rows: a refresh container, a header container and a view-state
 * container above the data, and a footer container and a load-more container below it. Touch
 * handling drives a small state machine. A downward drag at the top grows the refresh row along a
 * sine curve. On release the row either animates to the refresh height and calls onRefresh, or
 * collapses to zero. performHoldRefresh later collapses the row and returns to NORMAL. Scrolling
 * near the end calls onLoadMore once, until the data changes or a new adapter is set. The
 * view-state and load-more rows are shown or hidden by switching their layout-param height between
 * zero and a full size.
 */
package com.sina.weibochaohua.messagebox.commonview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * RecyclerView,封装了下拉刷新、加载更多、异常视图、HeaderView、FooterView切换等交互layer
 */
public class CleanRecyclerView extends RecyclerView implements HeaderFooterAdapter.DataChangeListener {

    /**
     * Pull gesture state: NORMAL becomes PULL_TO_REFRESH on a downward drag at the top, and
     * REFRESHING after release. It goes back to NORMAL only when animateCollapse ends or when a
     * touch ends outside a pull and outside REFRESHING.
     */
    private enum ViewState {
        PULL_TO_REFRESH, NORMAL, REFRESHING, LOADING_MORE, LOADING_MORE_ERROR
    }

    //布局容器 start
    private RefreshContentView refreshContent;//容纳HeadView和contentView的容器
    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private FrameLayout loadMoreContainer;//存放加载更多的容器
    private FrameLayout viewStateContainer;//存放ViewState含义的布局
    //布局容器 end

    //实际承载 和 操作view/component start
    private RefreshHeader refreshHeader;//下拉刷新组件
    private LoadMoreFooter loadMoreFooter;//加载更多组件
    private IViewState viewStateView;//ViewState组件
    //实际承载 和 操作view/component end

    private RefreshListener refreshListener;//下拉刷新和加载更多的监听器
    private ScrollPositionListener scrollListener;//滚动的监听器
    private ViewState state = ViewState.NORMAL; // default is normal
    private boolean refreshEnabled = true; // whether support pull-to-refresh
    /**
     * Set to true when handleScroll fires load more, and cleared by onDataChanged or setAdapter,
     * so one scroll to the end produces at most one onLoadMore until new data arrives.
     */
    private boolean loadingMore = false; // view is loading more, used to check repeat load
    private boolean noMoreData = false; // view has no more data
    /**
     * Off until beginLoadMore. endLoadMore and disableLoadMore turn it off again, and handleScroll
     * only fires onLoadMore while it is on.
     */
    private boolean loadMoreEnabled = false;
    /**
     * -1 means no touch start is recorded. onTouchEvent takes the current Y as the start on the
     * first move after a reset.
     */
    private int lastTouchY = -1;

    public CleanRecyclerView(Context context) {
        this(context, null);
    }

    public CleanRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //设置LinearLayoutManager
        setLayoutManager(new LinearLayoutManager(context));

        // Containers must exist before the three init*View calls, because the set*View methods
        // clear and fill them. The defaults installed here can be swapped later through the public
        // setters.
        initContainers();
        initRefreshView();
        initLoadMoreView();
        initDefaultViewState();
        initScrollListener();
    }

    /**
     * Pairs a visible child's layout position with its ViewHolder.
     */
    public static class ChildInfo {
        public int position;
        public ViewHolder viewHolder;
    }

    /**
     * Routes every scroll delta to handleScroll. When scrolling becomes idle, it builds a
     * ChildInfo for each laid-out child; an exception while reading a child is printed and the
     * loop goes on to the next one.
     */
    private void initScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScroll(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        for (int i = 0; i < getChildCount(); i++) {
                            try {
                                ChildInfo observableObject = new ChildInfo();
                                observableObject.position =
                                        getChildLayoutPosition(getChildAt(i));
                                observableObject.viewHolder =
                                        getChildViewHolder(getChildAt(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;

                }
            }
        });

    }

    /**
     * Runs on every scroll and from beginLoadMore. Counts come from the layout manager over the
     * wrapped adapter, so they include the five fixed rows.
     */
    private void handleScroll(RecyclerView recyclerView) {
        //监听当前地第一个item在哪个位置
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int mVisibleItemCount = layoutManager.getChildCount();
        int mTotalItemCount = layoutManager.getItemCount();
        int mFirstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        //抛出滚动的位置给外部
        if (scrollListener != null) {//暴露当前列表第一个可见的item
            // Subtracting 3 turns the wrapped position into an inner data position, since the
            // refresh, header and view-state rows come first. While one of those rows is the first
            // visible one, the value is negative; for example it is -3 when the refresh row is
            // first.
            scrollListener.onScrollPosition(mFirstVisibleItem - 3, mVisibleItemCount);
        }
        //加载更多操作
        if (loadMoreEnabled && !loadingMore && (mTotalItemCount - mVisibleItemCount)
                <= mFirstVisibleItem && !noMoreData) {
            // if the scroller is located at the end of list items, and is not in loading more
            // state, fire load more event
            if (null != refreshListener) {
                // The end test holds when every row from the first visible one onward fits on
                // screen. With 25 wrapped rows (20 data rows plus 5 fixed) and 8 children laid
                // out, it passes once the first visible position reaches 17.
                refreshListener.onLoadMore();
            }
            // Set even when no listener exists, so later scrolls stay quiet until onDataChanged or
            // setAdapter clears it.
            loadingMore = true;
        }

        //滑到列表底部时,分发一个cancel事件
        if (recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            // Extent plus offset reaching the range means the list is at its bottom. The synthetic
            // ACTION_CANCEL goes through dispatchTouchEvent into onTouchEvent's default branch.
            // That branch ends a pull, puts any state other than REFRESHING back to NORMAL, and
            // clears lastTouchY.
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            dispatchTouchEvent(event);
        }
    }

    /**
     * 初始化列表默认的空布局
     */
    private void initDefaultViewState() {
        // Its row stays at zero height until setLoading, setEmpty, setLoadError or setNetError
        // expands it.
        DefaultViewState viewSate = new DefaultViewState(getContext());
        setViewStateView(viewSate);
    }

    /**
     * 初始化loadMore组件
     */
    private void initLoadMoreView() {
        // The load-more container starts at zero height, so this footer is hidden until
        // beginLoadMore or endLoadMore expands it.
        LoadMoreView loadMoreSe = new LoadMoreView(getContext());
        setLoadMoreView(loadMoreSe);
    }

    /**
     * 初始化下拉刷新组件,如果没有别的自定义组件，就用默认组件
     */
    private void initRefreshView() {
        RefreshHeader refreshHeaderView = new SelfRefreshHeadView(getContext());
        setRefreshView(refreshHeaderView);
    }

    /**
     * 初始化所有的容器
     */
    private void initContainers() {
        //初始化下拉刷新容器
        initRefreshContainer();
        //初始化header
        initHeaderContainer();
        //初始化footer
        initFooterContainer();
        //初始化加载更多按钮
        initLoadMoreContainer();
        //初始化各种ViewState切换容器
        initViewStateContainer();
    }

    /**
     * Height 0 keeps the view-state row from taking space in the list until
     * expandViewStateContainer sets MATCH_PARENT.
     */
    private void initViewStateContainer() {
        //初始化查看容器
        if (viewStateContainer == null) {
            viewStateContainer = new FrameLayout(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            viewStateContainer.setLayoutParams(params);
        }
    }

    /**
     * 初始化下拉刷新容器
     */
    private void initRefreshContainer() {
        //初始化下拉刷新容器
        if (refreshContent == null) {
            // After the first pull or animation, setRefreshContentHeight replaces WRAP_CONTENT
            // with an explicit pixel height.
            refreshContent = new RefreshContentView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshContent.setLayoutParams(params);
        }
    }

    /**
     * 初始化头容器
     */
    private void initHeaderContainer() {
        if (headerContainer == null) {
            // Views added by addHeaderView stack vertically inside this one container, which the
            // adapter shows as the single row at position 1.
            headerContainer = new LinearLayout(getContext());
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(params);
        }
    }

    /**
     * 初始化尾容器
     */
    private void initFooterContainer() {
        if (footerContainer == null) {
            footerContainer = new LinearLayout(getContext());
            footerContainer.setOrientation(LinearLayout.VERTICAL);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            footerContainer.setLayoutParams(params);
        }
    }

    /**
     * 初始化加载跟多容器
     */
    private void initLoadMoreContainer() {
        if (loadMoreContainer == null) {
            // Height 0 hides the load-more row; expandLoadMoreHeight and collapseLoadMoreHeight
            // toggle it.
            loadMoreContainer = new FrameLayout(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            loadMoreContainer.setLayoutParams(params);
        }
    }

    /**
     * 设置下拉刷新的Hander 对外切换下拉刷新样式 暴露的API
     */
    public void setRefreshView(RefreshHeader iRefreshHeader) {
        // Throws for a null header or a header without a view. The container keeps only the newest
        // header's view, and refreshHeader is the object the pull and animation code reports
        // progress to.
        if (iRefreshHeader == null || iRefreshHeader.getView() == null) {
            throw new RuntimeException("下拉刷新组件不可以为null");
        }
        refreshContent.removeAllViews();
        refreshHeader = iRefreshHeader;
        refreshContent.addView(iRefreshHeader.getView());
    }

    /**
     * 设置加载更多的组件 对外切换加载更多样式 暴露的API
     */
    public void setLoadMoreView(LoadMoreFooter loadMore) {
        // Same rule as setRefreshView: the container holds only the newest footer view, and
        // loadMoreFooter receives the state calls.
        if (loadMore == null || loadMore.getView() == null) {
            throw new RuntimeException("加载更多组件不可以为null");
        }
        loadMoreContainer.removeAllViews();
        loadMoreFooter = loadMore;
        loadMoreContainer.addView(loadMore.getView());
    }

    /**
     * 设置异常显示状态的组件 对外切换异常布局显示 暴露的API
     */
    public void setViewStateView(IViewState iViewState) {
        // The container holds only the newest state view, and viewStateView receives the show
        // calls.
        if (iViewState == null || iViewState.getView() == null) {
            throw new RuntimeException("状态组件组件不可以为null");
        }

        viewStateContainer.removeAllViews();
        viewStateView = iViewState;
        viewStateContainer.addView(iViewState.getView());
    }

    /**
     * 添加HeaderView对外API
     */
    public void addHeaderView(View view) {
        // A null view is ignored, and a view that already has a parent throws. Each accepted view
        // is appended at full width below earlier headers.
        if (view != null) {
            if (view.getParent() != null) {
                throw new RuntimeException("header已经添加到窗口中");
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
            headerContainer.addView(view, layoutParams);
        }
    }

    //对外暴露setAdapter只允许设置BaseRecyclerAdapter
    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter type throws, null included. The given adapter is wrapped rather than
        // set directly, with this view as the wrapper's DataChangeListener. loadingMore is cleared
        // so the new data can trigger load more.
        if (!(adapter instanceof BaseRecyclerAdapter)) {
            throw new RuntimeException("请使用 baseRecyclerAdapter");
        }
        super.setAdapter(new HeaderFooterAdapter(adapter, this, refreshContent, headerContainer,
                footerContainer, loadMoreContainer, viewStateContainer));
        loadingMore = false;
    }

    //数据变化的回调通知
    @Override
    public void onDataChanged() {
        // The wrapper calls this after every change the inner adapter reports, which re-arms the
        // load-more trigger in handleScroll.
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records Y for each event seen here, so a pull is measured from the latest Y recorded
        // here or on ACTION_DOWN.
        lastTouchY = (int) ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The pull is handled first and the result of super is always returned, so normal
        // scrolling keeps working alongside the pull.
        int curY = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a reset, the first move becomes the start point, so its own pull distance
                // is zero.
                if (lastTouchY == -1) {
                    lastTouchY = curY;
                }
                //依据几种状态,决定下拉刷新的触发时机
                if (isAtTop() && isScrollIdle() && refreshEnabled) {
                    //手指移动的距离
                    int diffY = curY - lastTouchY;
                    //当手指移动的距离大于0,并且当前的状态时一般状态时
                    if (diffY > 0 && state == ViewState.NORMAL) {
                        // Only a downward move from NORMAL starts a pull. During REFRESHING or a
                        // collapse a new drag does not move the header.
                        setViewState(ViewState.PULL_TO_REFRESH);
                        if (refreshHeader != null) {
                            refreshHeader.resetToPull();
                        }
                    }
                    //代表这个刷新状态
                    if (state == ViewState.PULL_TO_REFRESH) {
                        // An upward move gives a negative distance, which applyPullOffset clamps
                        // to zero.
                        applyPullOffset(curY - lastTouchY);
                    }
                }
                break;
            // Every action other than DOWN and MOVE ends the gesture here, including UP, CANCEL
            // and the synthetic cancel from handleScroll.
            default:
                //手指已经抬起来了
                if (state == ViewState.PULL_TO_REFRESH) {
                    //当下拉刷新的时候，手指松开
                    onPullReleased(curY - lastTouchY);
                } else if (state != ViewState.REFRESHING) {
                    // REFRESHING is kept so that lifting a finger during a refresh does not
                    // interrupt it.
                    state = ViewState.NORMAL;
                }
                lastTouchY = -1;
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 是否在顶部
     */
    public boolean isAtTop() {
        //第一个child是下拉刷新容器,并且与其顶部对齐
        boolean isAtTop;
        // Once the wrapping adapter is set it always reports at least five rows, so the
        // empty-adapter branch applies only before setAdapter.
        if (refreshContent != null) {
            RecyclerView.Adapter adapter = getAdapter();
            if (null != adapter && adapter.getItemCount() > 0) {
                View firstChild = getChildAt(0);
                int position = getChildLayoutPosition(firstChild);
                // True when the first laid-out child is the refresh row at position 0.
                isAtTop = position == 0 && firstChild.getTop() == refreshContent.getTop();
            } else {//adapter为空或者没有数据
                isAtTop = true;
            }
        } else {
            isAtTop = false;
        }
        return isAtTop;
    }

    /**
     * 是否处于拖动状态
     */
    private boolean isScrollIdle() {
        // True only in the dragging scroll state, which onTouchEvent requires before a pull can
        // start or grow.
        return getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    /**
     * 下拉刷新移动正方向
     * 使用正弦函数，使刷新的容易表现的流畅
     *
     * @param slidY 表示移动的距离
     */
    private void applyPullOffset(int slidY) {
        // Clamped so the header never shrinks below zero during a drag.
        if (slidY < 0) {
            slidY = 0;
        }
        //刷新View的最大高度
        int viewMaxHeight = refreshHeader.getMaxHeight();
        //这个地方用正弦函数做弧线平滑拉取刷新View，要注意正弦函数的正弦范围，
        // 这样movingDistance的值才会是单增的
        double sinParm = Math.min(Math.PI * slidY / (3 * viewMaxHeight),
                Math.PI / 2);
        // With viewMaxHeight at 300 px, a 150 px pull gives an angle of π/6, sine 0.5, progress 50
        // and a height of 150 px. From 450 px on the angle is capped at π/2, so progress stays 100
        // and the height stays 300 px.
        double sinRes = Math.sin(sinParm);
        refreshHeader.setPullProgress((int) (sinRes * 100));
        int movingDistance = (int) (viewMaxHeight * sinRes);
        setRefreshContentHeight(movingDistance);
    }

    /**
     * Handler for pull to refresh offset released
     *
     * @param slidY 移动距离
     */
    private void onPullReleased(int slidY) {
        // The raw finger distance, not the eased header height, is compared with the header's
        // refresh height. With SelfRefreshHeadView that height is 60 dp, which is 180 px on a 3x
        // screen: a 200 px pull animates to the refresh height and refreshes, while 100 px
        // collapses, and animateCollapse sets NORMAL when it ends.
        int refreshHeight = refreshHeader.getContentHeight();
        //判断是否超过了可以刷新的距离，如果超过了自动刷新
        if (slidY >= refreshHeight) {
            //pull to refresh
            setViewState(ViewState.REFRESHING);
            //松手后控制高度数偏移动画
            animateRefreshing();
        } else {
            //距离不够,收起后恢复为normal
            setViewState(ViewState.REFRESHING);
            //松手后控制高度恢复为0
            animateCollapse();
        }
    }

    /**
     * 重新设置容器刷新的高度
     */
    private void setRefreshContentHeight(int height) {
        // Null-guarded. New layout params make the list lay out the refresh row again at the given
        // pixel height.
        if (refreshContent != null) {
            LayoutParams params =
                    (LayoutParams) refreshContent.getLayoutParams();
            params.height = height;
            refreshContent.setLayoutParams(params);
            refreshContent.requestLayout();
        }
    }


    /**
     * 开始松手后的下拉刷新操作，用动画控制View的移动
     * 控制松手后的刷新view移动到刷新view的拉取高度
     */
    private void animateRefreshing() {
        // Animates from the current header height to the refresh height over 300 ms. Progress is
        // the height relative to the refresh height: from 0 it runs 0 to 100, and after a long
        // pull it starts above 100 and falls to 100. onRefresh and showLoading run when the
        // animation ends, once the header has settled.
        ValueAnimator animator = ValueAnimator.ofInt(refreshContent.getHeight(),
                refreshHeader.getContentHeight());
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            int h = (int) animation.getAnimatedValue();
            if (refreshHeader != null) {
                refreshHeader.setPullProgress(
                        (h * 100 / refreshHeader.getContentHeight()));
            }
            setRefreshContentHeight(h);
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束之后,回调刷新并显示加载中
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                if (refreshHeader != null) {
                    refreshHeader.showLoading();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 控制刷新头部的移动，移动刷新头部到控制高度为0
     */
    private void animateCollapse() {
        // Shrinks the header to zero over 200 ms. The state turns NORMAL only when the animation
        // ends, and until then onTouchEvent will not start a new pull.
        ValueAnimator animator = ValueAnimator.ofInt(refreshContent.getHeight(), 0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            setRefreshContentHeight(height);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setViewState(ViewState.NORMAL);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 在控制头部显示对应时间后,收起刷新头部
     */
    private void holdThenCollapse() {
        // Stops the loading animation, then uses a 0-to-100 animator purely as a timer lasting
        // getHoldTime milliseconds (250 for SelfRefreshHeadView). After that it collapses the
        // header, which sets NORMAL; this is the path that ends a refresh.
        if (refreshHeader != null) {
            refreshHeader.stopLoading();
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(refreshHeader.getHoldTime());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateCollapse();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * viewStateContainer全部展示出来
     */
    private void expandViewStateContainer() {
        LayoutParams params =
                (LayoutParams) viewStateContainer.getLayoutParams();
        // MATCH_PARENT makes the view-state row as tall as the list, so an empty, loading or error
        // view fills the space below the leading rows.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewStateContainer.setLayoutParams(params);
    }

    /**
     * viewStateContainer收起来这个布局,不占据空间
     */
    private void collapseViewStateContainer() {
        LayoutParams params =
                (LayoutParams) viewStateContainer.getLayoutParams();
        // The row stays in the adapter but takes no space.
        params.height = 0;
        viewStateContainer.setLayoutParams(params);
    }

    /**
     * 展示loadmore view
     */
    private void expandLoadMoreHeight() {
        LayoutParams params =
                (LayoutParams) loadMoreContainer.getLayoutParams();
        // WRAP_CONTENT gives the footer the height of its own content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadMoreContainer.setLayoutParams(params);
    }

    private void collapseLoadMoreHeight() {
        LayoutParams params =
                (LayoutParams) loadMoreContainer.getLayoutParams();
        params.height = 0;
        loadMoreContainer.setLayoutParams(params);
    }

    /**
     * 开始下拉刷新方法,自动进行下拉刷新
     */
    public void startRefresh() {
        // Starts only from NORMAL; a call during a pull, refresh or collapse skips the animation.
        // Every call still runs resetToPull, so the header shows the down arrow and pull text
        // before animation updates change them.
        if (state == ViewState.NORMAL) {
            setViewState(ViewState.REFRESHING);
            animateRefreshing();
        }
        //重回下拉进行刷新
        if (refreshHeader != null) {
            refreshHeader.resetToPull();
        }
    }

    /**
     * 刷新控制显示一段时后隐藏
     */
    public void performHoldRefresh() {
        // Ends a REFRESHING state via holdThenCollapse and then animateCollapse.
        holdThenCollapse();
    }

    /**
     * 显示数据加载失败的view
     */
    public void setLoadError() {
        // The only state that leaves the container enabled with a click handler. A tap calls
        // onRefresh and switches to the loading view, which disables the container again. Without
        // a refresh listener a tap does nothing.
        expandViewStateContainer();
        viewStateView.showLoadError();
        viewStateContainer.setEnabled(true);
        viewStateContainer.setOnClickListener(v -> {
            if (refreshListener != null) {
                refreshListener.onRefresh();
                setLoading();
            }
        });
    }

    /**
     * 显示加载中的view
     */
    public void setLoading() {
        expandViewStateContainer();
        viewStateView.showLoading();
        viewStateContainer.setEnabled(false);
    }

    /**
     * 设置列表为空，显示空的view
     */
    public void setEmpty(String msgData) {
        expandViewStateContainer();
        viewStateView.showEmpty(msgData);
        viewStateContainer.setEnabled(false);
    }

    /**
     * viewStateContainer不显示
     */
    public void setNormal() {
        // Hides the state row; the last state component's view stays inside the container.
        collapseViewStateContainer();
        viewStateContainer.setEnabled(false);
    }

    /**
     * Unlike setLoadError, the network-error view gets no tap handling.
     */
    public void setNetError() {
        expandViewStateContainer();
        viewStateView.showNetError();
        viewStateContainer.setEnabled(false);
    }

    /**
     * 数据在加载跟多的时候,显示小的加载view
     */
    public void beginLoadMore() {
        // Runs handleScroll at once, so if the list already reaches its end, onLoadMore fires
        // without waiting for a scroll.
        loadMoreEnabled = true;
        expandLoadMoreHeight();
        loadMoreFooter.showLoadingMore();
        loadMoreContainer.setEnabled(false);
        handleScroll(this);
    }

    /**
     * 加载更多结束,显示结束状态
     */
    public void endLoadMore() {
        // Turns the trigger off but keeps the footer visible showing the end state, unlike
        // disableLoadMore, which hides it.
        loadMoreEnabled = false;
        expandLoadMoreHeight();
        loadMoreContainer.setEnabled(false);
        loadMoreFooter.showLoadMoreEnd();
    }

    /**
     * 收起加载更多view
     */
    public void collapseLoadMore() {
        collapseLoadMoreHeight();
    }


    /**
     * 加载跟多不可用
     */
    public void disableLoadMore() {
        loadMoreEnabled = false;
        collapseLoadMoreHeight();
    }

    /**
     * set if support pull-to-refresh
     */
    public void setmRefreshEnable(boolean mRefreshEnable) {
        // When false, onTouchEvent never starts a pull; startRefresh does not check this flag.
        this.refreshEnabled = mRefreshEnable;
    }

    private void setViewState(ViewState viewState) {
        // Only assigns the field; no view changes follow from it.
        state = viewState;
    }

    public void setPullToRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public Pair<Integer, Integer> getFirstVisiableData() {
        // Returns the first visible wrapped position and that row's top in pixels, so a scroll
        // spot can be restored with scrollToPositionOffset. Positions include the three leading
        // fixed rows. With no children the position is RecyclerView.NO_POSITION and the offset is
        // 0.
        int offSize = 0;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        View firstView = linearLayoutManager.findViewByPosition(firstItem);
        if (firstView != null) {
            offSize = firstView.getTop();
        }
        return new Pair<Integer, Integer>(firstItem, offSize);
    }

    public void scrollToPositionOffset(int size, int offSize) {
        // Stopping first keeps a fling from moving the list after the jump.
        stopScroll();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(size, offSize);
    }

    /**
     * Receives the first visible position minus the three leading rows, plus the child count from
     * the layout manager.
     */
    public interface ScrollPositionListener {
        void onScrollPosition(int firstPosition, int visibleCount);
    }
}
