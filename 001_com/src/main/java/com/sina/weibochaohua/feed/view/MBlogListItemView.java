/*
 * Renders one feed post as a vertical list row: a header with avatar, name, time and source, title
 * and menu; text content through BlogContentHelper; pictures or a card for either the post or the
 * post it reposts; a bottom button row; and an optional extra button. Callers bind data through
 * bindFeedItem, which wraps the FeedItemViewData in an ItemData and calls bindData. bindData
 * copies the display flags into fields, reads the hide-component bitmask into hideFlags, and then
 * binds the header, content, portrait and pictures, cards, buttons and theme in that order.
 * Picture, card and extra-button views are inflated from ViewStubs the first time they are needed
 * and then reused when the row is recycled. For video and exposure detection, the row reports
 * whichever picture or card view is currently visible. A click interceptor can turn a finger-up
 * into a cancel.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.FeedFilter;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.config.BlogConfig;
import com.sina.weibochaohua.feed.image.BuilderProvider;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.model.FeedItemViewData;
import com.sina.weibochaohua.feed.newfeed.task.HideStatusTask;
import com.sina.weibochaohua.feed.newfeed.task.ShieldStatusTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButton;
import com.sina.weibochaohua.foundation.widget.commonbutton.action.BaseAction;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.pagecard.card.view.MainCardView;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.weibochaohua.sdk.db.StatusCache;
import com.sina.weibochaohua.sdk.log.StatisticsLogger;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.MBlogTag;
import com.sina.weibochaohua.sdk.models.MBlogTitle;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.WeiboSource;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.StatusUtils;
import com.sina.weibochaohua.sdk.utils.TextSpanUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.ViewUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.TypedMarker;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Serves both VideoViewProvider and DetectedViewProvider from one lookup: getVideoView simply
 * delegates to getDetectedView, so both report the same visible media view.
 */
public class MBlogListItemView extends LinearLayout implements View.OnClickListener, VideoViewProvider, DetectedViewProvider {

    /**
     * Context captured before the layout is inflated; it is used for inflation, resources,
     * relative-time formatting and opening schemes.
     */
    protected Context context2;
    protected String skinName2;
    protected String skinVersion;
    /**
     * The post currently shown, replaced on every bindData and by setBitmapStatus; click handlers
     * and async callbacks read this field when they run, not when they were created.
     */
    public Status status;
    private boolean showPortrait;

    private OnMenuClickListener onMenuClickListener;
    private ClickInterceptor clickInterceptListener;
    /**
     * Width handed to a picture view only at the moment that view is inflated from its stub, so it
     * must be set before the first bind that shows pictures to take effect.
     */
    private int picViewWidth;
    private String fromLog;
    protected MainCardView mainCardView;

    /**
     * 转发blog卡片，包括转发自的转发blog显示卡片
     */
    private MainCardView rootMainCardView;

    private RelativeLayout tipsLayout;
    private RelativeLayout rootTipsLayout;
    // 推荐关注容器
    private LinearLayout followRecommendContainer;

    private LinearLayout subLayout;
    private LinearLayout extraButtonLayout;
    private CommonButton extraButton;
    private TextView extraButtonText;
    private TextView preTitleView;
    private MblogItemHeader header;
    private AvatarVImageView avatarV;
    private FrameLayout picLayout;
    private FrameLayout subPicLayout;
    private FeedItemPicView picView;
    private FeedItemPicView subPicView;
    private MblogTitleView titleView;
    private MBlogTextView titleText;
    /**
     * Avatar URL of the last portrait load request, compared in bindPortrait so a recycled row
     * showing the same user does not restart the download.
     */
    private String lastPortraitUrl;
    private boolean disableStatisInfoCache;
    private MBlogListItemButtonsView bottomButtonsView;
    protected ItemData itemData;
    /**
     * Listener handed to the header on every bindHeader; setEventListener only forwards it early
     * if the header has none yet.
     */
    private TypedMarker<Status> eventListener;
    private int feedType;
    protected BlogContentHelper contentManager;

    private StatisticInfo4Serv statisticInfo;
    private boolean showDistance;
    private boolean showFollowAnimator = false;
    private boolean showLike = true;
    private boolean showTitle = true;
    private boolean hasMultiLineTitle;
    private boolean canBeDelete;
    private boolean showPicture;
    private boolean lastInSection;
    /**
     * Display mode from the last bindData: 0 shows portrait and pictures, 1 shows the portrait but
     * no pictures, 2 shows neither. It is also reported to the content helper as its font style.
     */
    private int readMode = 0;
    private boolean nickClickable = true;
    private boolean showReadMore = true;
    private boolean enableShowMenuButton = true;

    boolean isMyself = false;
    protected boolean vipMember = false;
    protected boolean shouldMarkName = false;
    private String rating;
    /**
     * 信息流来源. 参数值是feed(默认值)。
     */
    private String sourceType = "feed";

    /**
     * Static, so one value is shared by every row instance: setMenuClickFrom on any row changes
     * what getMenuClickFrom returns on all of them.
     */
    private static int menuClickFrom = 0;
    /**
     * 是否子内容
     */
    private boolean trendChild = false;
    /**
     * Stored as the negated tag padding dimension, so it can be applied directly as a negative
     * offset.
     */
    private int negativeTagPadding;
    private String halfComposerFeature = "";
    private Rect rectCache = new Rect();
    private int defaultMaxLines = 3;
    /**
     * Bitmask of components to hide, reread on each bindData and tested through hasFlag; each bit
     * is checked at the place where the component it hides is bound.
     */
    private int hideFlags;
    private boolean showLikeGuide = false;
    private TypedMarker<MBlogTag> tagListener = new TypedMarker<MBlogTag>() {
    };

    /**
     * When true, initLayout skips wiring the header, menu and retweet click listeners and the
     * bottom-button configuration, so the host must supply that behaviour itself.
     */
    private boolean useChildViewModel = false;
    private boolean singlePicMode = false;

    /**
     * 是否支持推荐关注
     */
    protected boolean supportFollowRecommend = true;

    private FeedFilter feedScrollListener;

    private MBlogListItemView.CrownClickListener crownClickListener;

    private MblogItemHeader.HeaderClickListener headerActionCallBack;

    /**
     * Instance field initializers run before any constructor body, so resourceHelper and
     * likeAttitudeEnable already hold values when initLayout runs from the constructor.
     */
    private ThemeManager resourceHelper = ThemeManager.getInstance(CommonUtils.getAppContext());
    private boolean likeAttitudeEnable = FeatureSwitch.isLikeAttitudeEnabled();

    private boolean hasPendingUpdate = false;

    public MBlogListItemView(Context context) {
        super(context);
        initContext(context);
    }

    public MBlogListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * The flag is stored before initContext because initLayout reads useChildViewModel to decide
     * whether to install the default click handling; setting it afterwards would have no effect on
     * wiring.
     */
    public MBlogListItemView(Context context, boolean isUseChildVM) {
        super(context);
        this.useChildViewModel = isUseChildVM;
        initContext(context);
    }

    public void setStoryRingEnabled(boolean enabled) {
        header.setStoryRingEnabled(enabled);
    }

    public void setOnHeaderActionCallBack(MblogItemHeader.HeaderClickListener callback) {
        this.headerActionCallBack = callback;
    }

