/*
 * Shows one status in detail: a toolbar, a list whose first header row is the DetailPageView and
 * whose second is a loading row, a sticky middle tab bar kept outside the list, and a bottom bar
 * with forward, comment and like buttons. Tab data lives in per-tab presenters reached through
 * presenter2.getAdapter(tab), and the inner DetailWeiboAdapter copies the current tab's items into
 * its own list on every refresh. setPresenter must run before showStatus, which builds the views
 * and picks the first tab; updateStatus or showForward then bind the status and request page 1
 * through loadBlogData and setTabIndex. The presenter answers through showTabLoading and
 * onTabLoaded, which update counts and refresh the adapter. Scroll callbacks toggle the sticky
 * tab, remember each tab's position, resize a footer spacer and request the next page at the
 * bottom. Tabs 0 to 3 hold forwards, comments, likes and approval comments, matching the counts
 * updateCount writes.
 */
package com.sina.weibochaohua.feed.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.Preconditions;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.KeyValueStore;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibochaohua.feed.detail.comment.ui.BackgroundHolder;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentItemHolder;
import com.sina.weibochaohua.feed.detail.comment.ui.CommentStatusListener;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentListPresenter;
import com.sina.weibochaohua.feed.detail.comment.presenter.CommentPresenter;
import com.sina.weibochaohua.feed.detail.comment.presenter.LegacyCommentPresenter;
import com.sina.weibochaohua.feed.detail.comment.view.AbsCommentButtonsView;
import com.sina.weibochaohua.feed.detail.comment.view.CommentButtonsView;
import com.sina.weibochaohua.feed.detail.comment.view.CommentItemView;
import com.sina.weibochaohua.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.weibochaohua.feed.detail.comment.view.FloorCommentItemView;
import com.sina.weibochaohua.feed.detail.helper.ListScrollDispatcher;
import com.sina.weibochaohua.feed.detail.helper.WeakPresenterProxy;
import com.sina.weibochaohua.feed.detail.model.CommentListBuilder;
import com.sina.weibochaohua.feed.detail.model.ForwardList;
import com.sina.weibochaohua.feed.detail.model.JsonCommentList;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.detail.model.LikedList;
import com.sina.weibochaohua.feed.detail.view.DetailActivityToolbarView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.weibochaohua.sdk.view.MultiStepScaleAnimation;
import com.sina.weibochaohua.feed.model.HotEntranceInfo;
import com.sina.weibochaohua.feed.state.BlogHolder;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.foundation.account.util.AccountUtils;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.CommonLoadMoreImageView;
import com.sina.weibochaohua.sdk.view.TypedMarker;
import com.sina.weibochaohua.video.autoplay.AutoPlayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DetailWeiboView extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, DetailWeiboContract.DetailView<DetailWeiboContract.DetailPresenterContract>,
        DetailWeiboMiddleTab.OnTabClickListener, PullDownView.UpdateHandle {
    /**
     * Sizes loadMoreViews and tabScrollPositions; currentTab indexes both directly, so only tabs 0
     * to 3 can be shown.
     */
    private static final int TAB_COUNT = 4;

    /**
     * The constructor's context cast to BaseActivity; any other context type fails with
     * ClassCastException at construction.
     */
    protected final BaseActivity activity2;
    /**
     * Sticky copy of the tab bar, shown by onScroll once the header's own tab bar
     * (header.getMiddleTabView()) has scrolled away; most count and selection updates are written
     * to both bars so they stay in step.
     */
    protected DetailWeiboMiddleTab middleTab2;
    protected FrameLayout middleTabContainer;
    protected DetailPageView header;
    protected DetailActivityToolbarView toolbar;

    private DetailWeiboContract.DetailPresenterContract presenter2;

    private PullDownView pullDownView;
    private ListView listView;
    private DetailWeiboAdapter adapter;

    private View loadingHeaderView;
    private View loadingRootView;
    private View footerView;
    private View emptyGuideView;

    private View bottomBar;
    private ImageView forwardButton;
    private ImageView likeButton;
    private TextView commentButton;

    private Drawable likeIcon;
    private Drawable likeDisabledIcon2;
    private Drawable unlikeIcon;
    private Drawable likeDisabledIcon;
    private Drawable retweetIcon;
    private Drawable retweetDisabledIcon;

    private int commentTextColor;
    private int commentTextDisabledColor;

    /**
     * headerOffset is the mid tab height plus the detail top margin and is the top offset for
     * setSelectionFromTop, so a selected row lands just below the sticky tab; headerOffset2 is
     * toolbar height plus the same margin and is the footer spacer's base height. Both are set in
     * showStatus.
     */
    private int headerOffset;
    private int headerOffset2;
    private int loadMoreHeight;
    private int loadingHeight;
    private int toolbarHeight;
    /**
     * Screen height minus headerOffset, titleHeight, status bar height and headerOffset2; set in
     * showStatus and again in onOrientationChanged, and 0 until then, which makes
     * updateFooterHeight do nothing.
     */
    private int contentHeight;
    private int titleHeight;
    private int tabStickyTop;
    private int pendingScrollY;

    private ThemeManager skinResources;
    /**
     * One load-more row per tab, created in showStatus; getView returns the current tab's instance
     * as the trailing row, so the same view object is reused on every bind.
     */
    private CommonLoadMoreImageView[] loadMoreViews = new CommonLoadMoreImageView[TAB_COUNT];

    /**
     * Per-tab list position written by onScroll and restored by onTabClick when the user switches
     * back to a tab whose data is still cached.
     */
    private int[] tabScrollPositions = new int[TAB_COUNT];

    private Status blog;
    /**
     * -1 until showStatus picks a tab; updateFooterHeight returns early while it is -1.
     */
    private int currentTab = -1;
    private Object selectedItem;

    /**
     * Next-page cursor of the forward tab, taken from ForwardList.nextCrusor in onTabLoaded; 0
     * stops onScrollStateChanged from paging the forward tab and makes createItemView mark the
     * last forward row as the end.
     */
    private long forwardCursor;
    private float lastTouchY;

    /**
     * Top offset used by scrollToAnchor, so an anchored comment lands a quarter screen width below
     * the list top.
     */
    private int screenWidthQuarter;
    private String topicTitle, blogTitle;

    /**
     * True only until the first updateTitle call; isSelectionEnabled returns it.
     */
    private boolean titleIsDefault = true;
    private boolean detailCardEnabled;
    private boolean isFromFeed = false;
    /**
     * needScrollToTab comes from the URI's need_scroll_to_tab=1 or the KEY_NEED_SCROOLTAB extra;
     * updateStatus copies it into pendingScrollToTab, which scrollToPendingTab consumes once.
     */
    private boolean needScrollToTab = false;
    private boolean pendingScrollToTab = false;
    private boolean scrollToProduct = false;
    private boolean hasTabParam = false;
    private boolean atListBottom = false;
    /**
     * Stays true until the like tab is first shown, so the first switch to likes requests page 1
     * instead of reusing cached data.
     */
    private boolean firstTabLoad = true;
    private boolean unusedFlag = false;
    private int scrollState = 0;
    /**
     * 0 idle, 1 touch scroll, 2 fling, as set by onScrollStateChanged; -1 means no scroll yet,
     * which showForward checks before a pending tab scroll.
     */
    private int lastScrollState = -1;
    /**
     * One-shot guards: each scroll-to-comment method sets its flag after the first jump so later
     * pages never move the list again.
     */
    private boolean anchorScrolled = false;
    private boolean commentScrolled = false;
    private boolean needReloadHotTab = false;

    /**
     * Gates the approval tab: updateCount ignores mode 3, and updateStatus and
     * setShowCommentApproval hide approval UI, while this is false.
     */
    private boolean approvalEnabled = false;
    private boolean likeHotEnabled = false;
    /**
     * Index of the first type 8 item in the comment list, written by rebuildItemList on each
     * refresh; -1 when there is none.
     */
    private int firstFullBlogPosition = -1;
    private int[] listPosition = new int[2];
    private boolean touchStarted = false;
    private boolean touchMoved = false;
    private float touchStartY = -1;
    private boolean middleTabVisible = true;
    private int firstScrollOffset = 0;
    private int secondScrollOffset = 0;

    private Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程handler，用来处理滚动后的高亮闪烁

    /**
     * Registered in resetList and unregistered in scrollToTop; when the broadcast's "mid" extra
     * equals the shown status id, the presenter gets the post comment action as if a comment had
     * been posted.
     */
    private BroadcastReceiver hotCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!"consume_hot_comment_card_action".equals(intent.getAction())) {
                return;
            }
            // The receiver may fire before the presenter has a status; without this check getId()
            // would be called on null.
            if (presenter2.getStatus() == null) {
                return;
            }

            if (presenter2.getStatus().getId().equals(intent.getStringExtra("mid"))) {
                presenter2.onPostAction("com.sina.weibo.action.POST_COMMENT");
            }
        }
    };

    /**
     * Given to callers through getLikeOperationObserver; a Boolean update means the current user
     * liked (true) or unliked (false) the status, and the like tab's list is edited in place to
     * match before the avatars and, if visible, the list are redrawn.
     */
    Observer likeObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            JsonUserInfo userInfo = AccountUtils.getCurrentUser();

            if (userInfo != null && data instanceof Boolean) {
                boolean isLike = (Boolean) data;
                // Edits the list getTabData returns, not a copy made here, so the like tab shows
                // the change on its next rebuildItemList.
                List<JsonUserInfo> list = (List<JsonUserInfo>) getTabData(2);
                if (isLike) {
                    // contains relies on JsonUserInfo equality, so a second like event does not
                    // add the user twice; new likes go to the front of the list.
                    if (!list.contains(userInfo)) {
                        list.add(0, userInfo);
                    }
                } else {
                    if (!list.isEmpty()) {
                        // The loop stops right after the first removal, so the size read before it
                        // never indexes past the shortened list.
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            JsonUserInfo user = list.get(i);
                            if (user.getId().equals(userInfo.getId())) {
                                list.remove(user);
                                break;
                            }
                        }
                    }
                }
                // Despite its name, showEmpty rebinds the liked avatars in both tab bars from the
                // like tab's data.
                showEmpty();
                // Only the visible like tab is refreshed here; other tabs pick up the edit when
                // onTabClick rebuilds the items.
                if (currentTab == 2) {
                    if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                        setFooterMaxHeight(false);
                        HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
                        ((DetailWeiboAdapter) headerViewListAdapter.getWrappedAdapter()).refreshAndSelectFirst();
                    }
                }
            }

        }
    };

    /**
     * Only the toolbar is wired here; the list, tabs and bottom bar are built in showStatus,
     * because they need the presenter set by setPresenter.
     */
    public DetailWeiboView(Context context) {
        super(context);

        activity2 = (BaseActivity) context;

        inflate(activity2, R.layout.detailweibolayout, this);

        initViews();

        // Cached once for scrollToAnchor's offset; an orientation change does not update it.
        screenWidthQuarter = DensityUtils.getScreenWidth(activity2) / 4;

        topicTitle = activity2.getResources().getString(R.string.title_topic_posts_content);
        blogTitle = activity2.getResources().getString(R.string.title_mblog_content);

    }

    public void setCommentApprovalEnable(boolean enable) {
    }

    private void initViews() {

        setBackgroundColor(ThemeManager.getDefaultInstance().getColor(R.color.white));
        toolbar = (DetailActivityToolbarView) findViewById(R.id.detail_activity_header_id);
        toolbar.setRightButtonVisible(true);
    }

    public TextView getTitleRightButton() {
        return toolbar != null ? toolbar.getmRightButtonText() : null;
    }

    /**
     * Every later presenter call goes through the proxy returned by
     * WeakPresenterProxy.createProxy; this must run before showStatus, which calls presenter2
     * during setup.
     */
    @Override
    public void setPresenter(DetailWeiboContract.DetailPresenterContract presenter) {
        presenter2 = new WeakPresenterProxy<DetailWeiboContract.DetailPresenterContract>().createProxy(presenter);
    }

    //首次加载，需要初始化ui
    @Override
    public void showStatus(Status blog) {
        // blog must be set before the tab choice below, which reads its counts and isPublic flag.
        this.blog = blog;
        refreshTitle(blog);

        // Example: a mid tab of 44 px and a top margin of 10 px give headerOffset 54, the gap left
        // above rows selected through setSelectionFromTop.
        headerOffset = activity2.getResources().getDimensionPixelSize(R.dimen.detail_weibo_mid_tab_height)
                + activity2.getResources().getDimensionPixelSize(R.dimen.detail_margin_top);
        loadMoreHeight = activity2.getResources().getDimensionPixelSize(R.dimen.loadmore_item_height);
        toolbarHeight = activity2.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // tabStickyTop is one pixel below the toolbar; headerOffset2 becomes the footer's base
        // height in addFooter.
        tabStickyTop = toolbarHeight + 1;
        headerOffset2 = toolbarHeight + activity2.getResources().getDimensionPixelSize(R.dimen.detail_margin_top);

        int StatusBarHeight = StatusBarHelper.getStatusBarHeight(activity2.getApplicationContext());
        loadingHeight = activity2.getResources().getDimensionPixelSize(R.dimen.detail_tab_loading_height);
        skinResources = ThemeManager.getDefaultInstance();
        pendingScrollY = 0;

        // createHeader can be overridden; the header gets this view as its tab listener and the
        // presenter's statistic info before it is added to the list.
        header = createHeader();
        header.setCheckedChangeListener(this);
        header.setStatisticInfo(presenter2.getStatisticInfo());
        header.setListener(middleTabListener);
        header.setActivity(activity2);

        // The tapped view's Boolean tag picks the status whose long text is loaded: true for the
        // retweeted status, false for the main one; views without a tag do nothing.
        header.setLoadMoreListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    boolean isSub = (Boolean) v.getTag();
                    Status status = isSub ? DetailWeiboView.this.blog.getRetweeted_status() : DetailWeiboView.this.blog;
                    presenter2.loadLongText(status, isSub);
                }

            }
        });

        header.getLayoutView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                    }
                });

        pullDownView = (PullDownView) findViewById(R.id.pd_blog_list);
        pullDownView.setUpdateHandle(this);
        // Pull-down refresh stays off until updateStatus enables it, so onUpdate cannot reload
        // before a status is bound.
        pullDownView.setEnable(false);
        middleTabContainer = (FrameLayout) findViewById(R.id.fl_middle_tab_container);

        middleTab2 = (DetailWeiboMiddleTab) findViewById(R.id.middleTab);
        // The sticky tab starts hidden with zero counts and switching disabled; updateStatus turns
        // switching on after the status is bound.
        middleTab2.setVisibility(View.GONE);

        middleTab2.setCheckedChangeListener(this);
        middleTab2.setCommentCount(0);
        middleTab2.setRetweetCount(0);
        middleTab2.setLikedCount(0);

        middleTab2.setEnanbleSwitchTab(false);

        int deslayHeight = WeiboUtils.getScreenHeight(getContext());

        titleHeight = getResources().getDimensionPixelSize(R.dimen.baselayout_title_height);
        // Example: screen 1920, headerOffset 150, titleHeight 130, status bar 72, headerOffset2
        // 200 gives 1920 - 150 - 130 - 72 - 200 = 1368 px of list content height.
        contentHeight = deslayHeight - headerOffset - titleHeight - StatusBarHeight - headerOffset2;

        for (int i = 0; i < TAB_COUNT; ++i) {
            loadMoreViews[i] = new CommonLoadMoreImageView(activity2);
            loadMoreViews[i].setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    loadMoreHeight));
        }

        // Item type 4 builds the view reused as the empty or error row; showEmptyGuide fills its
        // texts and getView returns it as the trailing row.
        DetailItemViewFactory.ItemData emptyItemData = new DetailItemViewFactory.ItemData();
        emptyItemData.type = 4;

        emptyGuideView = DetailItemViewFactory.createItemView(activity2, emptyItemData);

        listView = (ListView) findViewById(R.id.tweet_list);
        // Before each touch the header is given the list's screen Y and its height minus the
        // bottom bar; returning false leaves scrolling and clicks to the list itself.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (header != null) {
                    int[] position = new int[2];
                    listView.getLocationOnScreen(position);
                    header.setScrollOffset(position[1], listView.getHeight() - bottomBar.getHeight());
                }
                lastTouchY = event.getRawY();
                touchMoved = false;
                return false;
            }
        });
        // Header order matters: the page header is list position 0 and the loading row position 1,
        // so setListViewSelection adds getHeaderViewsCount() (2) to every data index.
        listView.addHeaderView(header.getLayoutView());
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        loadingHeaderView = inflate(activity2, R.layout.detail_header_loading_item, null);
        loadingRootView = loadingHeaderView.findViewById(R.id.detail_header_loading_root);
        listView.addHeaderView(loadingHeaderView);

        // The footer is added before setAdapter; at this point currentTab is still -1, so the
        // updateFooterHeight inside setLoadingShowState returns early and setFooterMaxHeight gives
        // the first real height.
        addFooter();

        setLoadingShowState(false);

        setFooterMaxHeight(false);

        bottomBar = findViewById(R.id.tweet_bottom_bar);

        bottomBar.setOnClickListener(null);

        forwardButton = (ImageView) findViewById(R.id.bottom_bar_forward);
        forwardButton.setClickable(true);

        // When forwarding is disabled the button gets no listener and is made unclickable.
        if (presenter2.isForwardEnabled()) {
            forwardButton.setOnClickListener(this);
        } else {
            forwardButton.setClickable(false);
        }

        commentButton = (TextView) findViewById(R.id.bottom_bar_comment);
        commentButton.setClickable(true);
        commentButton.setOnClickListener(this);

        likeButton = (ImageView) findViewById(R.id.bottom_bar_like);
        likeButton.setLongClickable(true);
        likeButton.setOnClickListener(this);

        // 初始选中的tab
        Intent intent = activity2.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scrollStr = uri.getQueryParameter("need_scroll_to_tab");

                // Any value other than "1", including a missing parameter, clears needScrollToTab.
                if ("1".equals(scrollStr)) {
                    needScrollToTab = true;
                } else {
                    needScrollToTab = false;
                }

                // tab值和需要显示的tab的对应关系：
                // 转发->0 评论->1 赞->2

                String tabStr = uri.getQueryParameter("tab");
                if (tabStr != null) {
                    int tabId = 0;

                    // An unparsable tab value leaves tabId at 0, which the default branch maps to
                    // the comment tab.
                    try {
                        tabId = Integer.parseInt(tabStr);
                    } catch (Exception e) {
                        // 此处不做处理
                    }

                    // URI tab values 1 to 4 map to tabs 0 to 3; anything else, 0 included, selects
                    // comments (1). hasTabParam is set even for unknown values, so the intent
                    // fallbacks below are skipped.
                    switch (tabId) {
                        case 1:
                            // 转发->0
                            currentTab = 0;
                            break;
                        case 2:
                            // 评论->1
                            currentTab = 1;
                            break;
                        case 3:
                            // 赞->2
                            currentTab = 2;
                            break;
                        case 4:
                            currentTab = 3;
                            break;
                        default:
                            currentTab = 1;
                            break;
                    }

                    hasTabParam = true;
                }
            }
        }

        if (!hasTabParam) {
            // The KEY_TAB extra may only pick tabs 0 to 2; any other value, such as 3, falls back
            // to comments.
            if (intent.hasExtra("KEY_TAB")) {
                currentTab = intent.getIntExtra("KEY_TAB", 1);

                if (currentTab != 1 && currentTab != 0 && currentTab != 2) {
                    currentTab = 1;
                }
            } else if (blog != null && (blog.getComments_count() != 0 || blog.getReposts_count() != 0)) {
                if (blog.getComments_count() == 0 && LoginUtils.isTypeTwoAccount() && blog.isPublic()) {
                    currentTab = 0;

                } else {
                    currentTab = 1;
                }
            } else {
                // With no counts at all the stored config value decides through getTabFromConfig;
                // forwards are replaced by comments when forwarding is disabled, and any
                // non-public status opens on comments.
                KeyValueStore sp = KeyValueStore.getDefaultPreferences(activity2);
                int config_tab = sp.getInt("PREFS_KEY_CONFIG_TAB", 0);
                currentTab = getTabFromConfig(config_tab);

                if (!presenter2.isForwardEnabled() && currentTab == 0 || blog != null && !blog.isPublic()) {
                    currentTab = 1;
                }

            }
        }

        // Created only after currentTab is final, because the adapter's constructor already builds
        // its item list from the current tab's data.
        adapter = new DetailWeiboAdapter();
        listView.setAdapter(adapter);

        KeyValueStore spManager = KeyValueStore.getDefaultPreferences(activity2);
        detailCardEnabled = (spManager.getInt("config_detail_card", 0) == 1);

        if (intent != null) {
            // The intent's scroll flag applies only when the URI gave no tab, so a URI tab keeps
            // its need_scroll_to_tab value.
            if (!hasTabParam) { // 只有url中没有tab参数时，才使用intent中的参数
                needScrollToTab = intent.getBooleanExtra("KEY_NEED_SCROOLTAB", false);
            }

            // 是否直接滚动到商品列表
            scrollToProduct = intent.getBooleanExtra("KEY_SCROOL_TO_PRODUCT", false);
        }

        // Tells the presenter which tab was chosen so its later loads and callbacks use the same
        // index.
        presenter2.setCurrentTab(currentTab);
    }

    public void refreshTitle(Status blog) {
        if (blog != null) {
            updateTitle(false);
        }
    }

    @Override
    public void setOnHeaderClickListener(DetailActivityToolbarView.OnButtonClickListener listener) {
        toolbar.setOnButtonClickListener(listener);
    }

    @Override
    public void setOnHeaderProfileClickListener(OnClickListener listener) {
        toolbar.setOnTitleClickListener(listener);
    }

    /**
     * Factory for the list's first header; overriding it changes the header type that showStatus
     * wires up.
     */
    protected DetailPageView createHeader() {
        return new DetailWeiboHeaderView(activity2);
    }

    /**
     * Shows or hides the loading row's content and then resizes the footer, because the loading
     * row changes how much content the list holds.
     */
    @Override
    public void setLoadingShowState(boolean show) {
        if (loadingRootView != null) {
            if (show) {
                loadingRootView
                        .setBackgroundDrawable(skinResources.getDrawable(R.drawable.statusdetail_comment_background_middle));
                loadingRootView.setVisibility(View.VISIBLE);
            } else {
                loadingRootView.setVisibility(View.GONE);
            }

            updateFooterHeight();
        }
    }

    /**
     * This writes a tab's total into the presenter, both middle tabs and the blog. A count higher
     * than the blog's stored value marks the status counts as changed. Approval counts are ignored
     * while approvalEnabled is false.
     */
    public void updateCount(int mode, int count) {
        // The presenter's total is set first for every mode, even mode 3 while approvals are off.
        setTabTotal(mode, count);
        switch (mode) {
            case 0:
                // Each case compares with the stored count before overwriting it. Example: stored
                // 5 reposts, count 7 marks the counts as changed and stores 7; count 3 marks
                // nothing but still stores 3.
                if (count > blog.getReposts_count()) {
                    presenter2.markCountsChanged(true);
                }
                header.getMiddleTabView().setRetweetCount(count);
                middleTab2.setRetweetCount(count);
                blog.setReposts_count(count);
                break;
            case 1:
                // Comments skip this while a bulletin is shown (isLoading).
                if (!presenter2.isLoading() && count > blog.getComments_count()) {
                    presenter2.markCountsChanged(true);
                }
                header.getMiddleTabView().setCommentCount(count);
                middleTab2.setCommentCount(count);
                blog.setComments_count(count);
                break;
            case 2:
                if (count > blog.getAttitudes_count()) {
                    presenter2.markCountsChanged(true);
                }
                header.getMiddleTabView().setLikedCount(count);
                middleTab2.setLikedCount(count);
                blog.setAttitudes_count(count);
                break;
            case 3:
                if (approvalEnabled) {
                    if (count > blog.getPendingApprovalCount()) {
                        presenter2.markCountsChanged(true);
                    }
                    header.getMiddleTabView().setApprovalCommentCount(count);
                    middleTab2.setApprovalCommentCount(count);
                    blog.setPendingApprovalCount(count);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshContent() {
        commentTextColor = skinResources.getColor(R.color.detail_bottom_bar_comment_text_color);
        commentTextDisabledColor = skinResources.getColor(R.color.detail_bottom_bar_comment_text_disable_color);

        unlikeIcon = skinResources.getDrawable(R.drawable.timeline_icon_unlike);
        likeDisabledIcon = skinResources.getDrawable(R.drawable.timeline_icon_like_disable);
        likeIcon = skinResources.getDrawable(R.drawable.timeline_icon_like);
        likeDisabledIcon2 = skinResources.getDrawable(R.drawable.timeline_icon_like_disable);
        retweetIcon = skinResources.getDrawable(R.drawable.timeline_icon_retweet);
        retweetDisabledIcon = skinResources.getDrawable(R.drawable.timeline_icon_retweet_disable);

        pullDownView.applyTheme();
        header.getLayoutView().setBackgroundDrawable(WeiboUtils.getHeaderBackground(activity2.getApplicationContext()));
        loadingRootView
                .setBackgroundDrawable(skinResources.getDrawable(R.drawable.statusdetail_comment_background_middle));

        // Each of the four load-more rows is recolored, not only the current tab's.
        for (int i = 0; i < loadMoreViews.length; ++i) {
            loadMoreViews[i].setColors(R.drawable.detail_list_background_end, R.color.main_content_subtitle_text_color);
        }

        bottomBar.setBackgroundDrawable(skinResources.getDrawable(R.drawable.statusdetail_toolbar_background));

        // Without a status the like button shows the plain unliked state.
        if (blog != null) {
            setLikedIcon(blog.getAttitudes_status() == 1, blog.getLikeAttitudeType());
        } else {
            setLikedIcon(false, 0);
        }

    }

    @Override
    public void setLikedIcon(boolean islike, int likeAttitudeType) {
        presenter2.setLiked(islike, likeAttitudeType);

        // The button looks disabled only when likes are forbidden and no disable prompt text
        // exists; with a prompt it keeps its normal icon.
        boolean clickable = blog != null && blog.isLikeForbidden() && TextUtils.isEmpty(blog.getLikeDisablePrompt())
                ? false : true;
        if (islike) {
            if (clickable) {
                if (likeHotEnabled && likeAttitudeType != 1) {
                    likeButton.setImageDrawable(likeIcon);
                } else {
                    likeButton.setImageDrawable(likeIcon);
                }
            } else {
                likeButton.setImageDrawable(likeDisabledIcon2);
            }
        } else {
            if (clickable) {
                likeButton.setImageDrawable(unlikeIcon);
            } else {
                likeButton.setImageDrawable(likeDisabledIcon);
            }
        }
    }

    /**
     * Turns the root cause of the failure into display text and shows it in the empty row; a null
     * throwable is ignored.
     */
    private void showError(Throwable e) {
        if (e == null) {
            return;
        }

        String msg = WeiboUtils.getErrorText(activity2.getApplicationContext(), WeiboUtils.getRootCause(e));

        showEmptyGuide(msg, null, null, true);
    }

    private void showEmptyGuide(String msgLeft, Drawable middleIcon, String msgRight, boolean isException) {
        TextView tvLeftText = (TextView) emptyGuideView.findViewById(R.id.tvEmptyGuidePrompt);
        ImageView ivMiddleIcon = (ImageView) emptyGuideView.findViewById(R.id.iv_empty_guide_middle_icon);
        TextView tvRightText = (TextView) emptyGuideView.findViewById(R.id.tv_empty_guide_right_text);

        // The icon and right text are hidden first, so values from an earlier call do not persist
        // when this call omits them.
        ivMiddleIcon.setVisibility(View.GONE);
        tvRightText.setVisibility(View.GONE);
        if (middleIcon != null) {
            ivMiddleIcon.setImageDrawable(middleIcon);
            ivMiddleIcon.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(msgRight)) {
            tvRightText.setText(msgRight);
            tvRightText.setVisibility(View.VISIBLE);
        }

        String uiMsg = msgLeft;
        // A message starting with the bad-network text has it swapped for its UI wording;
        // String.replace swaps every occurrence, not only the leading one.
        if (msgLeft.startsWith(getResources().getString(R.string.empty_prompt_bad_network))) {
            uiMsg = msgLeft.replace(getResources().getString(R.string.empty_prompt_bad_network),
                    getResources().getString(R.string.empty_prompt_bad_network_ui));
        }

        tvLeftText.setText(uiMsg);
        emptyGuideView.setVisibility(View.VISIBLE);
        // Calls setLoadingShowState with the loading row's current visibility, unchanged, so that
        // the footer height is recomputed now that the empty row is visible.
        if (loadingRootView != null) {
            setLoadingShowState(loadingRootView.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void setLoadingShowTop() {

        if (middleTab2.getVisibility() == View.VISIBLE) {
            listView.setSelectionFromTop(1, headerOffset);
        }
    }

    /**
     * Hides the empty row, clears the adapter's error and its click guard; the cast works because
     * a list with header views wraps its adapter in HeaderViewListAdapter.
     */
    private void clearEmptyState() {
        if (emptyGuideView != null) {
            emptyGuideView.setVisibility(View.GONE);
        }

        setLoadingShowState(false);

        if (listView != null) {
            DetailWeiboAdapter adapter = (DetailWeiboAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                    .getWrappedAdapter();
            adapter.setError(null);
            adapter.clearClickGuard();
        }
    }

    /**
     * Turns a data index into a list position. Example: index 0 with the two header views selects
     * list position 2 and places it headerOffset pixels from the top.
     */
    public void setListViewSelection(int position) {
        listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), headerOffset);
    }

    @Override
    public void scrollToPendingTab() {
        // Runs once: pendingScrollToTab is set by updateStatus and cleared here.
        if (pendingScrollToTab && needScrollToTab) {
            pendingScrollToTab = false;
            setListViewSelection(0);
        }
    }

    /**
     * Only on the comment tab while more pages remain, and only once. With a hot section, every
     * position but 0 shifts by one for the entry row. Example: position 3, hot section, 2 headers
     * gives 3 + 1 + 2 = 6.
     */
    public void scrollToComment(int position, JsonComment cm) {
        if (currentTab == 1 && presenter2.canLoadMore() && !anchorScrolled) {
            int headerCount = ((HeaderViewListAdapter) listView.getAdapter()).getHeadersCount();
            if (position != 0 && hasHotSection()) {
                position += 1;
            }
            position = position + headerCount;
            listView.setSelectionFromTop(position, headerOffset);
            highlightComment(cm);
            anchorScrolled = true;

        }
    }

    /**
     * Used once the last page is loaded and an anchor comment exists; unlike scrollToComment it
     * shifts even position 0. Example: position 0 with 2 headers and a hot section selects 3.
     */
    public void scrollToCommentAfterLoad(int position, JsonComment cm) {
        if (currentTab == 1 && !presenter2.canLoadMore() && presenter2.hasAnchorComment() && !commentScrolled) {
            int headerCount = ((HeaderViewListAdapter) listView.getAdapter()).getHeadersCount();

            int finalPos = position + headerCount;

            if (hasHotSection()) {
                finalPos++;
            }
            listView.setSelectionFromTop(finalPos, headerOffset);
            highlightComment(cm);
            commentScrolled = true;
        }
    }

    /**
     * Finds the first type 0 CommentItem whose comment id equals anchorId; every other item only
     * advances the position. No match leaves the list alone, and a null id throws.
     */
    public void scrollToAnchor(String anchorId) {
        Preconditions.checkNotNull(anchorId);
        int position = 0;
        for (Object item : getTabData(currentTab)) {
            if (!(item instanceof CommentItem)) {
                position++;
                continue;
            }
            final CommentItem data = (CommentItem) item;
            if (data.getComment() == null || data.getType() != 0
                    || !data.getComment().getId().equals(anchorId)) {
                position++;
                continue;
            }

            listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), screenWidthQuarter);

            // The highlight waits 400 ms so the list has laid out the selected rows;
            // highlightComment scans only children already on screen.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightComment(data.getComment());
                }
            }, 400);
            return;
        }
    }

    /**
     * Posted to the main handler so it runs after pending layout; only visible BackgroundHolder
     * rows whose data is a JsonComment with the same id change background, and rows off screen are
     * left unchanged.
     */
    private void highlightComment(final JsonComment cm) {
        Preconditions.checkNotNull(cm);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = listView.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View view = listView.getChildAt(i);
                    if (view instanceof BackgroundHolder) {
                        final BackgroundHolder itemChanger = (BackgroundHolder) view;
                        if (itemChanger.getData() instanceof JsonComment) {
                            JsonComment comment = (JsonComment) itemChanger.getData();
                            if (cm.getId().equals(comment.getId())) {
                                if (view instanceof DetailWeiboSubCommentItemView
                                        || view instanceof FloorChildCommentMoreItemView) {
                                    itemChanger.setBackgroundDrawable2(null); // 背景需要完全透明
                                } else {
                                    itemChanger.setBackgroundDrawable2(new ColorDrawable(ThemeManager
                                            .getDefaultInstance().getColor(
                                            R.color.status_common_comment_cell_background)));

                                }
                            }

                        }
                    }

                }
            }
        });
    }

    /**
     * Same visible-row scan as highlightComment but over CommentItemHolder rows, switching their
     * background state on or off; an empty id does nothing.
     */
    private void setCommentHighlight(final String commentId, final boolean isHighLight) {
        if (!TextUtils.isEmpty(commentId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int count = listView.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View view = listView.getChildAt(i);
                        if (view instanceof CommentItemHolder) {
                            CommentItemHolder extendIItemChanger = (CommentItemHolder) view;
                            if (extendIItemChanger.getData() instanceof JsonComment) {
                                JsonComment comment = (JsonComment) extendIItemChanger.getData();
                                if (commentId.equals(comment.getId())) {
                                    extendIItemChanger.setBackgroundState(isHighLight);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showEmpty() {
        List<?> list = getTabData(2);
        DetailWeiboMiddleTab middleTab = header.getMiddleTabView();
        if (middleTab != null) {
            middleTab.bindLikedAvatars(list);
        }
        middleTab2.bindLikedAvatars(list);
    }

    /**
     * Sizes the footer spacer so a short list can still scroll until the tab sticks. Example:
     * contentHeight 1368, visible rows 900 px and headerOffset2 200 give 1368 - 900 + 200 = 668;
     * minus a 120 px loadMoreHeight when neither the load-more row nor the empty row is shown,
     * 548.
     */
    private void updateFooterHeight() {
        if (footerView == null || contentHeight == 0 || currentTab == -1) {
            return;
        }

        int heightTotal = 0;
        int height;

        // While the loading row shows for an empty tab, the spacer is the content height minus the
        // loading row and the empty row's height, plus headerOffset2.
        if (emptyGuideView.getVisibility() != View.VISIBLE && loadingHeaderView.getVisibility() == View.VISIBLE
                && getTabData(currentTab).isEmpty()) {
            height = contentHeight - loadingHeight + headerOffset2 - emptyGuideView.getHeight();
        } else {
            AbsListView view = listView;
            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                if (v != header && v != footerView && v.getVisibility() == View.VISIBLE) {
                    heightTotal += v.getHeight();
                }
            }

            // Once the rows fill the content height the spacer shrinks to headerOffset2.
            if (heightTotal < contentHeight) {
                height = contentHeight - heightTotal + headerOffset2;
            } else {
                height = headerOffset2;
            }

            if (heightTotal > 0 && !loadMoreViews[currentTab].isShown() && !emptyGuideView.isShown()) {
                height -= loadMoreHeight;
            }
        }

        setFooterHeight(height);
    }

    /**
     * A plain view of headerOffset2 height; setFooterHeight later resizes it through its
     * AbsListView.LayoutParams.
     */
    private void addFooter() {
        footerView = new View(activity2);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset2));
        listView.addFooterView(footerView);

    }

    private void setFooterHeight(int height) {
        if (footerView != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
            // onScroll calls this on every layout of the list: setting the same height again
            // would ask for one more layout, and so on without end.
            if (params.height != height) {
                params.height = height;
                footerView.setLayoutParams(params);
            }
        }
    }

    /**
     * Largest spacer size, used while a tab is empty or reloading; with the loading row shown it
     * gives up loadingHeight so the two together fill the same space. Example: 1368 + 200 - 100 =
     * 1468 with a 100 px loading row.
     */
    private void setFooterMaxHeight(boolean isShowLoading) {
        if (isShowLoading) {
            setFooterHeight(contentHeight + headerOffset2 - loadingHeight);
        } else {
            setFooterHeight(contentHeight + headerOffset2);
        }
    }

    /**
     * Each button is disabled only when its action is forbidden and no disable prompt exists; it
     * needs the drawables and colors loaded by refreshContent and a non-null status.
     */
    private void updateBottomBar() {
        if (blog.isForwardForbidden() && TextUtils.isEmpty(blog.getRetweetDisablePrompt())) {
            forwardButton.setEnabled(false);
            forwardButton.setImageDrawable(retweetDisabledIcon);
        } else {
            forwardButton.setEnabled(true);
            forwardButton.setImageDrawable(retweetIcon);
        }

        if (blog.isCommentForbidden() && TextUtils.isEmpty(blog.getCommentDisablePrompt())) {
            commentButton.setEnabled(false);
            commentButton.setTextColor(commentTextDisabledColor);
        } else {
            commentButton.setEnabled(true);
            commentButton.setTextColor(commentTextColor);
        }

        if (blog.isLikeForbidden() && TextUtils.isEmpty(blog.getLikeDisablePrompt())) {
            likeButton.setEnabled(false);
        } else {
            likeButton.setEnabled(true);
        }

        setLikedIcon(blog.getAttitudes_status() == 1, blog.getLikeAttitudeType());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListScrollDispatcher.dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (firstVisibleItem != 0) {
            if (middleTab2.getVisibility() != View.VISIBLE) {
                middleTab2.setVisibility(View.VISIBLE);
                middleTabVisible = true;
            }

            View childView = view.getChildAt(1);
            if (childView != null && childView.getTop() <= middleTab2.getHeight()) {
                tabScrollPositions[currentTab] = firstVisibleItem + 1;
            } else {
                tabScrollPositions[currentTab] = firstVisibleItem;
            }
        } else {
            // At the top the sticky tab appears once the header has scrolled past its own tab bar
            // (header.getMiddleTabTop()), storing 1; otherwise it hides and 0 is stored.
            View childView = view.getChildAt(0);
            if (childView != null && Math.abs(childView.getTop()) >= header.getMiddleTabTop()) {
                middleTab2.setVisibility(View.VISIBLE);
                tabScrollPositions[currentTab] = 1;
                middleTabVisible = true;
            } else if (middleTab2.getVisibility() != View.GONE) {
                middleTab2.setVisibility(View.GONE);
                middleTabVisible = false;
                tabScrollPositions[currentTab] = 0;
            }
        }

        // Called on every scroll; setFooterHeight only applies a changed height, so this does not
        // loop layouts.
        updateFooterHeight();

        if (currentTab != -1 && !getTabData(currentTab).isEmpty()) {
            // True when the last item is visible and the list is longer than the screen. Example:
            // first 10, visible 8, total 18 gives 10 + 8 = 18, so the bottom is reached;
            // onScrollStateChanged consumes it when scrolling stops.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0
                    && totalItemCount > visibleItemCount) {
                atListBottom = true;
            } else {
                atListBottom = false;
            }

            if (activity2 != null && !activity2.isFinishing()) {
                AutoPlayUtils.dispatchScroll(activity2, null, 0, 0, false, false);
            }
        }
    }

    /**
     * Hides the toolbar avatar and shows getMidTitle at 17 in dip units (unit constant 1);
     * clearing titleIsDefault switches isSelectionEnabled to false.
     */
    private void updateTitle(boolean isUser) {
        toolbar.getAvatarView().setVisibility(View.GONE);
        toolbar.getTitleText().setText(getMidTitle());
        toolbar.getTitleText().setTextSize(1, 17.0f);
        titleIsDefault = false;
    }

    /**
     * Statuses with a topic id get the topic title; all others, and a null status, get the status
     * title.
     */
    public String getMidTitle() {
        if (blog != null) {
            if (!TextUtils.isEmpty(blog.getTopicId())) {
                return topicTitle;
            } else {
                return blogTitle;
            }
        } else {
            return blogTitle;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListScrollDispatcher.dispatchScrollStateChanged(view, scrollState);

        // The header receives the raw scroll state through its setTabIndex method.
        header.setTabIndex(scrollState);

        this.scrollState = scrollState;

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                firstScrollOffset = 0;
                lastScrollState = 0;
                int firstVisibleItem = view.getFirstVisiblePosition();
                // Idle at the very top: when the header's scrolled distance minus its profile
                // height is at most its picture bottom, the header may show its empty view or hide
                // its loading state.
                if (firstVisibleItem == 0) {
                    View childView = view.getChildAt(0);
                    if (childView != null
                            && Math.abs(childView.getTop()) - header.getProfileHeight() <= header.getPictureBottom()) {
                        if (!header.canLoadMore() && header.isCommentApprovalShown()) {
                            header.showEmptyView();
                        }
                        if (blog != null && blog.isUsefulGeo()) {
                            header.hideLoading();
                        }
                    }
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lastScrollState = 1;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                lastScrollState = 2;
                break;

            default:
                break;
        }

        // A page is requested only when scrolling stops at the bottom of a non-empty tab;
        // atListBottom is cleared first so one stop loads at most one page.
        if (!getTabData(currentTab).isEmpty()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListBottom) {
                atListBottom = false;
                switch (currentTab) {
                    // Forwards page only while a cursor remains, comments and approval comments
                    // always try, and likes never page here.
                    case 0:
                        if (forwardCursor != 0) {
                            loadNextPage();
                        }
                        break;
                    case 1:
                        loadNextPage();
                        break;
                    case 3:
                        loadNextPage();
                        break;
                    default:
                        break;
                }
            }

            if (activity2 != null && !activity2.isFinishing()) {
                AutoPlayUtils.onListScrollStateChanged(view, scrollState, false, null, activity2);
            }
        }
    }

    @Override
    public void onTabClick(View v, int index, int previousIndex) {
        // 停滑动
        WeiboUtils.stopListFling(listView);

        // The presenter may take over the click, in which case neither the tab nor the list
        // changes.
        if (presenter2.interceptTabClick(index, previousIndex)) {
            return;
        }

        if (index != previousIndex) {
            touchMoved = true;
            clearEmptyState();
        }
        // Set before the adapter refreshes, because rebuildItemList and getCount read currentTab.
        currentTab = index;

        switch (index) {

            // The like tab falls through into the forward and comment handling.
            case 2:

            case 0:
            case 1:
                header.getMiddleTabView().setSelectedTab(currentTab);
                middleTab2.setSelectedTab(currentTab);
                if (needReloadHotTab && index == 1) {
                    needReloadHotTab = false;
                    adapter.refreshAndSelectTop();
                    setTabIndex(index);
                    setLoadingShowTop();
                }

                // An empty tab is refreshed and page 1 requested; a tab with cached data restores
                // its remembered position, except on the first switch to likes; re-clicking the
                // current tab, or that first like switch, requests page 1 again.
                if (getTabData(index).isEmpty()) {
                    adapter.refreshAndSelectTop();
                    setTabIndex(index);
                    setLoadingShowTop();
                } else if (index != previousIndex && (index != 2 || !firstTabLoad)) { // 赞tab首次切换时重新加载
                    adapter.notifyDataSetChanged();
                    if (middleTab2.getVisibility() == View.VISIBLE) {
                        if (tabScrollPositions[currentTab] == 0) {
                            setListViewSelection(0);
                        } else {
                            setListViewSelection(tabScrollPositions[currentTab]);
                        }
                    }
                } else {
                    presenter2.requestTab(index, 1);
                    setLoadingShowTop();
                }

                if (index == 2) {
                    firstTabLoad = false;
                }
                break;
            // The approval tab always reloads page 1 on each click.
            case 3:
                header.getMiddleTabView().setSelectedTab(currentTab);
                middleTab2.setSelectedTab(currentTab);
                adapter.refreshAndSelectTop();
                setTabIndex(index);
                setLoadingShowTop();
                break;
            default:
                break;
        }

        // Only tabs 0 to 2 log a statistics event.
        logTabStat(index);

        // 如果切换了tab，重新显示底部加载条
        if (index != previousIndex) {
            // The spacer grows to its largest size, loading row included, so the new tab's content
            // has room before its data arrives.
            setFooterMaxHeight(true);
        }
    }

    private void logTabStat(int index) {
        switch (index) {
            case 0:
                StatisticsLogger.logEvent(activity2, "2918");
                break;
            case 1:
                StatisticsLogger.logEvent(activity2, "2919");
                break;
            case 2:
                StatisticsLogger.logEvent(activity2, "2920");
                break;
            default:
                break;
        }
    }

    /**
     * Page numbers start at 1; the presenter answers through showTabLoading and onTabLoaded.
     */
    private void loadTab(int tab, int page) {
        presenter2.requestTab(tab, page);
    }

    /**
     * Requests page 1 of the given tab; it does not change currentTab or the tab bars.
     */
    @Override
    public void setTabIndex(int tab) {
        loadTab(tab, 1);
    }

    /**
     * Skipped while isTabLoading reports true; otherwise the load-more row shows its loading state
     * and the next page is asked for. Example: on page 2 it requests page 3.
     */
    private void loadNextPage() {
        if (!isTabLoading()) {
            loadMoreViews[currentTab].setLoadingMode();
            loadTab(currentTab, getPage() + 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (blog == null) {
            return;
        }
        if (forwardButton == v) {// 转发
            presenter2.openForwardComposer();

        } else if (commentButton == v) { // 评论
            presenter2.openCommentComposer(null);
        } else if (likeButton == v) { // 赞
            presenter2.likeStatus(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isHotArea;
        // Taps on the header rows, on an empty tab or on an empty like tab reload the status and
        // page 1, so tapping the empty or error row acts as a retry.
        if ((position - listView.getHeaderViewsCount()) < 0 || getTabData(currentTab).isEmpty()
                || isEmptyLikeTab()) {
            loadBlogData(true);
            return;
        }

        if (view == footerView) {
            return;
        }

        // Converts the list position to a data index; the like tab subtracts one more.
        int i = position - listView.getHeaderViewsCount();
        if (currentTab == 2) {
            i--;
        }

        int relatedItemNum = getRelatedItemCount();
        // With a hot section the rows are related items, then hot items, then one entry row; taps
        // on that entry row do nothing. Example: 0 related and 3 hot items put the entry at index
        // 3.
        if (hasHotSection() && i == relatedItemNum + getHotItemCount()) {
            return;
        }

        if (hasHotSection() && i > relatedItemNum - 1 && i < relatedItemNum + getHotItemCount()) {
            isHotArea = true;
        } else {
            isHotArea = false;
        }

        presenter2.getAdapter(currentTab).getHotEntranceInfo().setInHotArea(isHotArea);

        // Index size + 1, or size when there is no hot section, is the trailing load-more row;
        // tapping it loads the next page on every tab except likes.
        if ((i == getTabData(currentTab).size() + 1) && currentTab != 2) {
            loadNextPage();

        } else if (i == getTabData(currentTab).size() && !hasHotSection()) {
            if (currentTab != 2) {
                loadNextPage();
            }
        } else {
            if (currentTab == 2) {
                presenter2.getAdapter(currentTab).bindItem(i, view, this.blog);
            } else {
                int position1 = i;
                // Items after the hot entry row sit one index lower in the data. Example: with 0
                // related and 3 hot items, index 5 binds item 4.
                if (hasHotSection() && i > relatedItemNum + getHotItemCount()) {
                    position1 = i - 1;
                }
                // Non-like rows are bound only for type-two accounts; other users' taps do
                // nothing.
                if (!LoginUtils.isTypeTwoAccount()) {
                    return;
                }

                presenter2.getAdapter(currentTab).bindItem(position1, view, this.blog);
            }
        }
    }

    /**
     * Only counts when likeHotEnabled is on; getView and onItemClick then treat the like tab as
     * empty.
     */
    private boolean isEmptyLikeTab() {
        return likeHotEnabled && currentTab == 2 && getTabData(currentTab).isEmpty();
    }

    @Override
    public void refreshAll() {
        loadBlogData(true);
    }

    @Override
    public void onUpdate() {
        refreshAll();
    }

    @Override
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Stored config 1 selects forwards, 2 likes, 3 likes only when the status has a positive
     * attitudenum, and anything else comments.
     */
    private int getTabFromConfig(int config_tab) {
        int tab;
        switch (config_tab) {
            case 1:
                tab = 0;
                break;
            case 2:
                tab = 2;
                break;
            case 3:
                tab = blog != null && blog.attitudenum > 0 ? 2 : 1;
                break;
            default:
                tab = 1;
                break;

        }
        return tab;
    }

    @Override
    public void resetList() {
        if (header != null) {
            int[] position = new int[2];
            listView.getLocationOnScreen(position);
            header.setScrollOffset(position[1], listView.getHeight() - bottomBar.getHeight());
            header.clearAll();
        }
        LocalBroadcastManager.getInstance(activity2).registerReceiver(hotCommentReceiver,
                new IntentFilter("consume_hot_comment_card_action"));
    }

    @Override
    public void scrollToTop() {
        LocalBroadcastManager.getInstance(activity2).unregisterReceiver(hotCommentReceiver);
        header.refreshPage();
    }

    @Override
    public void onOrientationChanged() {

        Display dis = activity2.getWindowManager().getDefaultDisplay();
        int displayHeight = dis.getHeight();
        contentHeight = displayHeight - headerOffset - titleHeight
                - StatusBarHelper.getStatusBarHeight(activity2.getApplicationContext()) - headerOffset2;

        if (emptyGuideView != null) {
            emptyGuideView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.detail_empte_height)));
        }

        if (header != null && blog != null && blog.isUsefulGeo()) {
            header.hideLoading();
        }

    }

    @Override
    public void showLoading() {
        if (header != null) {
            header.hideContent();
        }
        if (middleTab2 != null) {
            middleTab2.cancelLineAnimation();
        }
    }

    @Override
    public DetailPageView getHeader() {
        return header;
    }

    @Override
    public void updateCounts(boolean isLike, int likeNum, boolean isClickOperation, int likeAttitudeType) {
        DetailWeiboMiddleTab middleTab = header.getMiddleTabView();
        if (middleTab != null) {
            middleTab.setLikedCount(likeNum);
        }
        middleTab2.setLikedCount(likeNum);
        likeNum = likeNum < 0 ? 0 : likeNum;
        blog.setAttitudes_count(likeNum);

        blog.setAttitudes_status(isLike ? 1 : 0);
        blog.setLikeAttitudeType(likeAttitudeType);
        setLikedIcon(isLike, likeAttitudeType);
        if (isClickOperation) {
            likeButton.startAnimation(new MultiStepScaleAnimation(1.5f, 0.8f, 1.0f));
        }

    }

    /**
     * True when the current tab's presenter reports isLoading(); the adapter then adds one entry
     * row and shifts later rows by one.
     */
    private boolean hasHotSection() {
        return presenter2.getAdapter(currentTab).isLoading();
    }

    @Override
    public void updateStatus(Status blog, boolean reloadList) {
        // The status is stored first because the header, tab bars and bottom bar below all read
        // it; a null status throws here.
        this.blog = Preconditions.checkNotNull(blog);
        updateTitle(false);
        forwardButton.setClickable(presenter2.isForwardEnabled());
        pullDownView.setEnable(true);

        header.setUiDisplay(blog, presenter2.hasMore(), false);
        header.getMiddleTabView().setSelectedTab(currentTab);

        // The redirect entry is hidden when forwarding is disabled or a bulletin is shown.
        if (!presenter2.isForwardEnabled()) {
            header.setIsHiddenRedirect(true);
            middleTab2.setIsHiddenRedirect(true);
        }

        if (presenter2.isBulletinShown()) {
            header.setIsHiddenRedirect(true);
            middleTab2.setIsHiddenRedirect(true);
        }
        if (approvalEnabled && BlogHolder.isOwnBlog(this.blog) && BlogHolder.isApprovalCommentEnabled(this.blog)) {
            header.setIsShowCommentApproval(true);
            middleTab2.setApprovalCommentVisibility(View.VISIBLE);
        } else {
            header.setIsShowCommentApproval(false);
            middleTab2.setApprovalCommentVisibility(View.GONE);

        }

        middleTab2.setEnanbleSwitchTab(true);
        middleTab2.bindStatus(blog);
        middleTab2.setSelectedTab(currentTab);
        // A pending tab scroll shrinks nothing: the footer takes its full height so the list can
        // reach the tab, and scrollToPendingTab may repeat the jump later.
        if (needScrollToTab) {
            pendingScrollToTab = true;
            setFooterMaxHeight(false);
            setListViewSelection(0);
        }

        scrollToProduct();

        // Theme values must be loaded before updateBottomBar uses them two calls later.
        refreshContent();

        loadBlogData(reloadList);

        updateBottomBar();

    }

    /**
     * Waits 100 ms so the header has laid out its product list, then scrolls the header row up by
     * the list's Y; a Y of 0 means no position is known and nothing moves.
     */
    private void scrollToProduct() {
        if (scrollToProduct && !this.blog.getProducts().isEmpty()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int productListViewY = header.getProductListViewPositionY();
                    if (productListViewY != 0) {
                        listView.setSelectionFromTop(0, -productListViewY);
                    }
                }
            }, 100);
        }
    }

    @Override
    public Observer getLikeOperationObserver() {
        return likeObserver;
    }

    /**
     * Refetches the status when its user, avatar URL or creation date is missing, unless a tab
     * scroll is pending; then resumes the presenter, clears the adapter error and, when asked,
     * requests page 1 of the current tab. Nothing happens without a status.
     */
    public void loadBlogData(boolean reloadList) {
        if (blog != null) {

            if (header.isCommentApprovalShown() && !needScrollToTab) {
                header.showEmptyView();
            }

            if (blog.isUsefulGeo()) {
                header.hideLoading();
            }

            if (!needScrollToTab && (blog.getUser() == null || TextUtils.isEmpty(blog.getUser().getProfileImageUrl())
                    || blog.getCreatedDate() == null)) {
                presenter2.reloadStatus(blog.getId());
            }

            presenter2.onResumeAction();
            adapter.setError(null);
            if (reloadList) {
                setTabIndex(currentTab);
            }
        }
    }

    @Override
    public void showForward(Status blog) {
        this.blog = Preconditions.checkNotNull(blog);
        middleTab2.bindStatus(blog);

        if ((needScrollToTab && lastScrollState < 0) || middleTab2.getVisibility() == VISIBLE) {
            header.setUiDisplay(blog, presenter2.hasMore(), true);
        } else {
            header.setUiDisplay(blog, presenter2.hasMore(), false);
            scrollToProduct();
            if (!header.canLoadMore() && header.isCommentApprovalShown()) {
                header.showEmptyView();
            }
            if (blog.isUsefulGeo()) {
                header.hideLoading();
            }
        }

        // The current tab is always redrawn and its page 1 requested again.
        if (adapter != null) {
            adapter.refreshAndSelectTop();
            setTabIndex(currentTab);
        }
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSeletecedItem(Object selected) {
        selectedItem = selected;
    }

    @Override
    public void showMessage(int tab, String id) {
        Preconditions.checkNotNull(id);
        List<?> list = getTabData(tab);
        if (list.isEmpty()) {
            return;
        }

        int decreaseCount = 0;
        if (tab == 0) {
            Iterator<ForwardListItem> it = ((List<ForwardListItem>) list).iterator();
            ForwardListItem forwardItem;
            while (it.hasNext()) {
                forwardItem = it.next();
                if (id.equals(forwardItem.mForwardId)) {
                    decreaseCount = 1;
                    it.remove();
                    break;
                }
            }
        } else if (tab == 1) {
            // Floor list: the matching root goes, then each directly following item replying to
            // it, then at most one following type 7 row. Example: root, 2 replies and a buttons
            // row remove 4 items and lower the total by 3.
            if (presenter2.isLoading()) {
                Iterator<CommentItem> it = (Iterator<CommentItem>) list.iterator();
                CommentItem item, sub;
                JsonComment comment;
                while (it.hasNext()) {
                    item = it.next();
                    comment = item.getComment();
                    if (comment != null && id.equals(comment.cmtid)) {
                        decreaseCount++;
                        it.remove();
                        while (it.hasNext()) {
                            sub = it.next();
                            if (sub.getReply() != null && id.equals(sub.getReply().cmtid)) {
                                decreaseCount++;
                                it.remove();
                                continue;
                            }
                            if (sub.getType() == 7) {
                                it.remove();
                            }
                            break;
                        }
                        break;
                    }
                }

                // A list left with only its type 4 item is cleared, and with no type 0 root left
                // page 1 is requested again.
                if (list.size() == 1 && ((CommentItem) list.get(0)).getType() == 4) {
                    list.clear();
                }

                if (countFloorComments((List<CommentItem>) list) == 0) {
                    setTabIndex(1);
                }
            } else {
                Iterator<JsonComment> it = (Iterator<JsonComment>) list.iterator();
                JsonComment comment;
                while (it.hasNext()) {
                    comment = it.next();
                    if (comment != null && id.equals(comment.cmtid)) {
                        decreaseCount = 1;
                        it.remove();
                        break;
                    }
                }
            }

        }
        // The list is redrawn before the totals change; updateCount then pushes the lowered total
        // to the tab bars and the status.
        refreshList();
        setTabTotal(tab, getTabTotal(tab) - decreaseCount);
        updateCount(tab, getTabTotal(tab));
    }

    /**
     * Counts type 0 root comments only; replies and other rows are not counted.
     */
    private int countFloorComments(List<CommentItem> list) {
        int i = 0;
        for (CommentItem item : list) {
            if (item.getType() == 0) {
                i++;
            }
        }

        return i;
    }

    @Override
    public void setCommentNum(JsonMBlogCRNum crnum) {
        JsonMBlogCRNum crnum1 = Preconditions.checkNotNull(crnum);
        header.setTotalCount(crnum1);
        middleTab2.bindCounts(crnum1.mCmNum, crnum1.mRtNum, crnum1.mAttitudesCount, crnum1.mPendingApprovalCount);
        setShowCommentApproval(crnum1.getCommentManageInfo() != null
                && (crnum1.getCommentManageInfo().getApprovalCommentType() == 1));

    }

    @Override
    public void setShowCommentApproval(boolean showCommentApproval) {

        if (approvalEnabled && BlogHolder.isOwnBlog(blog)) {
            header.setIsShowCommentApproval(showCommentApproval);
            middleTab2.setApprovalCommentVisibility(showCommentApproval ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setListTabIndex(int tabIndex) {
        currentTab = tabIndex;
        header.getMiddleTabView().setSelectedTab(tabIndex);
        middleTab2.setSelectedTab(tabIndex);
    }

    @Override
    public void onLoadFailed() {
        setLoadingShowState(false);
        setFooterMaxHeight(false);
        refreshAdapter();
    }

    /**
     * Handles the list adapter both wrapped by HeaderViewListAdapter and bare.
     */
    private void refreshAdapter() {
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
            ((DetailWeiboAdapter) headerViewListAdapter.getWrappedAdapter()).refreshAndSelectFirst();
        } else {
            ((DetailWeiboAdapter) listView.getAdapter()).refreshAndSelectFirst();
        }
    }

    @Override
    public void showTabLoading(int mTab) {

        // The loading row shows only for the current tab on its first page or while empty; later
        // pages rely on the load-more row instead.
        if (mTab == currentTab && (getTabData(mTab).isEmpty() || getPageOfTab(mTab) == 1)) {
            setLoadingShowState(true);
            refreshAdapter();
        }
    }

    @Override
    public void onTabLoaded(int mTab, Object result, Throwable thr) {

        // Every load result first hides loading, restores the full spacer and ends the pull-down
        // refresh.
        setLoadingShowState(false);
        setFooterMaxHeight(false);
        if (pullDownView != null) {
            pullDownView.endUpdate(new Date());
        }

        if (result != null) {
            if (mTab == 0 && result instanceof ForwardList) {
                ForwardList forwardList = (ForwardList) result;
                forwardCursor = forwardList.nextCrusor;
            }
            switch (mTab) {
                case 0:
                    if (result instanceof ForwardList) {
                        ForwardList forwardList = (ForwardList) result;
                        forwardCursor = forwardList.nextCrusor; // 转发

                        updateCount(0, forwardList.getTotalNum());
                    }
                    break;
                case 1:
                    if (result instanceof JsonCommentList) {
                        JsonCommentList jsonCommentList = (JsonCommentList) result;
                        // A plain comment list updates the count only for a positive total, while
                        // a floor list builder updates it for any total.
                        if (jsonCommentList.getTotalNum() > 0) {
                            updateCount(1, jsonCommentList.getTotalNum());
                        }
                    } else if (result instanceof CommentListBuilder) {
                        CommentListBuilder floorCommentList = (CommentListBuilder) result;
                        updateCount(1, floorCommentList.getTotalNumber());
                    }
                    break;
                case 2:
                    if (result instanceof LikedList) {
                        // Like totals are taken only while the status has at most 50 likes;
                        // rebuildItemList shows at most 51 like rows.
                        if (presenter2.getStatus().getAttitudes_count() <= 50) {
                            LikedList likedList = (LikedList) result;
                            updateCount(2, likedList.getTotalNum());
                        }
                    }
                    break;
                case 3:
                    if (result instanceof CommentListBuilder) {
                        updateCount(3, ((CommentListBuilder) result).getTotalNumber());
                    }
                    break;
            }
        } else {
            // A null result resets the tab's hot count to 0, so no hot entry row is counted for
            // it.
            setHotCount(mTab, 0);
        }

        // Only the visible tab's list is redrawn; an error is kept so the trailing row shows it
        // through showError.
        if (mTab == currentTab) {
            loadMoreViews[currentTab].setNormalMode();
            if (thr != null) {
                adapter.setError(thr);
            }
            adapter.notifyDataSetChanged();
        }

        // The presenter can ask for a status reload after a tab load, with or without the list.
        if (presenter2.needReloadBlog()) {
            loadBlogData(presenter2.isReloadList());
        }
        if (mTab == 2) {
            showEmpty();
        }
    }

    @Override
    public void showStatusError(Status result, Throwable mThr) {
        if (result != null) {
            blog = result;
            header.onPause();
            setLoadingShowState(false);

            if (hasTabParam && needScrollToTab) {
                setListViewSelection(0);
            }
        } else if (mThr != null) {
            setLoadingShowState(false);
            DetailWeiboAdapter adapter = (DetailWeiboAdapter) ((HeaderViewListAdapter) listView.getAdapter())
                    .getWrappedAdapter();
            adapter.setError(mThr);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Every caller expects a non-null list from each tab's presenter.
     */
    public List<?> getTabData(int tab) {
        return presenter2.getAdapter(tab).getItems();
    }

    private int getPage() {
        return getPageOfTab(currentTab);
    }

    private int getPageOfTab(int tab) {
        DetailContract.DetailListView presenter = presenter2.getAdapter(tab);
        // The page number is the tab presenter's page. It falls back to 1 when the tab has
        // no presenter.
        return presenter != null ? presenter.getPage() : 1;
    }

    /**
     * Hot and related entry counts come from the tab presenter's entrance info objects;
     * onItemClick and createItemView use them to locate the hot entry row.
     */
    private void setHotCount(int tab, int size) {
        presenter2.getAdapter(tab).getHotEntranceInfo().setCount(size);
    }

    private int getHotCount(int tab) {
        return presenter2.getAdapter(tab).getHotEntranceInfo().getCount();
    }

    private int getHotItemCount() {
        return getHotCount(currentTab);
    }

    private int getRelatedCount(int tab) {
        return presenter2.getAdapter(tab).getRelatedEntranceInfo().getCount();
    }

    private int getRelatedItemCount() {
        return getRelatedCount(currentTab);
    }

    /**
     * The tab total is stored in the tab presenter; showMessage and updateCount read and write it
     * there.
     */
    private int getTabTotal(int tab) {
        return presenter2.getAdapter(tab).getTotal();
    }

    private void setTabTotal(int tab, int total) {
        presenter2.getAdapter(tab).setTotal(total);
    }

    /**
     * True when the current tab's presenter reports isLastPage(); callers use it to stop paging,
     * hide the load-more row and mark last rows.
     */
    private boolean isTabLoading() {
        return presenter2.getAdapter(currentTab).isLastPage();
    }

    public Status getBlog() {
        return blog;
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public boolean isSelectionEnabled() {
        return titleIsDefault;
    }

    /**
     * Loads the image and sets it as the right button's background, sized to 18 by 22 dp when the
     * button sits in a FrameLayout; blank URLs, recycled bitmaps and failures leave the button
     * unchanged.
     */
    public void setHeaderRightButtonImage(String url) {
        if (url != null && url.trim().length() > 0) {
            final TextView rightButton = toolbar.getmRightButtonText();
            ImageManager.builder(getContext()).setUrl(url).loadBitmap(new ImageRequest.BitmapListener() {
                @Override
                public void onSuccess(String key, Bitmap resource) {
                    if (resource != null && !resource.isRecycled()) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                        rightButton.setBackgroundDrawable(bitmapDrawable);
                        if (rightButton.getLayoutParams() != null
                                && rightButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rightButton.getLayoutParams();
                            lp.width = WeiboUtils.dipToPx(rightButton.getContext(), 18f);
                            lp.height = WeiboUtils.dipToPx(rightButton.getContext(), 22f);
                            rightButton.setLayoutParams(lp);
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Empty TypedMarker passed to header.setListener in showStatus.
     */
    private TypedMarker<Status> middleTabListener = new TypedMarker<Status>() {
    };

    /**
     * Rows are the current tab's items, one hot entry row when hasHotSection is true, and one
     * trailing row that is the load-more or empty row.
     */
    private class DetailWeiboAdapter extends BaseAdapter {
        private List<Object> items = new ArrayList<Object>();

        /**
         * Both become true when the hot entry has loaded at least its total; the entry then shows
         * the "all" wording, grey text and no touch feedback.
         */
        private boolean hotCommentMore = false;
        private boolean allHotForward = false;
        private Throwable error;

        // 避免重复点击
        private boolean anchorHighlighting = false;

        private DetailWeiboAdapter() {
            rebuildItemList();
        }

        private void setError(Throwable thr) {
            this.error = thr;
        }

        public void clearClickGuard() {
            anchorHighlighting = false;
        }

        @Override
        public int getCount() {
            int i = 1;
            if (presenter2.getAdapter(currentTab).hasMore() && getPage() == 1
                    && getTabData(currentTab).isEmpty()) {
                return i;

            }

            if (items == null) {
                i = 0;
            } else if (items.size() != 0) {
                i = items.size() + 1;
                if (hasHotSection()) {
                    i += 1;
                }
            }

            return i;
        }

        @Override
        public Object getItem(int position) {
            // Rows past the items, such as the trailing row, return null.
            return position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * isHotComment marks the last hot item (related + hot - 1); isSelected marks the anchor
         * comment once paging is done, unless its comment type is 1.
         */
        private DetailItemViewFactory.ItemData buildItemData(int position, int type, View convertView, boolean isEnd) {
            DetailItemViewFactory.ItemData itemData = new DetailItemViewFactory.ItemData();

            itemData.type = type;
            itemData.status = blog;
            itemData.recycledView = convertView;
            itemData.data = items.get(position);
            itemData.isHighlighted = presenter2.isForwardEnabled();
            itemData.position = presenter2.getFeedPosition();
            itemData.showDivider = isFromFeed;
            itemData.style = 3;
            itemData.isLast = isEnd;
            itemData.isHotComment = (position == (getRelatedItemCount() + getHotItemCount() - 1));

            if (itemData.data instanceof JsonComment) {
                JsonComment comment = (JsonComment) itemData.data;
                itemData.isSelected = !presenter2.canLoadMore() && presenter2.hasAnchorComment()
                        && presenter2.getAnchorCommentId().equals(comment.cmtid) && comment.getCommentType() != 1;
            }

            if (blog != null) {
                itemData.viewType = blog.getIsShowBulletin();
            }
            return itemData;
        }

        @Override
        public int getItemViewType(int position) {
            if (items == null || items.isEmpty()) {
                return -1;
            }
            if ((position == items.size() && position != 0)) {
                if (hasHotSection()) {
                    if (items.get(position - 1) instanceof JsonComment) {
                        return 1;

                    } else if (items.get(position - 1) instanceof ForwardListItem) {
                        return 2;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else if (position >= items.size()) {
                return -1;
            } else {
                Object obj = items.get(position);
                if (obj instanceof CommentItem) {
                    CommentItem itemData = (CommentItem) obj;
                    switch (itemData.getType()) {
                        case 0:
                            return 5;

                        case 1:
                            return 6;

                        case 2:
                            return 7;

                        case 4:
                            return 8;

                        case 6:
                            return 12;

                        case 7:
                            return 13;

                        case 8:
                            return 15;

                        case 9:
                            return 4;

                        default:
                            return -1;
                    }
                } else if (obj instanceof JsonComment) {
                    return 1;
                } else if (obj instanceof ForwardListItem) {
                    return 2;
                } else if (obj instanceof JsonUserInfo) {
                    return 3;
                } else {
                    return -1;
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must exceed the largest type returned by getItemViewType (15), or ListView's
            // recycler rejects it.
            return 17;
        }

        @Override
        public View getView(int position, View recycled, ViewGroup parent) {
            View iv = null;

            int size = items.size();

            if (position == size + 1) {
                updateLoadMoreView();
                return loadMoreViews[currentTab];
            } else if (position == size && !hasHotSection()) {
                if (!getTabData(currentTab).isEmpty() && !isEmptyLikeTab()) {
                    updateLoadMoreView();
                    return loadMoreViews[currentTab];
                } else { // empty
                    iv = emptyGuideView;

                    // The empty row is hidden while the loading row shows, yet still returned, so
                    // the list keeps its trailing row.
                    if (error == null) {
                        // loading...
                        if (loadingRootView.getVisibility() == View.VISIBLE) {
                            iv.setVisibility(View.GONE);
                        } else {
                            // 其它
                            switch (currentTab) {
                                case 0:
                                    showEmptyGuide(activity2.getString(R.string.detail_no_retweet_data), null, null,
                                            false);
                                    break;
                                case 1:
                                    showEmptyGuide(activity2.getString(R.string.detail_no_comment_data), null, null,
                                            false);
                                    break;

                                case 2:
                                    showEmptyGuide(activity2.getString(R.string.detail_no_like_data), null, null, false);
                                    break;
                                case 3:
                                    showEmptyGuide(activity2.getString(R.string.no_approval_comment_data), null, null,
                                            false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else { // error
                        showError(error);
                    }
                    return iv;
                }
            } else {
                return createItemView(position, recycled, size);
            }
        }

        /**
         * Builds data rows per tab; position may be lowered by one past the hot entry row before
         * the item is read.
         */
        private View createItemView(int position, View recycled, int size) {
            View iv = null;
            HotEntranceInfo hotData = presenter2.getAdapter(currentTab).getHotEntranceInfo();
            switch (currentTab) {
                case 0:
                    // Forwards: the hot entry row sits at index hot count and later rows shift by
                    // one; the last forward row is marked as the end only when no cursor remains.
                    allHotForward = hotData.getLoadedCount() < hotData.getTotalCount() ? false : true;

                    if (position == getHotItemCount() && hasHotSection()) {
                        iv = createHotForwardView();
                    } else {
                        if (hasHotSection() && position > getHotItemCount()) {
                            position = position - 1;
                        }
                        iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 2, recycled,
                                position == (size - 1) && (forwardCursor == 0)));

                    }
                    break;
                case 1:
                case 3:
                    final DetailContract.DetailListView presenter = presenter2.getAdapter(currentTab);
                    // Legacy path: when the presenter is neither comment list type, or the item is
                    // not a CommentItem, rows are JsonComments for a CommentPresenter and blank
                    // views otherwise.
                    if (!(presenter instanceof CommentListPresenter)
                            && !(presenter instanceof LegacyCommentPresenter)
                            || !(adapter.getItem(position) instanceof CommentItem)) {
                        if (presenter instanceof CommentPresenter) {
                            hotCommentMore = hotData.getLoadedCount() < hotData.getTotalCount() ? false : true;

                            int relatedItemNum = getRelatedItemCount();

                            // Comment hot entry row sits after related and hot items; later rows
                            // shift by one.
                            if (position == relatedItemNum + getHotItemCount() && hasHotSection()) {
                                iv = createHotCommentView();
                            } else {
                                if (hasHotSection() && position > getHotItemCount() + relatedItemNum) {
                                    position = position - 1;
                                }
                                iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 1,
                                                recycled, position == (size - 1) && isTabLoading()));

                                final JsonComment likeComment = (JsonComment) adapter.getItem(position);

                                ((CommentItemView) iv).setLikeListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!LoginUtils.isTypeTwoAccount()) {
                                            LoginUtils.launchLogin(activity2);
                                        } else {
                                            presenter2.likeComment(likeComment);
                                        }
                                    }
                                });

                                // Rows between the related items and the hot entry row are flagged
                                // as hot.
                                if (hasHotSection() && position < getHotItemCount() + relatedItemNum
                                        && position >= relatedItemNum) {
                                    ((CommentItemView) iv).setmIsHotArea(true);
                                }
                            }

                        } else {
                            iv = new View(getContext());
                        }
                        break;
                    }

                    // Floor list rows: the CommentItem type chooses the factory view type, and
                    // types 0, 4 and 7 also wire listeners to the presenter.
                    final CommentItem floorComment = (CommentItem) adapter.getItem(position);
                    switch (floorComment.getType()) {
                        case 0:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                                    5, recycled, position == (size - 1) && isTabLoading()));

                            // Root comment rows get like, comment and touch listeners; the comment
                            // tap is handled by the presenter's onItemLongClick when it is a
                            // CommentListPresenter.
                            final CommentItem rootData = (CommentItem) items.get(position);

                            ((FloorCommentItemView) iv).setLikeListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!LoginUtils.isTypeTwoAccount()) {
                                        LoginUtils.launchLogin(activity2);
                                    } else {
                                        presenter2.likeComment(rootData.getComment());
                                    }
                                }
                            });
                            final int commentPosition = position;
                            final View floorCommentView = iv;
                            ((FloorCommentItemView) iv).setCommentListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (presenter instanceof CommentListPresenter) {
                                        ((CommentListPresenter) presenter).onItemLongClick(
                                                commentPosition, blog, floorCommentView);
                                    }
                                }
                            });

                            ((FloorCommentItemView) iv).setOnCommentItemTouchListener(new CommentStatusListener() {

                                // Only the first touched point highlights; the flag is cleared
                                // again by notifyCommentChanged or clearClickGuard.
                                @Override
                                public boolean isCommentLoaded(String commentId) {
                                    // 多个点可能点击，避免多个点击闪烁
                                    if (anchorHighlighting) {
                                        return false;
                                    }

                                    anchorHighlighting = true;
                                    setCommentHighlight(commentId, true);
                                    return true;
                                }

                                @Override
                                public void notifyCommentChanged(String commentId, boolean performClick, int type) {
                                    anchorHighlighting = false;
                                    setCommentHighlight(commentId, false);
                                    if (performClick) {
                                        onItemClick(listView, floorCommentView, commentPosition
                                                + listView.getHeaderViewsCount(), 0);
                                    }
                                }
                            });
                            break;
                        case 1:
                            final CommentItem childData = (CommentItem) items.get(position);
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                                    11, recycled, childData.isDividerVisible()));
                            break;

                        case 2:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                                    7, recycled, position == (size - 1) && isTabLoading()));
                            ((FloorChildCommentMoreItemView) iv).setIsFromDetailWeibo(true);
                            break;
                        case 4:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 8,
                                    recycled, position == (size - 1) && isTabLoading()));
                            ((FloorCommentHeaderView) iv).setOnFilterSelectedListener(
                                    (FloorCommentHeaderView.OnFilterSelectedListener) presenter);
                            break;
                        case 5:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 9,
                                    recycled, position == (size - 1) && isTabLoading()));
                            break;
                        case 6:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 12,
                                    recycled, position == (size - 1) && isTabLoading()));
                            break;
                        case 7:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 13,
                                    recycled, position == (size - 1) && isTabLoading()));
                            final View buttonsView = iv;
                            ((CommentButtonsView) iv).setClickCommentListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Walks visible children from the bottom up; once the buttons
                                    // row itself is passed, the next FloorCommentItemView above it
                                    // is taken as its root, or null if none is on screen.
                                    if (presenter instanceof CommentListPresenter) {
                                        // 从按钮行向上找到所属的楼层评论
                                        View floorCommentAnchorView = null;
                                        int childCount = listView.getChildCount();
                                        boolean findButtons = false;
                                        for (int i = childCount - 1; i >= 0; i--) {
                                            View view = listView.getChildAt(i);
                                            if (view != null && view == buttonsView) {
                                                findButtons = true;
                                            }
                                            if (findButtons && view instanceof FloorCommentItemView) {
                                                floorCommentAnchorView = view;
                                                break;
                                            }
                                        }
                                        ((CommentListPresenter) presenter).onItemAction(
                                                new CommentItem(0, floorComment.getComment()), blog,
                                                floorCommentAnchorView);
                                    }
                                }
                            });
                            ((CommentButtonsView) iv).setClickLikeListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!LoginUtils.isTypeTwoAccount()) {
                                        LoginUtils.launchLogin(activity2);
                                    } else {
                                        presenter2.likeComment(floorComment.getComment());
                                    }
                                }
                            });
                            ((CommentButtonsView) iv).setClickForwardListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (presenter instanceof CommentListPresenter) {
                                        if (!LoginUtils.isTypeTwoAccount()) {
                                            LoginUtils.launchLogin(activity2);
                                        } else {
                                            ((CommentListPresenter) presenter).forwardComment(blog,
                                                    floorComment.getComment());
                                        }
                                    }
                                }
                            });
                            ((CommentButtonsView) iv)
                                    .setApproveCommentListener(new AbsCommentButtonsView.ApproveCommentListener() {
                                    });
                            ((CommentButtonsView) iv).setIsInApprovalCommentList(currentTab == 3);
                            break;
                        case 8:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 15,
                                    recycled, position == (size - 1) && isTabLoading()));
                            ((MBlogListItemView) iv).setFromLog(presenter2.getFromLog());
                            ((MBlogListItemView) iv).hideMenu();
                            break;
                        case 9:
                            iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position,
                                    4, recycled, position == (size - 1) && isTabLoading()));
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    // Like rows use factory type 3; the last row is the end since likes never
                    // page.
                    iv = DetailItemViewFactory.createItemView(activity2, buildItemData(position, 3, recycled,
                            position == size - 1));
                    break;
            }
            return iv;
        }

        /**
         * Builds the forward hot entry row; with no title it uses fixed strings, otherwise the
         * title alone when all are loaded or the "more" template around it. -1 is opaque white as
         * an ARGB int.
         */
        private View createHotForwardView() {
            HotEntranceInfo hotData = presenter2.getAdapter(0).getHotEntranceInfo();
            View iv;
            iv = inflate(activity2, R.layout.hot_enter_view, null);
            iv.setBackgroundDrawable(skinResources.getDrawable(R.drawable.hotcomment_background));
            iv.setBackgroundColor(-1);
            final View hotForwardDivider =  iv.findViewById(R.id.feed_flag_line);
            hotForwardDivider.setBackgroundColor(skinResources.getColor(R.color.main_content_split_line_color));
            final TextView tv = (TextView) iv.findViewById(R.id.tv_hot);
            if (TextUtils.isEmpty(hotData.getTitle())) {
                tv.setText(allHotForward ? R.string.all_hot_forward : R.string.more_hot_forward);
            } else {
                tv.setText(allHotForward ? hotData.getTitle() : String.format(
                        activity2.getString(R.string.more_hot_template), hotData.getTitle()));
            }
            tv.setBackgroundColor(-1);
            tv.setTextColor(skinResources.getColor(allHotForward ? R.color.common_gray_93
                    : R.color.main_link_text_color));
            OnTouchListener l = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // ACTION_DOWN returns true to keep receiving the gesture and shows the pressed
                    // color; ACTION_CANCEL restores white and falls through to return false.
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tv.setBackgroundColor(skinResources
                                    .getColor(R.color.timeline_clickable_text_highlighted_background));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            tv.setBackgroundColor(-1);
                        default:
                            return false;
                    }
                }
            };
            if (!allHotForward) {
                iv.setOnTouchListener(l);
            }
            return iv;
        }

        /**
         * Same as the forward entry row but for comments, restoring the drawable background
         * instead of white on cancel.
         */
        private View createHotCommentView() {
            HotEntranceInfo hotData = presenter2.getAdapter(1).getHotEntranceInfo();
            View iv;
            iv = inflate(activity2, R.layout.hot_enter_view, null);
            iv.setBackgroundDrawable(skinResources.getDrawable(R.drawable.hotcomment_background));
            iv.findViewById(R.id.feed_flag_line)
                    .setBackgroundColor(skinResources.getColor(R.color.main_content_split_line_color));
            final TextView tv = (TextView) iv.findViewById(R.id.tv_hot);
            if (TextUtils.isEmpty(hotData.getTitle())) {
                tv.setText(hotCommentMore ? R.string.all_hot_comments : R.string.more_hot_comments);
            } else {
                tv.setText(hotCommentMore ? hotData.getTitle() : String.format(
                        activity2.getString(R.string.more_hot_template), hotData.getTitle()));
            }
            tv.setBackgroundDrawable(skinResources.getDrawable(R.drawable.hotcomment_background));
            tv.setTextColor(skinResources.getColor(hotCommentMore ? R.color.common_gray_93
                    : R.color.main_link_text_color));

            OnTouchListener l = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tv.setBackgroundColor(skinResources
                                    .getColor(R.color.timeline_clickable_text_highlighted_background));
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            tv.setBackgroundDrawable(skinResources.getDrawable(R.drawable.hotcomment_background));
                        default:
                            return false;
                    }
                }
            };
            if (!hotCommentMore) {
                iv.setOnTouchListener(l);
            }
            return iv;
        }

        /**
         * The current tab's load-more row hides when isTabLoading reports true.
         */
        private void updateLoadMoreView() {
            if (isTabLoading()) {
                loadMoreViews[currentTab].setVisibility(View.GONE);
            } else {
                loadMoreViews[currentTab].setVisibility(View.VISIBLE);
            }
        }

        /**
         * After a redraw on page 1 with the sticky tab visible, a comment list whose first item is
         * not its type 4 row selects index 0; every other case selects index 1.
         */
        public void refreshAndSelectFirst() {
            notifyDataSetChanged();
            if (middleTab2.getVisibility() == View.VISIBLE && getPage() == 1) {

                if (currentTab == 1 && presenter2.getAdapter(1) instanceof CommentListPresenter) {

                    List<CommentItem> datas = ((CommentListPresenter) presenter2.getAdapter(1)).getItems();
                    if (!CollectionUtils.isEmpty(datas) && datas.get(0).getType() != 4) {
                        setListViewSelection(0);
                    } else {
                        setListViewSelection(1);
                    }
                } else {
                    setListViewSelection(1);
                }
            }
        }

        /**
         * Redraws and, when the sticky tab is visible, pins data index 0 under it.
         */
        public void refreshAndSelectTop() {
            notifyDataSetChanged();
            if (middleTab2.getVisibility() == View.VISIBLE) {
                setListViewSelection(0);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            rebuildItemList();
            super.notifyDataSetChanged();
        }

        /**
         * Copies the current tab's data into items; for a comment list presenter it first adjusts
         * dividers and records the first type 8 index.
         */
        private void rebuildItemList() {
            items.clear();
            List<?> list = null;
            if (currentTab == 1 && presenter2.getAdapter(1) instanceof CommentListPresenter) {
                int firstFullBlogPosition = -1;

                List<CommentItem> datas = ((CommentListPresenter) presenter2.getAdapter(1)).getItems();
                for (int i = 0; i < datas.size(); i++) {
                    CommentItem item = datas.get(i);
                    // The item before each type 5 item loses its divider, from index 2 on.
                    // Example: types [4, 0, 5] hide the divider of item 1.
                    if (item.getType() == 5 && i > 1) {
                        datas.get(i - 1).setShowDivider(false);
                    }

                    if (item.getType() == 8 && firstFullBlogPosition == -1) {
                        firstFullBlogPosition = i;
                    }

                }

                DetailWeiboView.this.firstFullBlogPosition = firstFullBlogPosition;
                list = datas;
            } else {
                list = getTabData(currentTab);
            }

            for (Object obj : list) {
                items.add(obj);
                // The like tab keeps at most 51 rows.
                if (currentTab == 2 && items.size() >= 51) {
                    break;
                }
            }
        }

    }
}
