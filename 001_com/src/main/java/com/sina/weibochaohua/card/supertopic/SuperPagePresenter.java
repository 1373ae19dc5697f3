/*
 * Runs the super-topic page for its activity. onCreate inflates the layout and reads the container
 * id, ext param and tab type from the intent. It then wires the title bar, composer button and
 * collapsing header, builds the card-list model, presenter and tab controller, and starts the
 * first load. Load results come back through CardListCallback, which updates the composer button,
 * title header and tabs, or shows an error view with a retry button. Header and pull offsets drive
 * title-bar alpha, status-bar style and the loading spinner. Bus events arrive through a weakly
 * held BusEventHandler and trigger reloads, filter changes, fragment refreshes, or a full rebuild
 * for a newly picked topic.
 */
package com.sina.weibochaohua.card.supertopic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.card.callback.CardActionCallback;
import com.sina.weibochaohua.card.model.CardList;
import com.sina.weibochaohua.card.supertopic.magicheader.MagicHeaderViewPager;
import com.sina.weibochaohua.card.supertopic.models.CardListHeader;
import com.sina.weibochaohua.card.supertopic.models.ChannelItem;
import com.sina.weibochaohua.card.supertopic.mvp.CardListContract;
import com.sina.weibochaohua.card.supertopic.mvp.CardListModel;
import com.sina.weibochaohua.card.supertopic.mvp.CardListPresenter;
import com.sina.weibochaohua.card.supertopic.mvp.SuperTopicHeaderView;
import com.sina.weibochaohua.card.supertopic.view.FollowDialog;
import com.sina.weibochaohua.card.supertopic.view.ProfileTitleLayout;
import com.sina.weibochaohua.card.supertopic.view.ProfileViewPager;
import com.sina.weibochaohua.card.supertopic.view.SuperPageHeadLayout;
import com.sina.weibochaohua.card.supertopic.view.TabPagerController;
import com.sina.weibochaohua.card.view.CardFilterView;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.bus.SharedBus;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonClickEvent;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonPathInfo;
import com.sina.weibochaohua.sdk.biz.TopicPicker;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.model.CardListInfo;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.EmptyGuideCommonView;
import com.sina.weibochaohua.sdk.view.PageSlidingTabStrip;
import com.sina.weibochaohua.sdk.view.mhvp.ScrollableViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the target of bus-driven card actions (CardActionCallback) and as the receiver of
 * the page's lifecycle calls (PageLifecycle).
 */
public class SuperPagePresenter implements CardActionCallback, PageLifecycle {

    protected SuperPageActivity activity;
    private ProfileTitleLayout titleLayout;
    private ImageView composerButton;
    protected ProfileViewPager profilePager;
    EmptyGuideCommonView emptyGuideView;
    private SuperPageHeadLayout headLayout;

    private ScrollableViewPager viewPager;
    private PageSlidingTabStrip tabStrip;
    protected String containerId;
    protected String selectedTabType;

    private CardListContract.Model cardModel;
    protected CardListContract.Presenter cardPresenter;
    /**
     * Starts as an empty CardList, so the composer click and onPageSelected have an object to read
     * before the first load. Each successful load replaces it.
     */
    protected CardList cardList = new CardList();
    private CardListContract.HeaderView headerAdapter;
    protected TabContract.TabView pageView;
    private ViewGroup rootLayout;
    protected ResourceHelper eventHelper;

    /**
     * Set true once any non-cache load succeeds; nothing in this class sets it back to false.
     */
    protected boolean fromNetwork;

    /**
     * Non-null exactly while registered with EventBusHelper, so registerBus and unregisterBus are
     * each safe to call twice.
     */
    private BusEventHandler busHandler;

    private String extParam;
    /**
     * When true, onCreate and initPresenters lock the view pager and the tab controller against
     * scrolling.
     */
    protected boolean headerFixed;