    /**
     * Picks the card background: the full one for the last row in a section, otherwise the variant
     * without a gap; when that variant's drawable reports no bottom padding, the row's own bottom
     * padding is forced to 0 so no gap appears between rows.
     */
    public void setBackgroundByType(boolean isLastInSection) {
        if (isLastInSection) {
            this.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.cardlist_bg));
        } else {
            Drawable drawable1 = resourceHelper.getDrawable(R.drawable.cardlist_bg_no_interval);
            this.setBackgroundDrawable(drawable1);
            Rect rectInfo = new Rect();
            drawable1.getPadding(rectInfo);

            if (rectInfo.bottom == 0) {
                this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
            }

        }
        this.lastInSection = isLastInSection;
    }

    @Override
    public View getVideoView() {
        return getDetectedView();
    }

    /**
     * The header only receives this listener here if it has none, so an earlier listener set on
     * the header is kept until the next bindHeader replaces it.
     */
    public void setEventListener(TypedMarker<Status> listener) {
        this.eventListener = listener;
        if (header != null && header.getEventListener() == null) {
            header.setEventListener(listener);
        }
    }

    public void setFeedScrollListener(FeedFilter listener) {
        this.feedScrollListener = listener;
    }

    public void setNickClickable(boolean clickable) {
        this.nickClickable = clickable;
    }

    public void setShowFollowAnimator(boolean showFollowAnimator) {
        this.showFollowAnimator = showFollowAnimator;
    }

    public void setShouldMarkName(boolean shouldMarkName) {
        this.shouldMarkName = shouldMarkName;
    }

    public void setShowPortrait(boolean mIsShowPortrait) {
        this.showPortrait = mIsShowPortrait;
    }

    public void setShowLike(boolean isShowLike) {
        this.showLike = isShowLike;
    }

    public void setCrownClickListener(MBlogListItemView.CrownClickListener crownClickListener) {
        this.crownClickListener = crownClickListener;
    }

    public void setCanbeDelete(boolean isCanbeDelete) {
        this.canBeDelete = isCanbeDelete;
    }

    public void setShowTitle(boolean isShowTitle) {
        this.showTitle = isShowTitle;
    }


    private void initContext(Context context) {
        this.context2 = context;
        initLayout();
    }

    protected void initLayout() {
        // Inflates the item layout directly into this LinearLayout (attachToRoot true), so the
        // children become direct children of the row.
        LayoutInflater inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.itemview, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Blocks focus from reaching descendants so the row itself, not inner text or buttons,
        // takes focus in a list.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The content helper receives itemCallback, which works because field initializers have
        // already run by the time the constructor body calls initLayout.
        contentManager = new BlogContentHelper(getContext(), itemCallback);

        titleView = (MblogTitleView) findViewById(R.id.mblogHeadtitle);
        // 底部按钮一行
        bottomButtonsView = (MBlogListItemButtonsView) findViewById(R.id.ly_bottom_btns);

        subLayout = (LinearLayout) findViewById(R.id.subLayout);
        negativeTagPadding = 0 - context2.getResources().getDimensionPixelOffset(R.dimen.timeline_small_card_mblogtag_padding);
        header = titleView.getHeadView();
        avatarV = titleView.getHeadViewV();
        // Default wiring for standalone use; configuration values such as halfComposerFeature and
        // disableStatisInfoCache are read here at construction, so they hold their initial values.
        if (!useChildViewModel) {
            bottomButtonsView.setLikeAttitudeEnable(likeAttitudeEnable);
            bottomButtonsView.setHalfComposerFeature(halfComposerFeature);
            bottomButtonsView.setDisableStatisInfoCache(disableStatisInfoCache);
            // A tap on the repost container goes to onClick, which opens the repost's scheme when
            // one is present.
            subLayout.setOnClickListener(this);

            // Name and avatar taps both open the author's page for the bound status first and only
            // then notify headerActionCallBack, if one is set.
            header.setHeaderViewClickListener(new MblogItemHeader.HeaderClickListener() {
                @Override
                public void onNameClicked() {
                    Navigator.openUserByBlog(getContext(), status);
                    if (headerActionCallBack != null) {
                        headerActionCallBack.onNameClicked();
                    }
                }

                @Override
                public void onFromSourceClick(WeiboSource fromSource) {
                }

                @Override
                public void onBlankClick() {
                }

                @Override
                public void onIconClicked() {
                    Navigator.openUserByBlog(getContext(), status);
                    if (headerActionCallBack != null) {
                        headerActionCallBack.onIconClicked();
                    }
                }
            });
            header.setOnClickListener(MBlogListItemView.this);

            titleView.setShowmenuOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu opens only when the bound post carries menu entries; the post is
                    // passed to the menu helper inside a Bundle under the key mblog.
                    if (status != null && status.getMblogMenus() != null) {
                        Bundle beanBundle = new Bundle();
                        beanBundle.putSerializable("mblog", status);
                        BlogMenuHelper menuBuilder = new BlogMenuHelper(getContext(), beanBundle);
                        menuBuilder.setActionListener(new BlogMenuHelper.ChoiceActionListener() {
                            @Override
                            public void onAction(String name, Bundle data) {

                            }

                            @Override
                            public void onChoiceAction(PromptDialogHelper.MenuItem2 choiceItem, Bundle data) {
                                // Only two menu types do anything here: the private-profile type
                                // runs the hide task through runChoiceTask, and the block-for-host
                                // type runs a shield task on the low-IO pool; any other choice is
                                // ignored.
                                if (choiceItem.data != null && choiceItem.data instanceof JsonButton) {
                                    String type = ((JsonButton) choiceItem.data).getType();
                                    if ("mblog_menus_profile_private".equals(type)) {
                                        runChoiceTask(choiceItem);
                                    } else if ("mblog_menus_block_for_host".equals(type)) {
                                        ShieldStatusTask shieldBlogTask = new ShieldStatusTask(getContext(), status, new ShieldStatusTask.ShieldCallBack());
                                        AsyncTaskManager.getInstance().execute(shieldBlogTask, AsyncUtils.Business.LOW_IO);
                                    }
                                }
                            }
                        });

                        menuBuilder.buildMenu().show();
                    }
                }
            });
        }

        // Applied once at construction so the row has its themed background and paddings before
        // any data arrives; bindData applies it again with data present.
        applyTheme();

        // 初始化链接颜色
        TextSpanUtils.initLinkColor(context2);

        // LinearLayout as a ViewGroup skips onDraw by default; clearing the will-not-draw flag is
        // what lets onDraw paint the super background bitmap.
        setWillNotDraw(false);
    }

    private HideStatusTask choiceTask;

    /**
     * Starts a HideStatusTask for the chosen menu item on the low-IO pool and keeps it in
     * choiceTask so onDetachedFromWindow can cancel it while it is running.
     */
    private void runChoiceTask(PromptDialogHelper.MenuItem2 choiceItem) {
        if (choiceTask != null && !choiceTask.isRunning()) {
            choiceTask.cancel(true);
        }
        choiceTask = new HideStatusTask(getContext(), choiceItem, status, new ResultCallback<Status>() {
            @Override
            public void onSuccess(Status result) {
                // Identity comparison: the header is rebound only if the task's result is the
                // exact Status object still bound, so a recycled row now showing another post is
                // left untouched.
                if (result == status) {
                    bindHeader(false);
                }
            }

            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onError(Throwable t) {
                // do nothing
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
        AsyncTaskManager.getInstance().execute(choiceTask, AsyncUtils.Business.LOW_IO);
    }


    public void setMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
    }

    /**
     * Returns the given array when it has exactly two entries; otherwise both sides get the common
     * margin. For example null or {12} becomes {common, common}, while {8, 16} is returned as is.
     */
    private int[] checkMarginLR(int[] marginLR) {
        if (marginLR == null || marginLR.length != 2) {
            return new int[] {ViewMarginUtils.getCommonMarginLR(), ViewMarginUtils.getCommonMarginLR()};
        } else {
            return marginLR;
        }
    }

    /**
     * Same fallback rule as checkMarginLR, applied to the margins used for the reposted part.
     */
    private int[] checkSubMarginLR(int[] marginLR) {
        if (marginLR == null || marginLR.length != 2) {
            return new int[] {ViewMarginUtils.getCommonMarginLR(), ViewMarginUtils.getCommonMarginLR()};
        } else {
            return marginLR;
        }
    }


    /**
     * Entry point for feed data: nothing happens when data or its status is null. The data is
     * stored in feedData before bindData so that bindData can read its hide-component bitmask;
     * portrait, deletion and home-feed flags are always set to true here.
     */
    public void bindFeedItem(FeedItemViewData data) {
        if (data != null && data.getStatus() != null) {
            this.feedData = data;
            ItemData itemData = new ItemData();
            itemData.setStatus(data.getStatus());
            itemData.setStatisticInfo(data.getStatisticInfo());
            itemData.setShowDistance(data.isShowDistance());
            itemData.setShowPortrait(true);
            itemData.setGid(data.getGid());
            itemData.setCanBeDelete(true);
            itemData.setFromHomeFeed(true);
            itemData.setFromFriendCircle(data.isFromFriend());
            itemData.setShouldMarkName(data.isMarkName());
            itemData.setRating(data.getTextContent());
            itemData.setHideHeader(data.isHideHeader());
            itemData.setBackgroundDrawable(data.getBackgroundDrawable());
            itemData.setFromLog(data.getFromLog());
            itemData.setFirstBlog(data.isFirstBlog());
            // 如果外面没有传入marginLR的值或者长度不为2，那么设置为默认值
            int[] marginLR = data.getMarginLR();
            int[] subMarginLR = data.getSubMarginLR();
            itemData.setMarginLR(checkMarginLR(marginLR));
            itemData.setSubMarginLR(checkSubMarginLR(subMarginLR));
            this.feedType = data.getFeedType();
            // The content helper's line limit, text-cache and text-size settings are applied
            // before bindData, because applyContentFlags binds the content using these values.
            this.contentManager.setMaxLines(data.getContentMaxLine());
            this.contentManager.setDisableCacheHeight(data.isDisableTextCache());
            this.contentManager.setTextSize(data.getImmutableTextSize());

            // Pictures are always allowed on this path; whether they appear then depends on
            // readMode and the hide bits.
            bindData(itemData, true, data.isNew(), data.getReadMode());
            if (getBottomButtonsView() != null) {
                // Runs after bindData, so the caller's button visibility overrides whatever
                // bindButtons decided.
                getBottomButtonsView().setVisibility(data.getButtonsVisibility());
            }
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(Object object, boolean showPicture, boolean isNew, int readMode) {
        // The argument must be an ItemData or null; any other type throws ClassCastException at
        // this cast. A null item or a missing status returns without touching the views.
        ItemData itemData = (ItemData) object;
        if (itemData == null || itemData.getStatus() == null) {
            return;
        }
        // Clearing dataBound makes bindOnce reapply read mode and background for the new item.
        this.dataBound = false;
        this.itemData = itemData;
        this.showDistance = itemData.showDistance;
        this.showPortrait = itemData.showPortrait;
        this.shouldMarkName = itemData.shouldMarkName;
        this.canBeDelete = itemData.canBeDelete;
        this.fromLog = itemData.fromLog;
        this.showPicture = showPicture;
        this.status = itemData.status;
        this.readMode = readMode;
        this.showLikeGuide = itemData.isFirstBlog();
        // Runs before the isMyself check and the header bind, so a locally created post that has
        // no server id is shown with the current account's name and avatar.
        this.setMblogUserInfo(status);
        isMyself = status.isMyselfStatus(LoginUtils.getCurrentUser());
        // hideFlags is read from feedData.getHideComponent(), and the bits are tested through
        // hasFlag. With no feedData (bindData called directly rather than through bindFeedItem),
        // it is 0 and nothing is hidden.
        hideFlags = feedData == null ? 0 : feedData.getHideComponent();
        this.rating = itemData.rating;
        // Fixed binding order: header, content, read-mode media and background, cards, bottom
        // buttons, extra button; bindMainCard and the picture binding each hide the other side's
        // views, so they depend on status being set first.
        this.bindHeader(isNew);
        applyContentFlags();
        bindOnce(readMode);
        bindMediaByReadMode(readMode);
        bindButtons();
        bindExtraButton();

        // Bit 4096 hides the whole repost container, regardless of what the content and media
        // binding did above.
        if (isRetweetHidden()) {
            subLayout.setVisibility(View.GONE);
        }
        applyTheme();
        // The bottom row sits flush for reposts and 2 dp lower for original posts; the margin is
        // only changed when the params are this LinearLayout's LayoutParams.
        if (status != null && bottomButtonsView != null) {
            ViewGroup.LayoutParams params = bottomButtonsView.getLayoutParams();
            if (params instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) params;
                if (status.isRetweetedBlog()) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, DensityUtils.dp2px(2), 0, 0);
                }
                bottomButtonsView.setLayoutParams(layoutParams);
            }
        }
        // The button row's background shows for original posts, and for reposts only when one of
        // the two retweet background flags is set.
        bottomButtonsView.setBackgroundVisiable(status != null && (!status.isRetweetedBlog() || retweetBgFlagA || retweetBgFlagB));
    }

    private FeedItemViewData feedData;

    /**
     * Binds content first, then narrows it: bit 16 calls hideInactiveViews(false), and bit 4096 or
     * 16384 calls hideInactiveViews(true). When both apply, the true call runs last.
     */
    private void applyContentFlags() {
        contentManager.bindItem(this, itemData);
        if (hasFlag(16, hideFlags)) {
            contentManager.hideInactiveViews(false);
        }

        if (isRetweetHidden() || hasFlag(16384, hideFlags)) {
            contentManager.hideInactiveViews(true);
        }
    }

    public MaxLinedLayoutTextView getContent() {
        return contentManager != null ? contentManager.getContentLayoutView() : null;
    }

    public MaxLinedLayoutTextView getSubContent() {
        return contentManager != null ? contentManager.getSubContentLayoutView() : null;
    }

    public MBlogMaxlineTextView getNoCacheContent() {
        return contentManager != null ? contentManager.getContentView() : null;
    }

    public MBlogMaxlineTextView getNoCacheSubContent() {
        return contentManager != null ? contentManager.getSubContentView() : null;
    }

    /**
     * Bit 4096 marks the repost part as hidden; picture, card, content and container binding all
     * consult it.
     */
    private boolean isRetweetHidden() {
        return hasFlag(4096, hideFlags);
    }

    public MBlogListItemButtonsView getBottomButtonsView() {
        return bottomButtonsView;
    }

    public RelativeLayout getTipsLayout() {
        return tipsLayout;
    }

    public RelativeLayout getRootTipsLayout() {
        return rootTipsLayout;
    }

    public LinearLayout getFollowRecommendContainer() {
        return followRecommendContainer;
    }

    public boolean getSupportFollowRecommend() {
        return this.supportFollowRecommend;
    }

    public MainCardView getRootMainCardView() {
        return rootMainCardView;
    }

    public MblogTitleView getTitleView() {
        return titleView;
    }

    public FrameLayout getPicLayout() {
        return picLayout;
    }

    public FrameLayout getSubPicLayout() {
        return subPicLayout;
    }

    /**
     * 获取微博菜单点击的来源
     */
    public int getMenuClickFrom() {
        return menuClickFrom;
    }

    /**
     * Replaces the bound status without rebinding any view, so only later reads such as click
     * handlers and delegate calls see the new post.
     */
    public void setBitmapStatus(Status blog) {
        this.status = blog;
    }

    public String getSkinName() {
        return skinName2;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    public void setSkinName(String skinName) {
        this.skinName2 = skinName;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    /**
     * 获取是否是Section中的最后一条数据
     *
     * @return the lastInSection
     */
    public boolean getLastInSection() {
        return lastInSection;
    }

    /**
     * 设置是否是Section中的最后一条数据
     *
     * @param lastInSection the lastInSection to set
     */
    public void setLastInSection(boolean lastInSection) {
        this.lastInSection = lastInSection;
    }


    /**
     * Deleted posts never show the button row. Live posts show it with fresh ButtonsData and,
     * unless the post is local-only, the like setting; bit 4 then hides the row in either case.
     */
    private void bindButtons() {
        if (status != null) {
            if (status.isDeleted()) {
                if (hasFlag(16777216, hideFlags)) {
                    bottomButtonsView.setVisibility(View.GONE);
                    return;
                }

                if (!status.isFavorited() && status.getAttitudes_status() == 1) {

                }
                bottomButtonsView.setVisibility(View.GONE);
            } else {
                bottomButtonsView.setVisibility(View.VISIBLE);
                MBlogListItemButtonsView.ButtonsData buttonsData = new MBlogListItemButtonsView.ButtonsData(itemData, getStatisticInfoForServer());
                bottomButtonsView.setData(buttonsData);

                if (!isLocalBlog(status)) {
                    bottomButtonsView.setShowLike(showLike);
                }

            }

            if (hasFlag(4, hideFlags)) {
                bottomButtonsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires status to be non-null, which bindData guarantees. Without an extra button the
     * lazily inflated layout is hidden, and if it was never inflated nothing is created.
     */
    private void bindExtraButton() {
        final String EXTRA_BUTTON_EMPTY = "";
        if (status.getExtraButton() == null) {
            if (extraButtonLayout != null) {
                extraButtonLayout.setVisibility(View.GONE);
            }
        } else { //有附加按钮信息
            // A ViewStub can be inflated only once and is removed from the tree afterwards, so
            // inflation happens only while the cached views are still null.
            if (extraButtonLayout == null || extraButtonText == null || extraButton == null) {
                extraButtonLayout = (LinearLayout) ((ViewStub) findViewById(R.id.stub_extra_button_struct)).inflate();
                preTitleView = (TextView) extraButtonLayout.findViewById(R.id.pre_title);
                extraButton = (CommonButton) extraButtonLayout.findViewById(R.id.ly_common_button);
                extraButtonText = (TextView) extraButtonLayout.findViewById(R.id.extra_button_text);
            }
            extraButtonLayout.setVisibility(View.VISIBLE);
            ViewMarginUtils.setMarginLR(extraButtonLayout, itemData.getMarginLR());
            // An empty pre-title is cleared and collapsed so a recycled row does not keep the
            // previous post's text.
            if (!TextUtils.isEmpty(status.getExtraButton().getPreTitle())) {
                String extraPreTitle = status.getExtraButton().getPreTitle();
                preTitleView.setText(extraPreTitle);
                preTitleView.setVisibility(View.VISIBLE);
            } else {
                preTitleView.setText(EXTRA_BUTTON_EMPTY);
                preTitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(status.getExtraButton().getTitle())) {
                String extraButtonText = status.getExtraButton().getTitle();
                this.extraButtonText.setText(extraButtonText);
                this.extraButtonText.setClickable(true);
                // The scheme is read from the bound status when the tap happens, so a recycled row
                // opens the current post's link; the statistics event is logged even when the
                // scheme is empty.
                this.extraButtonText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String scheme = status.getExtraButton().getScheme();
                        if (!TextUtils.isEmpty(scheme)) {
                            SchemeHelper.openSchemeFromContext(context2, scheme);
                        }
                        StatisticsLogger.logEvent(getContext(), "2878");
                    }
                });
            } else {
                this.extraButtonText.setText(EXTRA_BUTTON_EMPTY);
                this.extraButtonText.setOnClickListener(null);
            }
            if (status.getExtraButton().getButton() != null) {
                // When the button action returns a new CommonButtonJson, it replaces the model on
                // the post and, for a logged-in user, the updated post is written to that user's
                // StatusCache off the main thread.
                extraButton.setOperationListener(new BaseAction.EmptyListener() {
                    @Override
                    public void onResult(ButtonActionModel model, boolean isSuccess, Object result, Throwable cause) {
                        if (result instanceof CommonButtonJson) {
                            status.getExtraButton().setButton((CommonButtonJson) result);
                            User user = LoginUtils.getCurrentUser();
                            if (user != null) {
                                AsyncTaskManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        StatusCache.getInstance(user).saveStatus(status);
                                    }
                                });
                            }
                        }
                    }
                });
                extraButton.bindModel(status.getExtraButton().getButton());
                extraButton.setVisibility(View.VISIBLE);
            } else {
                extraButton.setVisibility(View.GONE);
            }
        }
    }


    /**
     * With hideHeader set, both the title area and the header are hidden and nothing else is
     * bound; otherwise the header is made visible again, which matters for recycled rows.
     */
    private void bindHeader(boolean isNew) {
        if (itemData.isHideHeader()) {
            titleView.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);

        if (status == null) {
            return;
        }

        // Bit 2 hides the whole title area; the else branch is the full header bind.
        if (hasFlag(2, hideFlags)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setStatus(status);
            String name;
            JsonUserInfo user = status.getUser();
            // Display name, in order of preference: the user's remark if marking names is on, then
            // the screen name, then the raw user id when user info is missing.
            if (shouldMarkName && user != null && !TextUtils.isEmpty(user.getRemark())) {
                name = user.getRemark();
            } else if (user != null && !TextUtils.isEmpty(user.getScreenName())) {
                name = user.getScreenName();

            } else {
                name = status.getUserId();
            }

            int memberType = 0;
            int memberRank = 0;
            if (user != null) {
                memberType = user.getMbtype();
                memberRank = user.getMbrank();
            }
            // Member type and rank default to 0 when the post has no user, which then decides the
            // VIP styling passed to setNickName.
            vipMember = MembershipIconHelper.isMemberType(memberType);

            int nickNameColor = resourceHelper.getColor(R.color.main_content_text_color);
            header.setStatus(status);
            header.setEventListener(eventListener);
            header.setNickName(name, status.getScreenNameSurfix(), nickNameColor, memberRank, vipMember);
            header.setShowPicture(showPicture);
            header.setRating(rating);

            int timeTextColor = resourceHelper.getColor(R.color.common_gray_93);

            boolean sourceAllowClick = false;
            List<WeiboSource> weiboSourcesTmp = new ArrayList<WeiboSource>();
            WeiboSource weiboSourceTmp = new WeiboSource();

            // In distance mode, the source list is replaced by one non-clickable entry such as 120
            // plus the localized meter string; otherwise the server's formatted sources are used
            // when their description is non-empty.
            if (showDistance) {
                weiboSourceTmp.setUrl("");
                weiboSourceTmp.setDesc(status.getDistance() + getContext().getString(R.string.distance_meter));
                weiboSourceTmp.setClickAble(false);
                weiboSourcesTmp.add(weiboSourceTmp);
            } else if (!TextUtils.isEmpty(status.getFormatSourceDesc())) {
                weiboSourcesTmp = status.getFormatSource();
            }
            bindTimeAndSource(timeTextColor, weiboSourcesTmp, sourceAllowClick);

            bindTitle();

            header.setPlaceBlog(false);

            // 检查登录用户是否有足够的权限显示menu
            if (LoginUtils.isTypeTwoAccount() && status.getMblogMenus() != null && status.getMblogMenus().size() > 0) {
                titleView.setShowMenu(true);
            } else {
                titleView.setShowMenu(false);
            }

            JsonButton button = status.getButton();
            // The menu is turned off in two cases: when the read count is shown and there is
            // neither a title nor a top-right button, and when the read count is not shown, a post
            // button exists, and there is neither a title nor a top-right button.
            if (status.shouldShowReadCount(LoginUtils.getCurrentUser())) {
                if (titleView.hasTitle() || hasTopRightButton()) {
                    //do nothing
                } else {
                    titleView.setShowMenu(false);
                }

            } else {
                if (button != null && !titleView.hasTitle() && !hasTopRightButton()) {
                    titleView.setShowMenu(false);
                } else {
                    //do nothing
                }
            }
            titleView.setOpBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A deleted post hides the title area even after the steps above bound it.
            titleView.setVisibility(status.isDeleted() ? View.GONE : View.VISIBLE);

            // Bit 1 hides only the title text, leaving the header row visible.
            if (hasFlag(1, hideFlags)) {
                titleView.getTitleTextView().setVisibility(View.GONE);
            }

            // Horizontal margins follow itemData.marginLR; posts with empty text get a 14 dp
            // bottom margin so the header does not sit directly on the buttons.
            if (status != null && titleView.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) titleView.getLayoutParams();
                //当titiview没有文字的时候，增加idiview距离feedview底部的高度。
                String statusTxt = status.getText(true);
                if (TextUtils.isEmpty(statusTxt)) {
                    params.setMargins(itemData.marginLR[0], params.topMargin, itemData.marginLR[1],
                                      DensityUtils.dp2px(14));
                } else {
                    params.setMargins(itemData.marginLR[0], params.topMargin, itemData.marginLR[1],
                                      0);
                }
            }
            // Records whether the menu ended up visible after all the rules above.
            hasMultiLineTitle = titleView.isShowMenu();
        }

    }

    /**
     * Creates match-parent params with the given height if the container has none; does nothing
     * when the container has not been set.
     */
    private void setFollowRecommendContainerHeight(int height) {
        if (followRecommendContainer != null) {
            LayoutParams layoutParams = (LayoutParams) followRecommendContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            followRecommendContainer.setLayoutParams(layoutParams);
        }
    }


    /**
     * True only if every bit of standard is set in hideFlag; a zero mask hides nothing. For
     * example, with hideFlag 4160 (4096 | 64), hasFlag(64, 4160) is true and hasFlag(128, 4160) is
     * false.
     */
    private boolean hasFlag(int standard, int hideFlag) {
        return hideFlag != 0 && (standard & hideFlag) == standard;
    }

    public void setShowLikeGuideFlag(boolean flag) {
        showLikeGuide = flag;
    }

    /**
     * A hide task still in progress is cancelled when the row leaves the window, so its callback
     * does not rebind a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (choiceTask != null && choiceTask.isRunning()) {
            choiceTask.cancel(true);
        }
    }

    public LinearLayout getSubLayout() {
        return subLayout;
    }

    public void setButtonsData(ItemData itemData) {
        bottomButtonsView.setData(new MBlogListItemButtonsView.ButtonsData(itemData, getStatisticInfoForServer()));
    }

    /**
     * Tests bit 2 of the top-right button type: type 3 gives 3 & 2 = 2, so true; type 1 gives 0,
     * so false. A null status gives false.
     */
    private boolean hasTopRightButton() {
        return status != null && (status.getTopRightButtonType() & 2) == 2;
    }

    public interface CrownClickListener {}

    public interface OnMenuClickListener extends OnClickListener {}

    /**
     * Per-row display options plus the status, built by bindFeedItem or by callers of bindData;
     * bindData copies several flags into the view's own fields.
     */
    public static class ItemData {
        private Status status;
        private boolean showDistance;
        private boolean showPortrait = true;
        private boolean shouldMarkName;
        private boolean canBeDelete;
        private String fromLog = null;
        private boolean fromFriendCircle = false;
        private boolean fromHomeFeed;
        private boolean firstBlog;
        private int[] marginLR;
        private int[] subMarginLR;
        private boolean hideHeader;
        private int defaultIndex = -1;
        /**
         * The sentinel -1 means no custom background, and applyTheme then uses the default card
         * background.
         */
        private int backgroundDrawable = -1;
        private String gid;

        private String rating;
        private StatisticInfo4Serv statisticInfo;

        public void setStatus(Status mblog) {
            this.status = mblog;
        }

        public Status getStatus() {
            return status;
        }

        public boolean isFromHomeFeed() {
            return fromHomeFeed;
        }

        public String getFromLog() {
            return fromLog;
        }

        public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
            this.statisticInfo = statisticInfo;
        }

        public void setShowDistance(boolean isShowDistance) {
            this.showDistance = isShowDistance;
        }

        public void setShowPortrait(boolean isShowPortrait) {
            this.showPortrait = isShowPortrait;
        }

        public void setShouldMarkName(boolean shouldMarkName) {
            this.shouldMarkName = shouldMarkName;
        }

        public void setCanBeDelete(boolean isCanbeDelete) {
            this.canBeDelete = isCanbeDelete;
        }

        public void setFromHomeFeed(boolean isFromHomeFeed) {
            this.fromHomeFeed = isFromHomeFeed;
        }

        public void setFromLog(String mFromLog) {
            this.fromLog = mFromLog;
        }

        public boolean isFromFriendCircle() {
            return fromFriendCircle;
        }

        public void setFromFriendCircle(boolean isFromFriendCircle) {
            this.fromFriendCircle = isFromFriendCircle;
        }

        public void setRating(String mRating) {
            this.rating = mRating;
        }

        public int[] getMarginLR() {
            return marginLR;
        }

        public void setMarginLR(int[] marginLR) {
            this.marginLR = marginLR;
        }

        public int[] getSubMarginLR() {
            return subMarginLR;
        }

        public void setSubMarginLR(int[] subMarginLR) {
            this.subMarginLR = subMarginLR;
        }

        public boolean isHideHeader() {
            return hideHeader;
        }

        public void setHideHeader(boolean hideHeader) {
            this.hideHeader = hideHeader;
        }

        public int getBackgroundDrawable() {
            return backgroundDrawable;
        }

        public void setBackgroundDrawable(int backgroundDrawanble) {
            this.backgroundDrawable = backgroundDrawanble;
        }

        /**
         * Two items are equal when they hold the same Status object, compared by reference, and
         * the same distance, portrait, name-marking and delete flags; margins, gid and the other
         * fields are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ItemData)) {
                return false;
            }
            ItemData r = (ItemData) o;
            return status == r.status
                    && showDistance == r.showDistance
                    && showPortrait == r.showPortrait
                    && shouldMarkName == r.shouldMarkName
                    && canBeDelete == r.canBeDelete;
        }

        /**
         * Never returns null; an unset gid reads as an empty string.
         */
        public String getGid() {
            return gid == null ? "" : gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public boolean isFirstBlog() {
            return firstBlog;
        }

        public void setFirstBlog(boolean firstBlog) {
            this.firstBlog = firstBlog;
        }
    }

    /**
     * Chooses the time text according to the server-control mode and passes it to the header
     * together with the sources; sourceAllowClick is forwarded unchanged.
     */
    private void bindTimeAndSource(int timeTextColor, List<WeiboSource> froms, Boolean sourceAllowClick) {
        String date;
        switch (status.isControlledByServer()) {
            case 0:
                date = buildTimeText(timeTextColor, sourceAllowClick);
                break;
            case 1:
                // Mode 1 keeps the server's timestamp text while the time since the last refresh
                // is within the expiry. For example, refreshTime 1000, expireAfter 60000 and now
                // 50000 give 49000 ≤ 60000, so the server text is used; after that the local
                // relative time is used.
                if (System.currentTimeMillis() - status.getRefreshTime() <= status.getExpireAfter()) {
                    date = status.getTimestampText();
                } else {
                    date = buildTimeText(timeTextColor, sourceAllowClick);
                }
                break;
            case 2:
                date = "";
                break;

            // Mode 3 puts the locally formatted update time into the server text's %s. Text
            // without %s falls back to the creation time, and a malformed pattern that throws
            // IllegalFormatException also falls back.
            case 3:
                String timestampText = status.getTimestampText();
                try {
                    if (!TextUtils.isEmpty(timestampText) && timestampText.contains("%s")) {
                        date = String.format(timestampText, getUpdatedLocalTimeStamp());
                    } else {
                        date = buildTimeText(timeTextColor, sourceAllowClick);
                    }
                } catch (IllegalFormatException e) {
                    date = buildTimeText(timeTextColor, sourceAllowClick);
                }
                break;
            default:
                date = buildTimeText(timeTextColor, sourceAllowClick);
                break;
        }

        BlogConfig.Builder builder = BuilderProvider.orDefaultBuilder(status, null);
        // An empty time is passed with color 0 so the header receives no time color.
        if (TextUtils.isEmpty(date)) {
            header.setTimeAndFrom("", 0, froms, 0, showDistance, sourceAllowClick, builder);
        } else {
            header.setTimeAndFrom(date, timeTextColor, froms, 0, showDistance, sourceAllowClick, builder);
        }
    }

    /**
     * Relative creation time, or an empty string for posts StatusUtils treats as type one and for
     * posts without a user screen name.
     */
    private String buildTimeText(int timeTextColor, Boolean sourceAllowClick) {
        String date = "";
        if (StatusUtils.isMblogTypeOne(status)) {
            date = "";
        } else if (status.getUser() != null && !TextUtils.isEmpty(status.getUser().getScreenName())) {
            date = WeiboUtils.formatRelativeTime(context2, status.getCreatedDate());
        }
        return date;
    }

    /**
     * Same screen-name guard as buildTimeText, but formats the post's updated date rather than its
     * created date.
     */
    private String getUpdatedLocalTimeStamp() {
        String date = "";
        if (status.getUser() != null && !TextUtils.isEmpty(status.getUser().getScreenName())) {
            date = WeiboUtils.formatRelativeTime(context2, status.getUpdatedDate());
        }
        return date;
    }


    /**
     * Relies on contentManager, which initLayout creates during construction.
     */
    public void setTrendChild(boolean isTrendChild) {
        this.trendChild = isTrendChild;
        contentManager.setInTrend(trendChild);
    }


    /**
     * A post counts as local when it has no server id but does have a local id. For example, id ""
     * and local id "abc" give true, and any non-empty server id gives false.
     */
    public static boolean isLocalBlog(Status blog) {
        String mblogId = blog.getId();
        String localMblogId = blog.getLocalMblogId();
        if (TextUtils.isEmpty(mblogId) && !TextUtils.isEmpty(localMblogId)) {
            return true;
        }
        return false;
    }

    public void setShowReadMore(boolean readMore) {
        this.showReadMore = readMore;
    }

    /**
     * Cards are shown only outside read modes 1 and 2, and only for posts with no pictures but
     * with card info; every other case hides both card views.
     */
    public void bindMediaByReadMode(int readMode) {
        if (readMode != 1 && readMode != 2) {
            if (status.getPicInfos().isEmpty() && status.getCardInfo() != null) {
                MblogCardInfo cardInfo = status.getCardInfo();
                bindMainCard(cardInfo);
            } else {
                hideAllCards();
            }
        } else {
            hideAllCards();
        }
    }

    /**
     * Besides hiding, clears the card's pages so a recycled row does not keep the previous post's
     * content.
     */
    private void hideMainCard() {
        if (mainCardView != null) {
            mainCardView.setVisibility(View.GONE);
            mainCardView.clearAllPages();
        }
    }

    private void hideRootMainCard() {
        if (rootMainCardView != null) {
            rootMainCardView.setVisibility(View.GONE);
            rootMainCardView.clearAllPages();
        }
    }

    private void hideAllCards() {
        hideMainCard();
        hideRootMainCard();
    }

    /**
     * Original posts use the main card unless bit 128 is set; reposts use the root card unless the
     * repost is hidden or bit 131072 is set. Each branch hides the other card, so at most one card
     * is visible.
     */
    public void bindMainCard(MblogCardInfo cardInfo) {
        if (!status.isRetweetedBlog()) {
            if (hasFlag(128, hideFlags)) {
                if (mainCardView != null) {
                    mainCardView.setVisibility(View.GONE);
                }
                hideRootMainCard();
            } else {
                if (mainCardView == null) {
                    View imageItem = ((ViewStub) findViewById(R.id.stub_main_card)).inflate();
                    mainCardView = (MainCardView) imageItem.findViewById(R.id.main_card);
                }
                hideRootMainCard();
                mainCardView.setVisibility(View.VISIBLE);
                mainCardView.setStatisticInfo(statisticInfo);
                mainCardView.setMark(status.getMblogType(), status.getMark());
                mainCardView.setContainerId(status.getId());
                mainCardView.setStatus(status);
                applyCardMargin(cardInfo, mainCardView, itemData.marginLR);
                mainCardView.bind(cardInfo, 1);
            }
        } else if (!isRetweetHidden() && !hasFlag(131072, hideFlags)) {
            if (rootMainCardView == null) {
                View imageItem = ((ViewStub) findViewById(R.id.stub_root_main_card)).inflate();
                rootMainCardView = (MainCardView) imageItem.findViewById(R.id.root_main_card);
            }
            hideMainCard();
            rootMainCardView.setVisibility(View.VISIBLE);
            rootMainCardView.setStatus(status);
            rootMainCardView.setStatisticInfo(statisticInfo);
            rootMainCardView.setContainerId(status.getId());
            rootMainCardView.setMark(status.getMblogType(), status.getMark());
            applyCardMargin(cardInfo, rootMainCardView, itemData.subMarginLR);
            rootMainCardView.bind(cardInfo, 2);
        } else {
            if (rootMainCardView != null) {
                rootMainCardView.setVisibility(View.GONE);
            }
            hideMainCard();
        }
    }

    /**
     * Card type 30 spans the full width with zero side margins; every other type uses the given
     * left and right margins.
     */
    private void applyCardMargin(MblogCardInfo cardInfo, View v, int[] marginLR) {
        if (cardInfo != null && v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (cardInfo.getType() == 30) {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            } else {
                lp.leftMargin = marginLR[0];
                lp.rightMargin = marginLR[1];
            }
            v.setLayoutParams(lp);
        }
    }

    /**
     * When titles are off, the header becomes touchable only if the post has a background picture.
     * When titles are on, a non-empty title is shown with touch disabled; spans are used when
     * title infos exist, and plain text otherwise.
     */
    private void bindTitle() {
        if (!showTitle) {
            if (!TextUtils.isEmpty(status.getPicBg())) {
                header.setTouchHeaderEnabled(true);
            }
        } else {
            MBlogTitle title = status.getMblogTitle();
            if (title != null && !TextUtils.isEmpty(title.getTitle())) {
                titleView.getTitleTextView().setVisibility(View.VISIBLE);
                header.setTouchHeaderEnabled(false);
                ensureTitleView();
                setTitleIconRes(0);
                if (title.getTitleInfos() != null && title.getTitleInfos().size() > 0) {
                    setSpannableTitle(title);
                } else {
                    titleText.setText(title.getTitle());
                }
                loadTitleIcon(title, null, null);
            } else {
                titleView.getTitleTextView().setVisibility(View.GONE);
            }
        }
    }

    public MBlogTextView getSubTitleView() {
        return titleView.getTitleTextView();
    }


    /**
     * A non-zero resource puts an icon to the left of the title, except on local-only posts, which
     * get no icon; zero clears all compound drawables.
     */
    private void setTitleIconRes(int resID) {
        if (resID != 0 && status != null) {
            if (TextUtils.isEmpty(status.getId()) && !TextUtils.isEmpty(status.getLocalMblogId())) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getInstance(getContext()).getDrawable(resID), null, null, null);
                titleText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
                int[] paddings = ViewUtils.getPaddings(titleText);
                // Shifts the left padding by half the icon padding, for example a 12 px timeline
                // padding and an 8 px icon padding give 12 − 8 / 2 = 8 px.
                paddings[0] = getResources().getDimensionPixelOffset(R.dimen.timeline_padding_left) - getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding) / 2;
                ViewUtils.setPaddings(titleText, paddings);
            }
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private boolean dataBound;

    /**
     * Without a scroll listener the feed is treated as visible.
     */
    private boolean checkFeedVisible() {
        return feedScrollListener != null ? feedScrollListener.isEnabled() : true;
    }

    /**
     * Read mode is applied on every pass, but the background binds only while the feed is visible;
     * if it is not, dataBound stays false and a later call tries again.
     */
    public void bindOnce(int readMode) {
        if (!dataBound) {
            this.applyReadMode(readMode);
            if (checkFeedVisible()) {
                bindBackground();
                dataBound = true;
            }
        }
    }

    /**
     * Modes 0 and 1 show or clear the portrait according to showPortrait; mode 0 also binds
     * pictures. Modes 1 and 2 hide both picture layouts and mark the header when the post has
     * pictures. Other values change nothing.
     */
    public void applyReadMode(int readMode) {
        switch (readMode) {
            case 0:
                if (showPortrait) {
                    bindPortrait();
                    resetPortrait();
                } else {
                    header.setPortrait(null);
                    header.setAvatarPendant(null);
                }

                header.setPictureFlag(false);
                bindPicLayout();
                break;
            case 1:
                if (showPortrait) {
                    bindPortrait();
                    resetPortrait();
                } else {
                    header.setPortrait(null);
                    header.setAvatarPendant(null);
                }

                hidePicLayout();
                hideSubPicLayout();
                if (!status.getPicInfos().isEmpty()) {
                    header.setPictureFlag(true);
                } else {
                    header.setPictureFlag(false);
                }
                break;
            case 2:
                hidePicLayout();
                hideSubPicLayout();
                if (!status.getPicInfos().isEmpty()) {
                    header.setPictureFlag(true);
                } else {
                    header.setPictureFlag(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the default avatar first, then loads the real one at the header's portrait size with
     * immediate priority.
     */
    private void bindPortrait() {
        avatarV.setUserInfo(status.getUser());

        String portraitUrl = getImageUrl();
        // A new load starts when no URL was recorded, the URL changed, or the header lost its
        // portrait; otherwise the current avatar is kept.
        if (TextUtils.isEmpty(lastPortraitUrl) || !TextUtils.equals(portraitUrl, lastPortraitUrl) || !header.hasPortrait()) {
            header.setPortrait(WeiboUtils.getDefaultAvatarBitmap(getContext()));
            lastPortraitUrl = portraitUrl;
            ImageManager.builder(getContext()).setUrl(getImageUrl()).setOverrideSize(header.getPortaintWidth(), header.getPortaintHeight())
                        .setPriority(PriorityMode.IMMEDIATE)
                        .loadBitmap(new ImageRequest.BitmapListener() {
                            @Override
                            public void onSuccess(String key, Bitmap resource) {
                                String profileImageUrl = getImageUrl();
                                // The result is applied only if the bitmap's key still equals the
                                // current post's avatar URL and the bitmap is usable, so a late
                                // response for a recycled row is dropped.
                                if (!TextUtils.isEmpty(profileImageUrl) && profileImageUrl.equals(key) && itemData != null
                                        && resource != null && !resource.isRecycled()) {
                                    header.setPortrait(resource);
                                    Logger.e("aaaaaaaa", "reInit success");
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
        }
    }

    private void resetPortrait() {
    }

    /**
     * Uses the large avatar on xhdpi screens and the standard profile image otherwise; an empty
     * string when there is no status or user.
     */
    private String getImageUrl() {
        String imageUrl;

        if (WeiboUtils.isXhdpi(context2)) {
            if (status != null && status.getUser() != null) {
                imageUrl = status.getUser().getAvatarLarge();
            } else {
                imageUrl = "";
            }
        } else {
            if (status != null && status.getUser() != null) {
                imageUrl = status.getUser().getProfileImageUrl();
            } else {
                imageUrl = "";
            }
        }
        return imageUrl;
    }

    private boolean retweetBgFlagA;
    private boolean retweetBgFlagB;


    /**
     * Posts without pictures hide both layouts. Original posts use the main picture layout unless
     * bit 64 is set; reposts use the forward picture layout unless the repost is hidden or bit
     * 65536 is set. Each branch hides the other layout.
     */
    private void bindPicLayout() {
        if (status.getPicInfos().isEmpty()) {
            hidePicLayout();
            hideSubPicLayout();
            return;
        }

        final FeedItemPicView displayPicView;
        final View blogPicLayout;

        if (!status.isRetweetedBlog()) {
            if (hasFlag(64, hideFlags)) {
                hideSubPicLayout();
                hidePicLayout();
                return;
            } else if (picLayout == null) {
                View imageItem = ((ViewStub) findViewById(R.id.stub_weibo_image)).inflate();
                picLayout = (FrameLayout) imageItem;
                picView = (FeedItemPicView) imageItem.findViewById(R.id.blog_picture_view);

                if (itemData != null && itemData.fromHomeFeed) {
                    picView.setFromFeed();
                }

                picView.setViewWidth(picViewWidth);
            }

            hideSubPicLayout();

            displayPicView = picView;
            blogPicLayout = picLayout;

            ViewMarginUtils.setMarginLR(blogPicLayout, itemData.marginLR);

        } else {
            if (isRetweetHidden() || hasFlag(65536, hideFlags)) {
                hideSubPicLayout();
                hidePicLayout();
                return;
            }


            if (subPicLayout == null) {
                View imageItem = ((ViewStub) findViewById(R.id.stub_forward_weibo_image)).inflate();
                subPicLayout = (FrameLayout) imageItem;
                subPicView = (FeedItemPicView) imageItem.findViewById(R.id.blog_picture_view);
                subPicView.setViewWidth(picViewWidth);

                if (itemData != null && itemData.fromHomeFeed) {
                    subPicView.setFromFeed();
                }
            }

            hidePicLayout();
            displayPicView = subPicView;
            blogPicLayout = subPicLayout;

            ViewMarginUtils.setMarginLR(blogPicLayout, itemData.subMarginLR);
        }

        // The chosen layout is made visible before binding, since the main and sub layouts may
        // have been hidden by an earlier bind.
        blogPicLayout.setVisibility(View.VISIBLE);

        displayPicView.setSinglePicMode(singlePicMode);
        displayPicView.setFeedScrollListener(feedScrollListener);
        displayPicView.bindStatus(status, showPicture, itemData.marginLR);
    }

    /**
     * set the feed to use single pic mode. Note, this flag should be set before
     * {@linkplain #bindData(Object, boolean, boolean, int)}
     */
    public void setSinglePicMode(boolean mode) {
        this.singlePicMode = mode;
    }

    public void hidePicLayout() {
        if (this.picLayout != null) {
            this.picLayout.setVisibility(View.GONE);
        }
    }

    public void hideSubPicLayout() {
        if (this.subPicLayout != null) {
            this.subPicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the header-relative portrait rectangle to screen coordinates by offsetting it with
     * this row's global visible top-left; for example (10,10,50,50) in a row at (0,300) becomes
     * (10,310,50,350).
     */
    private RectF getPortraitGlobalVisibleRect() {
        Rect portraitRelativeRect = header.getPortraitRect();
        Rect itemRect = new Rect();
        getGlobalVisibleRect(itemRect);
        RectF finalRect = new RectF();
        finalRect.set(portraitRelativeRect);
        finalRect.offset(itemRect.left, itemRect.top);
        return finalRect;
    }

    /**
     * Only the repost container is handled: it opens the post's retweet scheme when one is
     * present.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subLayout) {
            //转发

            if (status != null && !TextUtils.isEmpty(status.retweet_scheme)) {
                SchemeHelper.openSchemeFromContext(getContext(), status.retweet_scheme);
            }

        }

    }

    public ItemData getItemData() {
        return itemData;
    }

    /**
     * Before opening the reposted post's detail, copies the wrapper's card, topics, URLs,
     * extension data, its common struct when non-empty, and its mark when the source has none, so
     * the detail page shows them.
     */
    private void openRetweetDetail() {
        if (status != null) {
            if (status.isRetweetedBlog()) {

                Status srcBlog = status.getRetweeted_status();
                if (srcBlog != null && !status.getRetweeted_status().isDeleted()) {
                    if (TextUtils.isEmpty(srcBlog.getMark())) {
                        srcBlog.setMark(status.getMark());
                    }
                    srcBlog.setCardInfo(status.getCardInfo());
                    srcBlog.setTopicList(status.getTopicList());
                    srcBlog.setUrlList(status.getUrlList());
                    if (!status.getCommon_struct().isEmpty()) {
                        srcBlog.setCommon_struct(status.getCommon_struct());
                    }
                    srcBlog.setObj_ext(status.getObj_ext());
                    Intent intent = DetailRouter.buildDetailIntent(context2, status.getRetweeted_status(), -1, false, true);
                    // The row's context must be a PageContext, otherwise this cast throws
                    // ClassCastException.
                    RouterManager.getInstance().routeToIntent(intent).start((PageContext) getContext());
                }
            }
        }
    }

    /**
     * Does nothing before any data is bound; tab -1 with no scroll is what a content tap passes.
     */
    private void openDetail(int tab, boolean needScroll) {
        if (itemData == null) {
            return;
        }
        Intent intent = DetailRouter.buildDetailIntent(context2, status, tab, needScroll, false);
        RouterManager.getInstance().routeToIntent(intent).start((PageContext) getContext());
    }


    /**
     * 绑定超级置顶背景
     */
    public void bindBackground() {

        if (titleView != null && titleView.shouldShowStatus(status)) {
            applySuperBg(status.getPicBg());
        } else {
            clearSuperBg2();
            applySuperBg("");
        }
    }

    /**
     * Bridge that lets BlogContentHelper read the bound post and row settings and route content
     * taps to openDetail and repost taps to openRetweetDetail.
     */
    private BlogContentHelper.BlogContentDelegate itemCallback = new BlogContentHelper.BlogContentDelegate() {
        @Override
        public StatisticInfo4Serv getStatisticInfo() {
            return null;
        }

        @Override
        public void onSubContentClick() {
            openRetweetDetail();
        }

        @Override
        public void onContentClick() {
            openDetail(-1, false);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public boolean isPlaceholder(Status blog) {
            return MBlogListItemView.isLocalBlog(blog);
        }

        @Override
        public int getFontStyle() {
            return readMode;
        }

        @Override
        public String getSource() {
            return sourceType;
        }

        @Override
        public int getContentMaxLines() {
            return feedType;
        }

        @Override
        public String getGid() {
            return itemData != null ? itemData.getGid() : null;
        }
    };

    /**
     * Colors the title from its base color resource, sets the item's custom background or the
     * default card background, and refreshes the picture drawables.
     */
    public void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance(getContext());

        if (status != null && status.getMblogTitle() != null && !TextUtils.isEmpty(status.getMblogTitle().getTitle())) {
            ensureTitleView();
            int resId = status.getMblogTitle().getBaseColorResId();
            titleText.setTextColor(theme.getColor(resId));
        }

        if (this.itemData != null && this.itemData.getBackgroundDrawable() != -1) {
            this.setBackgroundDrawable(theme.getDrawable(itemData.getBackgroundDrawable()));
        } else {
            this.setBackgroundDrawable(theme.getDrawable(R.drawable.cardlist_bg));
        }

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingExternal = getPaddingLeft();
        // The right padding is set to the left padding, so horizontal padding is symmetric after
        // the background change.
        setPadding(paddingExternal, paddingTop, paddingExternal, paddingBottom);
        // Setting a background drawable replaces the view's padding with the drawable's padding,
        // so subLayout's paddings are saved first and restored afterwards.
        int[] subLayoutPaddings = ViewUtils.getPaddings(subLayout);
        subLayout.setBackgroundDrawable(theme.getDrawable(R.drawable.feed_retweet_bg_selector));
        ViewUtils.setPaddings(subLayout, subLayoutPaddings);

        if (picView != null) {
            picView.initDrawables();
        }
        if (subPicView != null) {
            subPicView.initDrawables();
        }
    }

    /**
     * Caches the title text view on first use; several title paths call it before touching
     * titleText.
     */
    private void ensureTitleView() {
        if (titleText == null) {
            titleText = titleView.getTitleTextView();
        }
    }

    /**
     * Sets the title background to 0x01000000, alpha 1 out of 255, so it is almost transparent,
     * and clears every super-background bitmap.
     */
    private void applySuperBg(String originUrl) {
        titleView.setBackgroundColor(0x01000000);
        clearSuperBg();
    }

    private void clearSuperBg() {
        clearSuperBg2();
        titleView.setBackgroundColor(0x01000000);
        titleView.setBackgroundBmp(null);
    }

    private void clearSuperBg2() {
        titleView.setSuperBgBitmap(null);
        titleView.setSuperBgOriginalBitmap(null);
    }

    /**
     * Scales the bitmap to the themed title icon size and puts it to the left of the text with the
     * standard padding.
     */
    private void setTitleIcon(TextView title, Bitmap bitmap) {
        if (title != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            int iconWidth = ThemeManager.getInstance(context2).getDimensionPixelSize(R.dimen.timeline_title_icon_width);
            int iconHeight = ThemeManager.getInstance(context2).getDimensionPixelSize(R.dimen.timeline_title_icon_height);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            // 使用CompoundDrawables将图标放在文字左侧
            title.setCompoundDrawables(drawable, null, null, null);
            title.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
        }
    }

    private String toPngUrl(String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        }
        return oriUrl.replace(".png", ".png");
    }

    /**
     * The title gets link movement but no focus or long-press, and forwards touches to its parent
     * so taps outside links still reach the row.
     */
    private void setSpannableTitle(MBlogTitle mBlogTitle) {
        String title = mBlogTitle.getTitle();
        if (title != null) {
            Spannable span = new SpannableStringBuilder(title);
            titleText.setText(span, TextView.BufferType.SPANNABLE);

            titleText.setMovementMethod(LinkMovementHelper.getInstance());
            titleText.setFocusable(false);
            titleText.setLongClickable(false);
            titleText.setDispatchToParent(true);
        }
    }

    /**
     * Reuses an already loaded icon when the stored base path equals the title's icon URL, which
     * avoids a second download.
     */
    private void loadTitleIcon(final MBlogTitle mBlogTitle, String mBasePicPath, Bitmap mIcon) {
        if (mBlogTitle != null) {
            ensureTitleView();

            if (mBasePicPath != null && mBasePicPath.equals(mBlogTitle.getIcon_url())) {
                // 如果当前已经有下载好的图片,没有必要重新下载
                setTitleIcon(titleText, mIcon);
            } else {
                toPngUrl(mBlogTitle.getIcon_url());
            }
        }
    }

    /**
     * Crops to the row width and the height left after subtracting the button row and, when
     * visible, the title text; the crop is skipped until the row has been measured.
     */
    private Bitmap cropSuperBg(final Bitmap bmp) {
        Bitmap bitmap = null;
        if (bmp != null && getMeasuredWidth() != 0) {
            int uiHight = getHeight() - bottomButtonsView.getHeight();
            if (titleText.getVisibility() != View.GONE) {
                uiHight -= titleText.getHeight();
            }
            bitmap = cropBitmap(bmp, getWidth(), uiHight);
        }
        return bitmap;
    }

    /**
     * Scales to uiWidth while keeping the aspect ratio, then keeps the top part up to uiHight. For
     * example, 200x400 with uiWidth 100 and uiHight 150 scales to 100x200 and crops to 100x150. A
     * null or zero-width bitmap returns null.
     */
    public static Bitmap cropBitmap(final Bitmap bmp, final int uiWidth, final int uiHight) {
        Bitmap bitmap = null;
        if (bmp != null && bmp.getWidth() != 0) {
            bitmap = Bitmap
                    .createScaledBitmap(bmp, uiWidth, bmp.getHeight() * uiWidth / bmp.getWidth(), true);
            int cropHeight = bitmap.getHeight() >= uiHight ? uiHight : bitmap.getHeight();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropHeight);
        }
        return bitmap;
    }

    /**
     * Empty or null values are ignored, so the source type stays feed unless a non-empty type is
     * given.
     */
    public void setSourceType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.sourceType = type;
        }
    }

    public StatisticInfo4Serv getStatisticInfoForServer() {
        return statisticInfo;
    }


    /**
     * For local posts only, replaces the post's user with the signed-in account's full info when
     * the ids match, so the author shows correctly before the server copy exists.
     */
    private void setMblogUserInfo(Status mblog) {
        if (isLocalBlog(mblog)) {
            // 如果当前为本地微博，尝试设置用户头像和昵称
            AccountManager accountManager = AppBootstrap.getInstance().getService(AccountManager.class);
            JsonUserInfo userInfo = accountManager.getCurrentFullUserInfo();

            if (userInfo != null && userInfo.getId() != null && userInfo.getId().equals(mblog.getUserId())) {
                mblog.setUser(userInfo);
            }

        }
    }


    /**
     * 设置微博菜单点击事件
     */
    public void setOnClickShowMenuListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    /**
     * 设置是否显示微博的功能菜单
     */
    public void setEnableShowMenuButton(boolean enableShowMenuButton) {
        this.enableShowMenuButton = enableShowMenuButton;
    }

    /**
     * click intercept interface. click will be intercepted if {@see #intercept(View)} returns true.
     */
    public interface ClickInterceptor {
        boolean intercept(View v);
    }

    /**
     * When the interceptor accepts a finger-up, the event is turned into a cancel before dispatch,
     * so children release their pressed state and no click fires.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (clickInterceptListener != null && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                && clickInterceptListener.intercept(this)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setClickInterceptedListener(ClickInterceptor onClickInterceptedListener) {
        this.clickInterceptListener = onClickInterceptedListener;
    }

    /**
     * 设置微博菜单点击的来源
     */
    public void setMenuClickFrom(int from) {
        // Writes the shared static value, affecting every row instance.
        menuClickFrom = from;
    }

    /**
     * Width is the spec's size and height is what the LinearLayout measured, each passed through
     * resolveSize against its spec; for example, an exact 1080 px width spec yields 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthTotal = MeasureSpec.getSize(widthMeasureSpec);
        int heightTotal = getMeasuredHeight();

        int finalWidth = resolveSize(widthTotal, widthMeasureSpec);
        int finalHeight = resolveSize(heightTotal, heightMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * The super background is drawn before the normal drawing, so it lies behind the row's own
     * content.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawSuperBg(canvas);
        super.onDraw(canvas);
    }

    /**
     * On the first draw after an original bitmap is set, crops it to the row size, stores the crop
     * on the title view, and drops the original reference so the crop is not repeated.
     */
    private void drawSuperBg(Canvas canvas) {
        Bitmap mSuperBgBitmap = titleView.getSuperBgBitmap();
        Bitmap mSuperBgOriginalBitmap = titleView.getSuperBgOriginalBitmap();
        if (mSuperBgOriginalBitmap != null && !mSuperBgOriginalBitmap.isRecycled()
                && (mSuperBgBitmap == null || mSuperBgBitmap.isRecycled())) {
            mSuperBgBitmap = cropSuperBg(mSuperBgOriginalBitmap);
            titleView.setSuperBgBitmap(mSuperBgBitmap);
            titleView.setSuperBgOriginalBitmap(null);
        }
        // Draws only when the bitmap is usable and the post's background URL matches the one the
        // title view holds, so a recycled row never shows another post's background; it is shifted
        // down below a visible title.
        if (canvas != null && mSuperBgBitmap != null && !mSuperBgBitmap.isRecycled() && status != null
                && !TextUtils.isEmpty(status.getPicBg())
                && status.getPicBg().equals(titleView.getSuperBgPicUrl())) {
            canvas.save();
            if (titleText != null && titleText.getVisibility() != View.GONE) {
                canvas.translate(0, titleText.getHeight());
            } else {
                canvas.translate(0, 0);
            }
            canvas.drawBitmap(mSuperBgBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    /**
     * Takes effect only for picture views inflated after this call, as noted at the picViewWidth
     * field.
     */
    public void setPicViewWidth(int picViewWidth) {
        this.picViewWidth = picViewWidth;
    }


    public void setSubPicViewWidth(int picViewWidth) {
        this.picViewWidth = picViewWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (header != null && header.isPendantShown()) {
            titleView.getMeasuredHeight();
        }
    }

    public void setFromLog(String fromLog) {
        this.fromLog = fromLog;
    }

    /**
     * Returns whichever content view the helper reports as visible, or null before the helper
     * exists.
     */
    public View getContentView() {
        return contentManager != null ? contentManager.getVisibleView() : null;
    }

    public void hideMenu() {
        titleView.setShowMenu(false);
    }

    /**
     * 显示时间
     */
    public void setShowTime(String time) {
        if (header != null) {
            header.setShowTime(time);
        }
    }

    /**
     * Returns the detected view of the first visible media found by findVisibleMedia, or null.
     */
    @Override
    public View getDetectedView() {
        DetectedViewProvider item = findVisibleMedia();
        return (item != null) ? item.getDetectedView() : null;
    }

    /**
     * Priority: the post's own pictures, then, inside a visible repost container, the repost
     * pictures and then the root card, and finally the main card. Each candidate must be visible
     * and implement DetectedViewProvider.
     */
    private DetectedViewProvider findVisibleMedia() {
        if (picLayout != null && picLayout.getVisibility() == View.VISIBLE && picLayout instanceof DetectedViewProvider) {
            return (DetectedViewProvider) picLayout;
        }
        if (subLayout != null && subLayout.getVisibility() == View.VISIBLE) {
            if (subPicLayout != null && subPicLayout.getVisibility() == View.VISIBLE
                    && subPicLayout instanceof DetectedViewProvider) {
                return (DetectedViewProvider) subPicLayout;
            }
            if (rootMainCardView != null && rootMainCardView.getVisibility() == View.VISIBLE
                    && rootMainCardView instanceof DetectedViewProvider) {
                return rootMainCardView;
            }
        }
        return mainCardView != null && mainCardView.getVisibility() == View.VISIBLE
                && mainCardView instanceof DetectedViewProvider ? mainCardView : null;
    }
}