    public SuperPagePresenter(SuperPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity.setContentView(R.layout.profile_activity);
        // The bus handler is registered before parsing. If parsing fails, the activity finishes,
        // and onDestroy still unregisters the handler.
        registerBus();
        // Any exception from reading the intent ends the page before any view or presenter is set
        // up.
        try {
            parseIntent();
        } catch (Exception e) {
            activity.finish();
            return;
        }

        eventHelper = ResourceHelper.create(activity);
        rootLayout = (ViewGroup) activity.findViewById(R.id.root);
        titleLayout = (ProfileTitleLayout) activity.findViewById(R.id.layout_title_bar);
        titleLayout.setClickable(true);
        profilePager = (ProfileViewPager) activity.findViewById(R.id.profile_pager);
        composerButton = (ImageView) activity.findViewById(R.id.btn_composer);
        composerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.getCurrentUser() == null) {
                    // 未登录
                    LoginUtils.launchLogin(activity);
                } else {
                    // 已登录 查看该超话是否已关注
                    if (cardList != null) {
                        final CardListInfo info = cardList.getInfo();
                        if (info != null && info.getPostScheme() != null) {
                            // Any followed value other than 1 counts as not followed and opens the
                            // follow dialog first.
                            if (info.getFollowed() != 1) {
                                // 未关注,弹出关注弹窗
                                FollowDialog dialog = new FollowDialog(activity, R.style.TransparentDialog);
                                dialog.bindData(info.getObjectId(), new FollowDialog.FollowCallback() {
                                    @Override
                                    public void onResult(boolean suc, String message) {
                                        if (suc) {
                                            // 关注成功，跳转发帖
                                            StatisticsLogger.logEvent(activity, "2915");
                                            SchemeHelper.openPageScheme((PageContext) activity, info.getPostScheme());
                                            // After a successful follow, only the header is
                                            // reloaded, not the whole card list.
                                            reloadPage();// 关注成功，刷新页面
                                        } else {
                                            // An empty server message falls back to a fixed
                                            // "follow failed" text.
                                            String msg = TextUtils.isEmpty(message) ? "关注失败" : message;
                                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                dialog.setContext(activity);
                                dialog.show();
                            } else {
                                // 已关注，跳转发帖
                                StatisticsLogger.logEvent(activity, "2915");
                                SchemeHelper.openPageScheme((PageContext) activity, info.getPostScheme());
                            }
                        }
                    }
                }
            }
        });
        initTitleBar();

        tabStrip = profilePager.getPagerSlidingTabStrip();
        viewPager = profilePager.getViewPager();
        if (headerFixed) {
            viewPager.setScrollable(false);
        }
        headLayout = new SuperPageHeadLayout(activity);
        // Start-up cover height is 176dp plus the status bar height; at 3x density with a 72px
        // status bar, that is 528+72=600px. initPresenters later overwrites it with the head
        // layout's own default height.
        headLayout.setCoverDefaultHeight(DensityUtils.dp2px(176) + StatusBarHelper.getInstance().getStatusBarHeight(activity));
        profilePager.addHeader(headLayout);
        profilePager.setOnHeaderScrollListener(new HeaderScrollListener());
        StatusBarHelper.getInstance().setLightStatusBar(activity, false);
        refreshTitle();
        // The presenter itself goes on SharedBus, separate from the BusEventHandler on
        // EventBusHelper. onDestroy undoes this one only when cardPresenter exists.
        SharedBus.getBus().register(this);

        // Must come after headLayout, tabStrip and viewPager are set, because initPresenters hands
        // all of them to the new header adapter and tab controller.
        initPresenters();

        loadFirstPage();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public void refreshTitle() {
        titleLayout.applyTheme();
    }

    /**
     * Each call makes a new model, presenter, header adapter and TabPagerController and replaces
     * the previous references.
     */
    private void initPresenters() {
        cardModel = new CardListModel();
        cardModel.setContext(activity);
        // Must run after parseIntent, because containerId, extParam and selectedTabType come from
        // the intent. onTopicPicked calls this again to rebuild everything for a new
        // container.
        cardModel.setContainerId(containerId);
        cardModel.setExtParams(extParam);
        cardModel.setTabType(selectedTabType);
        // The cover width is the shorter screen side, so it is the same in either orientation.
        cardModel.setCoverWidth(getMinScreenSide(activity.getApplicationContext()));
        headerAdapter = new SuperTopicHeaderView(activity, headLayout);
        // Replaces the fixed start-up height set in onCreate with the head layout's own default
        // height.
        headLayout.setCoverDefaultHeight(headLayout.getDefaultHeight());
        cardPresenter = new CardListPresenter(cardModel, headerAdapter);
        cardPresenter.setListener(new CardListCallback());

        pageView = new TabPagerController(activity, profilePager, viewPager, tabStrip);
        pageView.setPulldownListener(new PullRefreshListener());
        pageView.addPageChangeListener(new PageChangeListener());
        if (headerFixed) {
            pageView.setForbidScroll(true);
        }
    }

    /**
     * A full refresh of the card list; the title spinner runs until a pull or page-select callback
     * hides it.
     */
    protected void loadFirstPage() {
        cardPresenter.refresh();
        titleLayout.setLoadingVisible(true);
        titleLayout.startLoadingRotation();
    }

    /**
     * Reloads only the header through the presenter, with the same spinner shown.
     */
    protected void reloadPage() {
        cardPresenter.loadHeader();
        titleLayout.setLoadingVisible(true);
        titleLayout.startLoadingRotation();
    }

    @Override
    public void onDestroy() {
        unregisterBus();
        // cardPresenter is non-null only if onCreate reached initPresenters, which happens after
        // the SharedBus registration, so the unregister stays paired with it.
        if (cardPresenter != null) {
            cardPresenter.cancel();
            SharedBus.getBus().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void setCardList(CardList info) {
        cardList = info;
    }

    /**
     * A URI in the intent takes priority. That path reads only containerid and extparam, so
     * selectedTabType stays unset for URI launches. Plain extras supply all three values.
     */
    protected void parseIntent() {
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            containerId = uri.getQueryParameter("containerid");
            extParam = uri.getQueryParameter("extparam");
        } else {
            containerId = intent.getStringExtra("containerid");
            selectedTabType = intent.getStringExtra("selected_tab_type");
            extParam = intent.getStringExtra("extparam");
        }
    }

    protected void initTitleBar() {
        int statusHeight = StatusBarHelper.getInstance().getStatusBarHeight(activity);
        titleLayout.setStatusHeight(statusHeight);
        // Posted so that the title's y position and measured height are real after layout. It also
        // relies on pageView, which initPresenters creates later in onCreate, so the runnable must
        // run after onCreate returns.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                pageView.setHeaderHeight((int) titleLayout.getY() + titleLayout.getMeasuredHeight());
            }
        });
        titleLayout.setClickBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Shows or reuses the full-screen error view with a reload button wired to the given listener.
     * The status bar switches to light style while the error view is shown.
     */
    private void showErrorView(Throwable e, View.OnClickListener listener) {
        StatusBarHelper.getInstance().setLightStatusBar(activity, true);
        final String message = WeiboUtils.getErrorText(activity.getApplicationContext(),
                WeiboUtils.getRootCause(e));
        final EmptyGuideCommonView commonView = ensureErrorView();
        EmptyGuideCommonView.Builder builder = new EmptyGuideCommonView.Builder(true, true, true);
        // An empty message, or one equal to the generic IO-exception text, falls through to the
        // fixed "network unavailable" title.
        if (!TextUtils.isEmpty(message) && !message.equals(activity.getString(R.string.WeiboIOException))) {
            String uiMsg = message;
            if (message.startsWith(activity.getResources().getString(R.string.empty_prompt_bad_network))) {
                // String.replace swaps every occurrence of the bad-network prompt for its UI
                // wording, not only the leading one.
                uiMsg = message.replace(activity.getResources().getString(R.string.empty_prompt_bad_network),
                        activity.getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            builder.setTitle(uiMsg)
                    .setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                    .setButtonTitle(activity.getString(R.string.contacts_upload_failed_reload))
                    .setButtonIconResId(R.drawable.icon_refresh)
                    .setButtonListener(listener);

        } else {
            // Both branches use the same picture, button text, icon and listener; only the title
            // differs.
            builder.setTitle("网络不可用，请检查网络设置")
                    .setPicResId(EmptyGuideCommonView.getGuideDrawable(103))
                    .setButtonTitle(activity.getString(R.string.contacts_upload_failed_reload))
                    .setButtonIconResId(R.drawable.icon_refresh)
                    .setButtonListener(listener);
        }

        // error view
        commonView.setVisibility(View.VISIBLE);
        commonView.bind(builder);
    }

    /**
     * Removes the view and clears the field, so the next error builds a fresh view through
     * ensureErrorView.
     */
    private void hideErrorView() {
        StatusBarHelper.getInstance().setLightStatusBar(activity, false);
        if (emptyGuideView != null) {
            ensureErrorView().setVisibility(View.GONE);
            rootLayout.removeView(emptyGuideView);
            emptyGuideView = null;
        }
    }

    /**
     * Creates the error view lazily, adds it to the root at full size, and returns it. It stays
     * hidden until showErrorView makes it visible.
     */
    private EmptyGuideCommonView ensureErrorView() {
        if (emptyGuideView == null) {
            emptyGuideView = new EmptyGuideCommonView(activity);
            // The empty click listener makes the view consume taps, so touches don't reach the
            // page underneath.
            emptyGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            emptyGuideView.setVisibility(View.GONE);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            rootLayout.addView(emptyGuideView, params);
        }
        // Full-size layout params are reapplied on every call, including for a view that already
        // exists.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params = emptyGuideView.getLayoutParams();
        params.width = width;
        params.height = height;
        emptyGuideView.setLayoutParams(params);
        return emptyGuideView;
    }

    /**
     * Receives load results from cardPresenter; both refresh and header-only reloads report here.
     */
    private class CardListCallback implements CardListContract.LoadListener {

        @Override
        public void onSuccess(CardList data, boolean fromCache) {
            // Any earlier error view is removed on the first successful load.
            if (emptyGuideView != null) {
                hideErrorView();
            }
            if (!fromCache) {
                fromNetwork = true;
            }
            cardList = data;
            onCardListRefreshed(fromCache);
            CardListInfo info = (data).getInfo();
            // The composer button is shown only when the info carries a non-empty post scheme.
            if (info != null && !TextUtils.isEmpty(info.getPostScheme())) {
                composerButton.setVisibility(View.VISIBLE);
            }  else {
                composerButton.setVisibility(View.GONE);
            }

            if (info != null) {
                CardListHeader header = info.getHeader();
                if (header != null) {
                    titleLayout.bindHeader(header);
                    // A data type of 1 binds the header title but leaves the tabs unchanged.
                    if (data.getDataType() != 1) {
                        int selected = 0;
                        List<ChannelItem> tabItems = header.getItems();
                        if (tabItems != null) {
                            // Picks the first tab whose container id matches the loaded container,
                            // or 0 if none matches. With tabs [A, B, C] and container B, index 1
                            // is selected.
                            for (int i = 0; i < tabItems.size(); i++) {
                                ChannelItem item = tabItems.get(i);
                                if (item != null && item.getContainerId().equals(info.getContainerid())) {
                                    selected = i;
                                    break;
                                }
                            }
                        }
                        pageView.updateTabs(tabItems, data, selected);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // The error view stays up during a retry and switches to loading mode; the next
            // onSuccess removes it.
            showErrorView(e, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyGuideView.setLoadingMode();
                    loadFirstPage();
                }
            });
        }
    }

    /**
     * Mirrors pull-to-refresh progress on the header padding and the title spinner.
     */
    private class PullRefreshListener implements ScrollController.ScrollListener {

        @Override
        public void onPullPosition(int index, int offset, int degree, boolean isPulling, boolean isUpdating) {
            // Events from tabs other than the current one are ignored.
            if (index == pageView.getCurrentTabIndex()) {
                // The header moves up by the pull offset: an offset of 40 gives a top padding of
                // -40.
                headLayout.setPaddingTop(-offset);
                // While the finger is still pulling, the spinner follows the pull angle. While
                // updating, it is only kept visible. Otherwise it is hidden.
                if (isPulling) {
                    titleLayout.setLoadingVisible(true);
                    titleLayout.rotateLoading(degree);
                } else if (isUpdating) {
                    titleLayout.setLoadingVisible(true);
                } else {
                    titleLayout.setLoadingVisible(false);
                }
            }

        }

        @Override
        public void onPullRelease(int index, int offset, int degree, boolean isPulling, boolean isUpdating) {
            if (index == pageView.getCurrentTabIndex()) {
                headLayout.setPaddingTop(-offset);
                // On release, a running update starts continuous rotation; otherwise the spinner
                // is hidden.
                if (isUpdating) {
                    titleLayout.setLoadingVisible(true);
                    titleLayout.startLoadingRotation();
                } else {
                    titleLayout.setLoadingVisible(false);
                }
            }

        }

        @Override
        public void onScrollIdle() {

        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        /**
         * Logs the selected tab's action log, if it exists, is in range and parses as JSON. The
         * event code comes from its "code" key.
         */
        @Override
        public void onPageSelected(int i) {
            if (cardList != null) {
                CardListInfo info = cardList.getInfo();
                if (info != null) {
                    CardListHeader header = info.getHeader();
                    if (null != header) {
                        List<ChannelItem> items = header.getItems();
                        if (items != null && !items.isEmpty() && i > -1 && items.size() > i) {
                            ChannelItem item = items.get(i);
                            if (item.getActLog() != null) {
                                JSONObject act_log = null;
                                try {
                                    // Malformed JSON leaves act_log null, so nothing is logged.
                                    act_log = new JSONObject(item.getActLog());
                                } catch (JSONException e1) {
                                }
                                if (act_log != null) {
                                    StatisticsLogger.logEventWithParams(activity, act_log.optString("code", null), act_log);
                                }
                            }
                        }
                    }
                }
            }
            // Switching tabs always hides the title spinner, even when no log is sent.
            titleLayout.setLoadingVisible(false);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Fades in the title bar background as the header scrolls, and docks the title once the header
     * has moved past the title bar.
     */
    private class HeaderScrollListener implements MagicHeaderViewPager.OnHeaderScrollListener {

        @Override
        public void onHeaderTransition(int transY) {
            // The threshold is the header's default height minus one title height, or minus two
            // when the default height equals the full height. With default 600 and title 150, it
            // is 450; if full height is also 600, it is 300.
            int changeHeight = headLayout.getDefaultHeight() - titleLayout.getMeasuredHeight();
            // 头部默认高度等于完整高度时，再减去一个标题栏高度
            if (headLayout.getDefaultHeight() == headLayout.getFullHeight()) {
                changeHeight -= titleLayout.getMeasuredHeight();
            }
            // Past the threshold, the bar is fully opaque and docked, and the status bar turns
            // light.
            if (transY >= changeHeight) {
                titleLayout.setTitleAlpha(((float) transY - changeHeight) / titleLayout.getMeasuredHeight());
                titleLayout.setBgAlpha(1);
                titleLayout.setTitleAlpha(1);
                titleLayout.setProfileDockTop(true);
                StatusBarHelper.getInstance().setLightStatusBar(activity, true);
            } else {
                // Below the threshold, background alpha grows linearly: with threshold 450 and
                // transY 225, alpha is 0.5.
                titleLayout.setBgAlpha((float) transY / (float) changeHeight);
                titleLayout.setProfileDockTop(false);
                StatusBarHelper.getInstance().setLightStatusBar(activity, false);
            }
        }
    }

    /**
     * Returns the shorter side of the screen rectangle, e.g. 1080 for a 1080x1920 screen.
     */
    private static int getMinScreenSide(Context context) {
        Rect rectScreen = new Rect();
        DensityUtils.getScreenRect(context, rectScreen);
        if ((rectScreen.width() <= rectScreen.height())) {
            return rectScreen.width();
        } else {
            return rectScreen.height();
        }
    }

    /**
     * Called after each successful load with cardList already replaced; the default just stores it
     * again through setCardList.
     */
    protected void onCardListRefreshed(boolean fromCache) {
        setCardList(cardList);
    }

    private void registerBus() {
        if (busHandler == null) {
            busHandler = new BusEventHandler(this);
            EventBusHelper.register(busHandler);
        }
    }

    private void unregisterBus() {
        if (busHandler != null) {
            EventBusHelper.unregister(busHandler);
            busHandler = null;
        }
    }

    /**
     * Follow, unfollow and check-in buttons trigger a header-only reload; other button types are
     * ignored.
     */
    @Override
    public void onButtonClick(ButtonClickEvent event) {
        if ("st_follow".equals(event.getType()) || "st_unfollow".equals(event.getType()) ||
                "st_checkin".equals(event.getType())) {
            // 关注、取关、签到，刷新页面
            reloadPage();
        }
    }

    /**
     * Only a current fragment that is a ProfileFragment can switch to the filtered container;
     * otherwise the event is dropped.
     */
    @Override
    public void onFilterSelected(String containerId) {
        Fragment fragment = pageView.getCurrentFragment();
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).loadContainer(containerId);
        }
    }
    
    /**
     * Bus refresh requests reach only a current ProfileFragment.
     */
    @Override
    public void onRefresh() {
        Fragment fragment = pageView.getCurrentFragment();
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).refresh();
        }
    }

    /**
     * Takes an empty id as no change. Otherwise it rebuilds the page for the new container,
     * keeping selectedTabType and dropping the old ext param.
     */
    @Override
    public void onTopicPicked(String containerId) {
        if (!TextUtils.isEmpty(containerId) && this.containerId != containerId) {
            // Scrolls the current inner list back to the top before its tabs are cleared.
            profilePager.scrollInnerTo(profilePager.getCurrentInnerScrollerIndex(), 0);
            this.containerId = containerId;
            extParam = null;
            pageView.clearTabs();
            // Cancels the old presenter's loads so late results from the previous container don't
            // reach the shared callback.
            cardPresenter.cancel();
            // Builds a new model, presenter and tab controller for the new containerId.
            initPresenters();
            loadFirstPage();
        }
    }

    /**
     * Holds the presenter only through a weak reference, so the bus registration doesn't keep it
     * alive. Each subscriber drops the event once the presenter is gone.
     */
    public static class BusEventHandler {
        private WeakReference<CardActionCallback> handlerRef;

        public BusEventHandler(CardActionCallback busObserver) {
            handlerRef = new WeakReference<>(busObserver);
        }

        /**
         * The four subscribers map button events, filter events, topic picks and ButtonPathInfo
         * notifications to the matching CardActionCallback method.
         */
        @com.squareup.otto.Subscribe
        public void onButtonEvent(ButtonClickEvent event) {
            CardActionCallback handler = handlerRef.get();
            if (handler != null) {
                handler.onButtonClick(event);
            }
        }

        @com.squareup.otto.Subscribe
        public void onFilterEvent(CardFilterView.FilterEvent event) {
            CardActionCallback filterRefresh = handlerRef.get();
            if (filterRefresh != null) {
                filterRefresh.onFilterSelected(event.containerId);
            }
        }

        @com.squareup.otto.Subscribe
        public void onTopicPickEvent(TopicPicker.TopicPickEvent event) {
            CardActionCallback loader = handlerRef.get();
            if (loader != null) {
                loader.onTopicPicked(event.containerId);
            }
        }
        
        /**
         * A ButtonPathInfo post, whatever its content, only triggers a refresh of the current
         * fragment.
         */
        @com.squareup.otto.Subscribe
        public void onLocalNotify(ButtonPathInfo event) {
            CardActionCallback loader = handlerRef.get();
            if (loader != null) {
            	loader.onRefresh();
            }
        }
    }
}
