/*
 * Shows one status at the top of a detail page: the author header, an optional title row, the text
 * (with the retweet reason and the reposted original when there is a reason), pictures, complaint
 * banners, long-text loading rows and a tab strip with counts. setUiDisplay stores the status in
 * blog and then runs bindTitle, bindHeader, bindPicViews and bindContent, inflates complaint and
 * loading stubs as needed, and finishes with applyTheme. Most optional parts are ViewStubs that
 * are inflated the first time they are needed and afterwards only switched between VISIBLE and
 * GONE. Count updates arrive through setTotalCount and are cached in fields that openDetail later
 * copies onto the reposted status before routing to its own detail page. onDraw paints a card
 * background and, for picture-background type 3, a bitmap that is loaded asynchronously and
 * cropped to the header area.
 */
package com.sina.weibochaohua.feed.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.UrlUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.model.JsonMBlogCRNum;
import com.sina.weibochaohua.feed.detail.helper.DetailRouter;
import com.sina.weibochaohua.feed.detail.view.DetailHeaderInfoCardView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboLongStatusLoadingView;
import com.sina.weibochaohua.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.weibochaohua.feed.detail.view.MblogDetailPicView;
import com.sina.weibochaohua.feed.image.BuilderProvider;
import com.sina.weibochaohua.feed.state.BlogHolder;
import com.sina.weibochaohua.feed.view.MBlogListItemView;
import com.sina.weibochaohua.feed.view.MBlogTextView;
import com.sina.weibochaohua.feed.view.MblogItemHeader;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.weibochaohua.sdk.models.MBlogTitle;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.WeiboSource;
import com.sina.weibochaohua.sdk.utils.EventBusHelper;
import com.sina.weibochaohua.sdk.utils.MembershipIconHelper;
import com.sina.weibochaohua.sdk.utils.Navigator;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.utils.StatusUtils;
import com.sina.weibochaohua.sdk.utils.ViewUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.text.keyword.KeywordRange;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.sdk.view.TypedMarker;
import com.sina.weibochaohua.video.interfaces.VideoViewProvider;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Custom RelativeLayout that also acts as the click and long-click listener for its own child
 * views and serves the host page through DetailPageView, and the video lookups through the two
 * provider interfaces.
 */
public class DetailWeiboHeaderView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, DetailPageView,
        VideoViewProvider, DetectedViewProvider {

    private RelativeLayout titleLayout;
    private TextView sloganText;
    private RelativeLayout gpsImageLayout;
    private ImageView gpsImage;
    private TextView redirectRtView;
    private TextView commentRtView;
    private TextView attitudeRtView;
    private TextView retweetCountText;
    private TextView approvalCommentCountText;
    private DetailWeiboMiddleTab middleTab;
    /**
     * Vertical offset added to the card background bounds and to the background bitmap translation
     * in onDraw; it starts at 0.
     */
    private int scrollOffset = 0;
    /**
     * attitudeCount, commentCount and rtCount hold the last non-negative counts of the reposted
     * original from setTotalCount; they fill in when a later value is negative and are copied onto
     * the reposted status by openDetail.
     */
    private int attitudeCount;
    private int commentCount;
    private int rtCount;
    /**
     * Set to opaque white in initView.
     */
    private Paint paint;
    private RelativeLayout fakeDetailLayout;
    private RelativeLayout rootFakeDetailLayout;
    private TextView fakeDetailText;
    private TextView rootFakeDetailText;
    private RelativeLayout headerLayout;
    private RelativeLayout bgHeaderLayout;
    private ImageView cardBgImage;
    private DetailWeiboLongStatusLoadingView longStatusLoadingView;
    private MBlogTextView titleText;

    private MBlogListItemView.ClickInterceptor clickInterceptedListener;

    private DetailWeiboLongStatusLoadingView rootLongStatusLoadingView;

    private OnMiddleTabVisibilityListener middleTabVisibilityListener;
    private TypedMarker<Status> statusListener;
    /**
     * Screen height in pixels, read once in initView.
     */
    private int displayHeight;
    private View srcTextBlock;
    /**
     * Negative of the small-card tag padding dimension, computed once in initView.
     */
    private int tagPaddingOffset;
    /**
     * Text last placed in contentText2 by bindContent (the retweet reason, a placeholder string,
     * or the status text); returned by getOriReason.
     */
    private String oriReason;
    private String contentText;
    private final int defaultSmallGap = 10;
    private final int countCap = 100;
    /**
     * True on tablet layouts; passed to every span builder call in bindContent.
     */
    private boolean simpleMode = false;
    /**
     * Attached to the reload text of a long-text loading view only when that view's stub is
     * inflated, so it has to be set before the first setUiDisplay that meets a long status.
     */
    private View.OnClickListener loadMoreListener;
    private Drawable cardBgDrawable;
    /**
     * Inflated at most once, by setRepostCount, when head info first arrives.
     */
    private ViewStub headInfoCardStub;
    private DetailHeaderInfoCardView headInfoCardView;
    /**
     * Passed to applySpansWithTopics in bindContent; set through setStatisticInfo.
     */
    private StatisticInfo4Serv statisticInfo;

    @Override
    public int getProductListViewPositionY() {
        return 0;
    }

    @Override
    public void setCheckedChangeListener(DetailWeiboMiddleTab.OnTabClickListener listener) {
        middleTab.setCheckedChangeListener(listener);
    }

    /**
     * 初始化界面
     */

    private int mapWidth;

    private int mapHeight;

    /**
     * mapHeight and mapHeightDelta come from dimension resources in initView.
     */
    private int mapHeightDelta;

    private EventListener eventlistener;

    /**
     * Used in bindHeader to place the badge view over the bottom-right corner of the portrait.
     */
    protected int portraitMaskWidth;
    protected int portraitOffset;

    /**
     * Set in setUiDisplay before bindPicViews and bindContent run; it chooses between the reposted
     * layout (reason on top, original text and rootPicView below) and the plain layout (text and
     * picView).
     */
    private boolean hasRetweetReason;
    /**
     * True when the bound status has a picture; read by showEmptyView.
     */
    public boolean hasPic;

    /**
     * Set by showEmptyView and returned by canLoadMore.
     */
    public boolean pendingLoad;

    ThemeManager resourceHelper;

    /**
     * Event-bus subscriber created on attach and dropped on detach, so at most one is registered
     * while this view is in a window.
     */
    private WeakViewHolder attachListener;

    /**
     * Activity used for profile navigation and as the routing delegate in openDetail; setActivity
     * must be called before any of those clicks.
     */
    private BaseActivity activity2;

    /**
     * Reads the display metrics through the Activity window manager, so the view needs an Activity
     * context. Example: a 1080 px wide screen with a 30 px margin gives 1080 - 2 * 30 = 1020.
     */
    private int getMapWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sreenWidth = dm.widthPixels;
        // 留出左右边间距PADDING_SIDE
        return sreenWidth - getResources().getDimensionPixelSize(R.dimen.detail_conent_margin) * 2;
    }

    /**
     * All three constructors end in initView, so every instance has its children inflated and
     * looked up the same way.
     */
    public DetailWeiboHeaderView(Context context) {
        super(context);
        initView();
    }

    public DetailWeiboHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailWeiboHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout into this view and caches the children; findViewById only works after
     * the inflate call, and applyTheme at the end needs every cached view to be set already.
     */
    private void initView() {
        // The context field is assigned before any other use because later steps and the click
        // callbacks read the field.
        context = getContext();
        cacheDirPath = context.getCacheDir().getAbsolutePath();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detailweibo_header, this, true);

        headInfoCardStub = (ViewStub) findViewById(R.id.head_info_card_stub);

        portraitMaskWidth = getResources().getDimensionPixelSize(R.dimen.feed_portrait_mask_width);
        // One dp, added to the badge position in bindHeader.
        portraitOffset = DensityUtils.dipToPx(1);

        sloganText = (TextView) findViewById(R.id.tv_slogan);
        sloganText.setOnClickListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // Two separate touch areas share the same click handling; bindTitle shows touchArea2 only
        // when the title row is hidden and the status has a picture background.
        titleTouchArea = findViewById(R.id.touch_area_title);
        titleTouchArea.setOnClickListener(this);
        touchArea2 = findViewById(R.id.touch_area_2);
        touchArea2.setOnClickListener(this);
        titleText = (MBlogTextView) findViewById(R.id.tvMblogTitle);

        // Like recommendation info is turned off for the header in the detail view.
        headerView = (MblogItemHeader) findViewById(R.id.detail_item_header);
        headerView.setDisableLikeRecommendInfo(true);
        avatarView = (AvatarVImageView) findViewById(R.id.detail_item_header_v);

        // Name and icon clicks both open the author profile; a source click goes through
        // openSource, which checks whether the source can be clicked.
        headerView.setHeaderViewClickListener(new MblogItemHeader.HeaderClickListener() {

            @Override
            public void onNameClicked() {
                openProfile();
            }

            @Override
            public void onIconClicked() {
                openProfile();
            }

            @Override
            public void onFromSourceClick(WeiboSource fromSource) {
                openSource(blog, fromSource);
            }

            @Override
            public void onBlankClick() {
                // Reads the bound status, so it assumes setUiDisplay has run. Type 2 with a
                // non-empty scheme opens that scheme; otherwise, when there is no background text,
                // a background URL exists and it is a member background, a preview page opens with
                // the URL and display options added as query parameters.
                int picBgType = blog.getPicBgType();
                String picBgScheme = blog.getPic_bg_scheme();
                if (picBgType == 2 && !TextUtils.isEmpty(picBgScheme)) {
                    // The context is cast to BaseActivity and then to PageContext, so this only
                    // works when the view lives in a BaseActivity that implements PageContext.
                    SchemeHelper.openSchemeFromWeiboContext((PageContext) (BaseActivity) context, picBgScheme);
                } else if (TextUtils.isEmpty(blog.getPic_bg_text()) &&
                        !TextUtils.isEmpty(blog.getPicBg()) && blog.isMemBg()) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("bg_url", blog.getPicBg());
                    urlBundle.putString("sinainternalbrowser", "topnav");
                    urlBundle.putString("toolbar_hidden", "1");
                    urlBundle.putString("source", "feed");
                    UrlUtils.openUrl(context,
                            UrlUtils.appendParams("http://cardbg.example/cardbackground/preview", urlBundle), null, null, true, false);
                }
            }
        });
        headerLayout = (RelativeLayout) findViewById(R.id.lyHeader);
        bgHeaderLayout = (RelativeLayout) findViewById(R.id.lyBgHeader);
        cardBgImage = (ImageView) findViewById(R.id.imCardBg);
        // Theme lookups below and in applyTheme go through this helper, so it must be assigned
        // before applyTheme is called at the end.
        resourceHelper = ThemeManager.getInstance(context);

        contentText2 = (MBlogTextView) findViewById(R.id.tweet_message);

        oriTxtText = (MBlogTextView) findViewById(R.id.tweet_oriTxt);
        // Lets touches on the original-text view reach the parent as well.
        oriTxtText.setDispatchToParent(true);

        mblogHeaderLayout = (RelativeLayout) findViewById(R.id.tweet_profile);
        mblogHeaderLayout.setOnClickListener(this);

        contentContainer = (LinearLayout) findViewById(R.id.weibo_content);
        redirectRtView = (TextView) findViewById(R.id.tweet_redirect_rt);
        redirectRtView.setOnClickListener(this);
        commentRtView = (TextView) findViewById(R.id.tweet_comment_rt);
        commentRtView.setOnClickListener(this);
        attitudeRtView = (TextView) findViewById(R.id.tweet_attitude_rt);
        attitudeRtView.setOnClickListener(this);

        gpsImageLayout = (RelativeLayout) findViewById(R.id.tweet_gps_image_layout);
        gpsImageLayout.setOnClickListener(this);
        gpsImage = (ImageView) findViewById(R.id.tweet_gps_image);
        middleTab = (DetailWeiboMiddleTab) findViewById(R.id.detail_middle_tab);
        // Both count labels are found inside the middle tab and are used only to check visibility
        // in setIsHiddenRedirect and setIsShowCommentApproval.
        retweetCountText = (TextView) middleTab.findViewById(R.id.tv_retweet_count);
        approvalCommentCountText = (TextView) middleTab.findViewById(R.id.tv_approval_comment_count);
        // Counts start at zero and tab switching is off until setUiDisplay binds a status and
        // turns it on.
        middleTab.setCommentCount(0);
        middleTab.setRetweetCount(0);
        middleTab.setLikedCount(0);
        middleTab.setEnanbleSwitchTab(false);
        srcTextBlock = findViewById(R.id.src_text_block);
        srcTextBlock.setOnClickListener(this);
        useRemark = false;
        // Stored as a negative offset so it can pull a tag back by its own padding.
        tagPaddingOffset = 0 - context.getResources()
                .getDimensionPixelOffset(R.dimen.timeline_small_card_mblogtag_padding);
        context.getResources()
                .getDimensionPixelOffset(R.dimen.timeline_small_card_mblogtag_height);

        // Needs the Activity context through getMapWidth.
        mapWidth = getMapWidth();
        mapHeight = getResources().getDimensionPixelSize(R.dimen.map_height);
        mapHeightDelta = getResources().getDimensionPixelSize(R.dimen.map_height_delta);
        applyTheme();
        displayHeight = DensityUtils.getScreenHeight();
        // Tablet layouts turn on simple mode for span building.
        simpleMode = WeiboUtils.isTabletLayout(getContext());
        paint = new Paint();
        paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);

        // The card background drawable is fetched once here and painted on every onDraw.
        cardBgDrawable = resourceHelper.getDrawable(R.drawable.feed_card_bg);
        // A ViewGroup skips onDraw by default; clearing the will-not-draw flag is what lets onDraw
        // paint the card background and the header bitmap.
        setWillNotDraw(false);
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity2 = activity;
    }

    /**
     * Bound status. Many methods here dereference it without a null check, so they assume
     * setUiDisplay has run with a non-null status.
     */
    private Status blog;
    /**
     * Reposted status, filled in by the first successful openDetail and reused afterwards;
     * getStatus falls back to it when blog is null.
     */
    private Status retweetedStatus;
    /**
     * Set to false both here and in initView, so the name branch in setUiDisplay takes the screen
     * name or the user id.
     */
    private boolean useRemark = false;

    @Override
    public void setUiDisplay(Status status, Boolean recentScroll, boolean needInvisibleGpsImg) {
        if (status == null) {
            return;
        }

        this.blog = status;
        bindTitle();
        bindHeader();
        JsonUserInfo userInfo = blog.getUser();
        String screenName = blog.getUserScreenName();
        if (TextUtils.isEmpty(screenName)) {
            screenName = blog.getUserId();
        }

        String remark = null;
        if (userInfo != null) {
            remark = userInfo.getRemark();
        }

        // Uses the remark only when remarks are on, user info exists and the remark is non-empty;
        // otherwise it takes the user's screen name, or the user id when there is no user or no
        // screen name. Example: a user with an empty screen name and user id "123" shows "123".
        String mblogName = null;
        if (!useRemark || userInfo == null || TextUtils.isEmpty(remark)) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getScreenName())) {
                mblogName = blog.getUserId();
            } else {
                mblogName = userInfo.getScreenName();
            }
        } else {
            mblogName = remark;
        }

        // Member type and rank stay 0 when the status has no user, which gives the normal name
        // color.
        int member_type = 0;
        int member_rank = 0;
        if (userInfo != null) {
            member_type = userInfo.getMbtype();
            member_rank = userInfo.getMbrank();
        }
        boolean isMemType = MembershipIconHelper.isMemberType(member_type);
        int nameTextColor = resourceHelper.getColor(R.color.main_content_text_color);
        if (isMemType) {
            nameTextColor = resourceHelper.getColor(R.color.membership_name_text_color);
        }
        headerView.setStatus(blog);
        headerView.setNickName(mblogName.toString(), blog.getScreenNameSurfix(), nameTextColor, member_rank, isMemType);
        // Adds 86 dp of right padding to the nickname only when the title row is hidden and a
        // picture background URL exists; otherwise the padding is 0.
        if (titleLayout.getVisibility() == View.VISIBLE || TextUtils.isEmpty(blog.getPicBg())) {
            headerView.setNickRightPadding(DensityUtils.dipToPx(0));
        } else {
            headerView.setNickRightPadding(DensityUtils.dipToPx(86));
        }

        // The location row is shown only for a useful geo position and when the caller has not
        // asked to hide it.
        if (blog.isUsefulGeo() && !needInvisibleGpsImg) {
            gpsImageLayout.setVisibility(View.VISIBLE);
        } else {
            gpsImageLayout.setVisibility(View.GONE);
        }

        // An empty or null retweet reason selects the plain layout.
        if (TextUtils.isEmpty(blog.getRetweetReason())) {
            hasRetweetReason = false;
        } else {
            hasRetweetReason = true;
        }
        bindPicViews(true);

        //替换卡片url
        WeiboUtils.replaceUrlCardsInBlog(blog);

        //设置字号
        WeiboUtils.applyDefaultTextSize(contentText2);
        WeiboUtils.applySubContentTextSize(oriTxtText);

        bindContent(null);

        // Falls back to the plain source list when the detailed one is null or empty.
        List<WeiboSource> from = blog.getFormatSourceDetail();
        if (from == null || from.size() <= 0) {
            from = blog.getFormatSource();
        }
        String time = "";
        // The time stays an empty string when the status has no creation date.
        if (blog.getCreatedDate() != null)
            time = WeiboUtils.formatDateShort(getContext(), blog.getCreatedDate());
        int timeTextColor;
        // recentScroll is a Boolean compared with true, which unboxes it, so callers must pass a
        // non-null value. The prompt color is used only when the flag is true and the status
        // allows time highlighting.
        if (recentScroll == true && !blog.disableTimeHiLight()) {
            timeTextColor = resourceHelper.getColor(R.color.main_prompt_text_color);
        } else {
            timeTextColor = resourceHelper.getColor(R.color.main_content_subtitle_text_color);
        }
        // Source clicks are passed to setTimeAndFrom as not allowed here.
        boolean isSourceAllowClick = false;

        headerView.setTimeAndFrom(time, timeTextColor, from, resourceHelper.getColor(R.color.main_content_subtitle_text_color),
                false, isSourceAllowClick, BuilderProvider.orDefaultBuilder(status, null));

        // Records whether the status has a picture so that showEmptyView can rebind pictures
        // later.
        hasPic = !TextUtils.isEmpty(blog.getPic());

        // Tab switching is enabled only once a status has been bound.
        middleTab.setEnanbleSwitchTab(true);
        middleTab.bindStatus(blog);

        // A ViewStub can be inflated only once, so the stub is inflated the first time a complaint
        // appears and the cached views are reused afterwards; later statuses without a complaint
        // just hide the banner.
        if (BlogHolder.hasComplaint(blog)) {
            if (fakeDetailLayout == null || fakeDetailText == null) {
                ViewStub detailViewStub = ((ViewStub) this.findViewById(R.id.stub_ly_fake_detail));
                View root = detailViewStub.inflate();
                fakeDetailLayout = (RelativeLayout) root.findViewById(R.id.ly_fake_detail);
                fakeDetailText = (TextView) root.findViewById(R.id.tv_fake_detail);
                fakeDetailText.setOnClickListener(this);
            }
            applyComplaintStyle(blog.getMlevel(), fakeDetailLayout, fakeDetailText);
            fakeDetailText.setText(blog.getComplaint());
            fakeDetailLayout.setVisibility(View.VISIBLE);
        } else if (fakeDetailLayout != null) {
            fakeDetailLayout.setVisibility(View.GONE);
        }

        // For a status that is not a repost, the text is empty, the level is 0 and hasComplaint
        // receives null.
        String rootMLevelStr = blog.isRetweetedBlog() ? blog.getRetweeted_status().getComplaint() : "";
        int rootMLevel = blog.isRetweetedBlog() ? blog.getRetweeted_status().getMlevel() : 0;
        if (BlogHolder.hasComplaint(blog.isRetweetedBlog() ? blog.getRetweeted_status() : null)) {
            if (rootFakeDetailLayout == null || rootFakeDetailText == null) {
                ViewStub detailViewStub = ((ViewStub) this.findViewById(R.id.stub_ly_root_fake_detail));
                View root = detailViewStub.inflate();
                rootFakeDetailLayout = (RelativeLayout) root.findViewById(R.id.ly_root_fake_detail);
                rootFakeDetailText = (TextView) root.findViewById(R.id.tv_root_fake_detail);
                rootFakeDetailText.setOnClickListener(this);
            }
            applyComplaintStyle(rootMLevel, rootFakeDetailLayout, rootFakeDetailText);
            rootFakeDetailText.setText(rootMLevelStr);
            rootFakeDetailLayout.setVisibility(View.VISIBLE);
        } else if (rootFakeDetailLayout != null) {
            rootFakeDetailLayout.setVisibility(View.GONE);
        }

        // The main loading view is touched only for long statuses, while for a repost the reposted
        // status is always passed, so a non-long original hides a previously inflated root loading
        // view.
        if (blog.isLongStatus()) {
            updateLoadingView(blog, false);
        }

        if (blog.isRetweetedBlog()) {
            updateLoadingView(blog.getRetweeted_status(), true);
        }

        // Runs applyTheme again now that blog is set, so complaint styles, the header background
        // and the title color follow the new status.
        applyTheme();
    }

    /**
     * For a long status it inflates the matching stub once, wires the reload text to
     * loadMoreListener and tags it with isSubStatus so one shared listener can tell which status
     * to load. For a status that is not long, an existing view is hidden. Visibility and state are
     * otherwise left to showLongStatusLoading.
     */
    private void updateLoadingView(Status status, boolean isSubStatus) {
        View targetView = isSubStatus ? rootLongStatusLoadingView : longStatusLoadingView;
        if (status.isLongStatus()) {
            if (isSubStatus && rootLongStatusLoadingView == null) {
                ViewStub detailViewStub = ((ViewStub) this.findViewById(R.id.stub_root_longtextloading));
                View root = detailViewStub.inflate();
                rootLongStatusLoadingView = (DetailWeiboLongStatusLoadingView) root.findViewById(R.id.root_longstatusloading_view);
                rootLongStatusLoadingView.getReloadText().setOnClickListener(loadMoreListener);
                rootLongStatusLoadingView.getReloadText().setTag(isSubStatus);
            } else if (!isSubStatus && longStatusLoadingView == null) {
                ViewStub detailViewStub = ((ViewStub) this.findViewById(R.id.stub_longtextloading));
                View root = detailViewStub.inflate();
                longStatusLoadingView = (DetailWeiboLongStatusLoadingView) root.findViewById(R.id.longstatusloading_view);
                longStatusLoadingView.getReloadText().setOnClickListener(loadMoreListener);
                longStatusLoadingView.getReloadText().setTag(isSubStatus);
            }
        } else if (targetView != null) {
            targetView.setVisibility(GONE);
        }
    }

    @Override
    public void showLongStatusLoading(boolean isSubStatus, boolean show,
            DetailWeiboLongStatusLoadingView.LongStatusLoadingState state) {
        DetailWeiboLongStatusLoadingView targetView = isSubStatus ? rootLongStatusLoadingView : longStatusLoadingView;
        if (targetView != null) {
            targetView.setVisibility(show ? VISIBLE : GONE);
            targetView.setState(state);
        }
    }

    private void bindContent(String imgUrl) {
        if (blog != null) {
            List<KeywordRange> oriKeywordRanges = new ArrayList<KeywordRange>();
            if (hasRetweetReason) {
                // The reposted layout drops the content container padding.
                contentContainer.setPadding(0, 0, 0, 0);

                srcTextBlock.setVisibility(View.VISIBLE);
                oriTxtText.setOnLongClickListener(this);
                srcTextBlock.setOnLongClickListener(this);
                oriTxtText.setOnClickListener(this);

                // Example: a reposted user named "abc" and text "hi" give "@abc: hi"; with an
                // empty reposted name only the text is used.
                StringBuffer contentSb = new StringBuffer();

                if (blog.isRetweetedBlog() && !TextUtils.isEmpty(blog.getRetweeted_status().getUserScreenName())) {
                    contentSb.append("@").append(blog.getRetweeted_status().getUserScreenName()).append(": ");
                }
                contentSb.append(blog.getText());
                contentText = contentSb.toString();
                //微博内容

                SpannableStringBuilder mSubContentTxt = StatusSpanUtils.buildCardTextFull(
                        getContext(), contentText2, blog.getUrlList(), contentText, blog, null, simpleMode,
                        getStatisticInfoForServer());

                // Topic spans are applied on top of the spans the card builder produced.
                StatusSpanUtils.applySpansWithTopics(context, mSubContentTxt, blog.getTopicList(), blog, statisticInfo);

                // The link movement method makes the spans clickable; turning focus off keeps the
                // text view from taking focus.
                oriTxtText.setMovementMethod(LinkMovementHelper.getInstance());
                oriTxtText.setFocusable(false);
                oriTxtText.setText(mSubContentTxt, TextView.BufferType.SPANNABLE);

                //转发原因
                SpannableStringBuilder mContentTxt;
                // With no reason, contentText2 gets a plain placeholder string with no spans, no
                // keyword marks and no long-click listener set in this branch.
                if (TextUtils.isEmpty(blog.getRetweetReason())) {
                    oriReason = getResources().getString(R.string.nothing);
                    contentText2.setText(oriReason);
                } else {
                    oriReason = blog.getRetweetReason();
                    mContentTxt = StatusSpanUtils.buildCardTextFull(
                            getContext(), contentText2, blog.getUrlList(), oriReason, blog, null, simpleMode,
                            getStatisticInfoForServer());

                    StatusSpanUtils.applySpansWithTopics(context, mContentTxt, blog.getTopicList(), blog, statisticInfo);

                    // Keyword marking is done only when the status carries keyword entries;
                    // markKeywordRanges fills oriKeywordRanges for applyKeywordRanges.
                    if (hasKeywords()) {
                        WeiboUtils.markKeywordRanges(getContext(), mContentTxt, blog.getKeyword_struct(),
                                oriKeywordRanges);
                        applyKeywordRanges(mContentTxt, oriKeywordRanges);
                    }

                    contentText2.setMovementMethod(LinkMovementHelper.getInstance());
                    contentText2.setFocusable(false);
                    contentText2.setOnLongClickListener(this);
                    contentText2.setText(mContentTxt, TextView.BufferType.SPANNABLE);
                }

            } else {
                //微博内容
                if (TextUtils.isEmpty(blog.getText())) {
                    // Empty text leaves contentText2 empty and sets oriReason to "".
                    oriReason = "";
                    contentText2.setText(oriReason);
                } else {
                    oriReason = blog.getText();

                    // Only this branch passes "statuscontent" to the span builder; the reposted
                    // branches pass null.
                    SpannableStringBuilder mContentTxt = StatusSpanUtils.buildCardTextFull(
                            getContext(), contentText2, blog.getUrlList(), oriReason, blog, "statuscontent", simpleMode,
                            getStatisticInfoForServer());

                    StatusSpanUtils.applySpansWithTopics(context, mContentTxt, blog.getTopicList(), blog, statisticInfo);

                    if (hasKeywords()) {
                        WeiboUtils.markKeywordRanges(getContext(), mContentTxt, blog.getKeyword_struct(),
                                oriKeywordRanges);
                        applyKeywordRanges(mContentTxt, oriKeywordRanges);
                    }
                    contentText2.setMovementMethod(LinkMovementHelper.getInstance());
                    contentText2.setFocusable(false);
                    contentText2.setOnLongClickListener(this);
                    contentText2.setText(mContentTxt, TextView.BufferType.SPANNABLE);
                }
            }
        }
    }

    /**
     * Levels 1 and 128 get the same background and prompt color as the default case; only level
     * 1024 gets the notice background and link color.
     */
    private void applyComplaintStyle(int level, RelativeLayout layout, TextView complaintText) {
        switch (level) {
            case 1:
            case 128:
                layout.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.timeline_falseinfo_background));
                complaintText.setTextColor(resourceHelper.getColor(R.color.main_prompt_text_color));
                break;
            case 1024:
                layout.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.timeline_notice_background));
                complaintText.setTextColor(resourceHelper.getColor(R.color.main_link_text_color));
                break;
            default:
                layout.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.timeline_falseinfo_background));
                complaintText.setTextColor(resourceHelper.getColor(R.color.main_prompt_text_color));
                break;
        }
    }

    @Override
    public void setCommentCount(JsonMBlogCRNum result_commentInfo_rtInfo) {
    }

    @Override
    public void setRepostCount(JsonMBlogCRNum crNum) {
        if (crNum != null && crNum.getHeadInfo() != null) {
            if (headInfoCardView == null) {
                View view = headInfoCardStub.inflate();
                if (view instanceof DetailHeaderInfoCardView) {
                    headInfoCardView = (DetailHeaderInfoCardView) view;
                }
            }

            if (headInfoCardView != null) {
                headInfoCardView.bindHeadInfo(crNum.getHeadInfo());
            }
        }
    }

    @Override
    public void setRefreshState(boolean isAttitude, boolean disable) {

    }

    @Override
    public void showEmptyView() {
        if (hasPic) {
            pendingLoad = true;
            bindPicViews(true);
        } else {
            pendingLoad = false;
        }
    }

    private MblogDetailPicView picView;
    private MblogDetailPicView rootPicView;

    /**
     * Exactly one of the two picture views is used for a binding. The reposted layout shows
     * rootPicView only when the status has picture infos or card info, and hides picView. The
     * plain layout always shows picView and hides rootPicView. Both views come from stubs inflated
     * on first use, and bindStatus receives executeTask.
     */
    private void bindPicViews(boolean executeTask) {
        if (hasRetweetReason) {
            if (picView != null) {
                picView.setVisibility(View.GONE);
            }
            // getPicInfos is called without a null check, so the status must return a list here.
            if (blog.getPicInfos().isEmpty()
                    && blog.getCardInfo() == null) {
                if (rootPicView != null) {
                    rootPicView.setVisibility(View.GONE);
                }
            } else {
                if (rootPicView == null) {
                    ViewStub rootPicViewStub = (ViewStub) findViewById(R.id.stub_root_picview);
                    View root = rootPicViewStub.inflate();
                    rootPicView = (MblogDetailPicView) root.findViewById(R.id.root_picview);
                }

                // Casting to LinearLayout.LayoutParams assumes the picture view's parent is a
                // LinearLayout; the gravity is forced to the left.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rootPicView.getLayoutParams();
                param.gravity = Gravity.LEFT;
                rootPicView.setLayoutParams(param);
                rootPicView.setVisibility(View.VISIBLE);
                if (isCardHidden()) {
                    rootPicView.setShowCard(false);
                }
                rootPicView.bindStatus(blog, executeTask);

            }
        } else {
            if (picView == null) {
                ViewStub picViewStub = (ViewStub) findViewById(R.id.stub_picview);
                View root = picViewStub.inflate();
                picView = (MblogDetailPicView) root.findViewById(R.id.picview);
            }

            LinearLayout.LayoutParams contentParam = (LinearLayout.LayoutParams) picView
                    .getLayoutParams();
            contentParam.gravity = Gravity.LEFT;
            picView.setLayoutParams(contentParam);
            picView.setVisibility(View.VISIBLE);

            if (isCardHidden()) {
                picView.setShowCard(false);
            }
            picView.bindStatus(blog, executeTask);

            if (rootPicView != null) {
                rootPicView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setLikeCount(JsonMBlogCRNum mCRNum) {
        if (blog != null && blog.getCardInfo() != null) {
            MblogCardInfo cardinfo = blog.getCardInfo();
            if (cardinfo != null && cardinfo.getType() == 5) {
                List<MblogCardInfo> cards = cardinfo.getCards();
                for (MblogCardInfo mblogCardInfo : cards) {
                    if (mblogCardInfo.getType() == 11) {
                        cardinfo = mblogCardInfo;
                        break;
                    }
                }
            }
            if (cardinfo != null && cardinfo.getMedia() != null) {
                if (mCRNum.mOnlineUsersNumber > 0
                        || !TextUtils.isEmpty(mCRNum.mOnlineUsers)) {
                    cardinfo.getMedia().onlineUsers = mCRNum.mOnlineUsers;
                    cardinfo.getMedia().onlineUsersNumber = mCRNum.mOnlineUsersNumber;
                    if (picView != null) {
                        picView.updateCard(cardinfo);
                    }
                    if (rootPicView != null) {
                        rootPicView.updateCard(cardinfo);
                    }
                }

            }
        }
    }

    /**
     * Example: -5 gives "0", 1234 gives "1234", and any value above 999999 gives a fixed capped
     * label.
     */
    private static String formatCount(int num) {
        String resultNum;
        if (num < 0) {
            resultNum = String.valueOf(0);
        } else {
            if (num > 999999) {
                resultNum = "\u0031\u0030\u0030\u0077\u002b";
            } else {
                resultNum = String.valueOf(num);
            }
        }
        return resultNum;
    }

    @Override
    public void setTotalCount(JsonMBlogCRNum mCRNum) {
        middleTab.bindCrNum(mCRNum);
        if (blog.isRetweetedBlog()) {
            int rtValue = mCRNum.mOriginalRtNum;
            int commentValue = mCRNum.mOriginalCmNum;
            int likeValue = mCRNum.mOriginalAttitudesCount;

            if (rtValue < 0) {
                rtValue = rtCount;
            } else {
                rtCount = rtValue;
            }

            String rtText = formatCount(rtValue);

            if (commentValue < 0) {
                commentValue = commentCount;
            } else {
                commentCount = commentValue;
            }

            String commentText = formatCount(commentValue);

            if (likeValue < 0) {
                likeValue = attitudeCount;
            } else {
                attitudeCount = likeValue;

            }
            String likeText = formatCount(likeValue);

            commentRtView.setText(commentText);
            redirectRtView.setText(rtText);
            attitudeRtView.setText(likeText);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (hideRedirect) {
            middleTab.setRedirectVisibility(View.GONE);
        }

        if (showCommentApproval) {
            middleTab.setApprovalCommentVisibility(View.VISIBLE);
        }
    }

    private boolean hideRedirect = false;

    @Override
    public void setIsHiddenRedirect(boolean hide) {
        hideRedirect = hide;
        if (hideRedirect && retweetCountText != null
                && retweetCountText.getVisibility() == View.VISIBLE) {
            middleTab.setRedirectVisibility(View.GONE);
        }
    }

    private boolean showCommentApproval = false;

    @Override
    public void setIsShowCommentApproval(boolean show) {
        showCommentApproval = show;
        if (showCommentApproval && approvalCommentCountText != null
                && approvalCommentCountText.getVisibility() != View.VISIBLE) {
            middleTab.setApprovalCommentVisibility(View.VISIBLE);
        } else if (!showCommentApproval && approvalCommentCountText != null
                && approvalCommentCountText.getVisibility() == View.VISIBLE) {
            middleTab.setApprovalCommentVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tweet_profile) {
            openProfile();
        } else if (id == R.id.tweet_comment_rt) {
            openDetail(1, true);
        } else if (id == R.id.tweet_redirect_rt) {
            openDetail(0, true);
        } else if (id == R.id.tweet_attitude_rt) {
            openDetail(2, true);
        } else if (id == R.id.tweet_gps_image_layout) {
            if (blog != null && blog.isUsefulGeo()) {
            }
        } else if (id == R.id.tv_fake_detail) {
            if (blog != null) {
                String url = blog.getComplaintUrl();
            }
        } else if (id == R.id.tv_root_fake_detail) {
            if (blog != null && blog.isRetweetedBlog()) {
                String url = blog.getRetweeted_status().getComplaintUrl();
            }
        } else if (id == R.id.src_text_block) {
            openDetail(-1, false);
        } else if (id == R.id.detail_item_header) {
            openProfile();
        } else if (id == R.id.multi_media || id == R.id.src_root_multi_media) {

        } else if (id == R.id.touch_area_title || id == R.id.touch_area_2) {
            if (blog != null) {
                blog.getPicBgType();
                blog.getPic_bg_scheme();
            }
        }
    }

    public void setOnMiddleTabVisibilityListener(OnMiddleTabVisibilityListener onMiddleTabVisibilityListener) {
        this.middleTabVisibilityListener = onMiddleTabVisibilityListener;
    }

    /**
     * Applies theme colors and drawables to the texts, buttons, location image, middle tab and top
     * rule. The complaint layouts are only inflated inside setUiDisplay after blog is set, so the
     * blog reads in the restyling below do not run during the first call from initView.
     */
    private void applyTheme() {
        contentText2.setTextColor(resourceHelper.getColor(R.color.main_content_text_color));
        oriTxtText.setTextColor(resourceHelper.getColor(R.color.main_content_retweet_text_color));

        commentRtView.setTextColor(resourceHelper.getColor(R.color.main_content_button_text_color));
        commentRtView.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.detail_comment_rt_button_bg));
        commentRtView.setCompoundDrawablesWithIntrinsicBounds(
                resourceHelper.getDrawable(R.drawable.timeline_icon_comment), null, null, null);

        attitudeRtView.setTextColor(resourceHelper.getColor(R.color.main_content_button_text_color));
        attitudeRtView.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.detail_comment_rt_button_bg));
        attitudeRtView.setCompoundDrawablesWithIntrinsicBounds(
                resourceHelper.getDrawable(R.drawable.timeline_icon_unlike), null, null, null);

        redirectRtView.setTextColor(resourceHelper.getColor(R.color.main_content_button_text_color));
        redirectRtView.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.detail_comment_rt_button_bg));
        redirectRtView.setCompoundDrawablesWithIntrinsicBounds(
                resourceHelper.getDrawable(R.drawable.timeline_icon_retweet), null, null, null);

        // The loading placeholder is shown only while no live location bitmap is held.
        if (!hasGpsBitmap()) {
            gpsImage.setImageDrawable(resourceHelper.getDrawable(R.drawable.statusdetail_poi_loading));
        }
        middleTab.applyTheme();
        ImageView topRule = (ImageView) findViewById(R.id.segment_view);

        topRule.setImageDrawable(resourceHelper.getDrawable(R.drawable.statusdetail_comment_top_rule));

        if (fakeDetailLayout != null && fakeDetailText != null) {
            applyComplaintStyle(blog.getMlevel(), fakeDetailLayout, fakeDetailText);
        }

        if (rootFakeDetailLayout != null && rootFakeDetailText != null) {
            int level = blog.isRetweetedBlog() ? blog.getRetweeted_status().getMlevel() : 0;
            applyComplaintStyle(level, rootFakeDetailLayout, rootFakeDetailText);
        }

        // A status with no background URL, or no status at all as in the first call from initView,
        // clears the header background.
        if (blog != null && !TextUtils.isEmpty(blog.getPicBg())) {
            applyHeaderBackground(blog.getPicBg());
        } else {
            applyHeaderBackground("");
        }
        // The title color comes from the resource id carried by the status title.
        if (blog != null && blog.getMblogTitle() != null) {
            int titleTextColorResId = blog.getMblogTitle().getBaseColorResId();
            titleText.setTextColor(resourceHelper.getColor(titleTextColorResId));
        }
        if (blog != null) {
            if (blog.isRetweetedBlog() && !TextUtils.isEmpty(blog.getRetweetReason())) {
                blog.getRetweetReason();
            } else {
                blog.getText();
            }
        }

        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the title padding is saved first and restored afterwards.
        int[] paddings = ViewUtils.getPaddings(titleText);
        titleText.setBackgroundDrawable(resourceHelper.getDrawable(R.drawable.timeline_card_top_background));

        ViewUtils.setPaddings(titleText, paddings);
    }

    /**
     * bgBitmap holds the decoded type 3 background until the next draw; processedBgBitmap holds
     * the copy cropped to the header size, made in drawScaledBackground.
     */
    private Bitmap bgBitmap = null;
    private Bitmap processedBgBitmap = null;

    /**
     * An empty URL clears both bitmaps and the card image background; any other URL starts an
     * asynchronous load.
     */
    private void applyHeaderBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            setSpecialHeaderBackground(url);
        } else {
            clearBackgroundBitmaps();
            cardBgImage.setBackgroundDrawable(null);
        }
    }

    /**
     * The result is checked against the picture background of the currently bound status, so a
     * load that finishes after a rebind is dropped and the background is cleared. Type 3 keeps the
     * bitmap for onDraw to crop; other types put it straight on cardBgImage. A failed load also
     * clears it.
     */
    private void setSpecialHeaderBackground(String url) {
        ImageManager.builder(getContext()).setUrl(url).loadBitmap(new ImageRequest.BitmapListener() {

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (bitmap != null && TextUtils.equals(url, blog.getPicBg())) {
                    if (blog.getPicBgType() == 3) {
                        bgBitmap = bitmap;
                        processedBgBitmap = null;
                    } else {
                        clearBackgroundBitmaps();
                        Drawable drawable = new BitmapDrawable(bitmap);
                        cardBgImage.setBackgroundDrawable(drawable);
                    }
                } else {
                    clearBackgroundBitmaps();
                    cardBgImage.setBackgroundDrawable(null);
                }

            }

            @Override
            public void onFailure() {
                clearBackgroundBitmaps();
                cardBgImage.setBackgroundDrawable(null);
            }
        });
    }

    /**
     * Only drops the references; neither bitmap is recycled here.
     */
    private void clearBackgroundBitmaps() {
        processedBgBitmap = null;
        bgBitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBackground(canvas);

        if (blog != null && blog.getPicBgType() == 3) {
            drawScaledBackground(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * Example: with a header height of 400 px and an offset of 0, the drawable fills 0..getWidth()
     * by 0..400.
     */
    private void drawBackground(Canvas canvas) {
        if (cardBgDrawable != null) {
            canvas.save();
            cardBgDrawable.setBounds(
                    0, scrollOffset, getWidth(),
                    headerLayout.getHeight() + scrollOffset);
            cardBgDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The crop runs at draw time, when the header and title sizes are known, and the raw bitmap is
     * released afterwards. The bitmap is placed below the title row unless that row is GONE.
     * Example: a title row 60 px high with offset 0 draws the bitmap at y = 60.
     */
    private void drawScaledBackground(Canvas canvas) {
        if (bgBitmap != null && !bgBitmap.isRecycled() && (processedBgBitmap == null || processedBgBitmap.isRecycled())) {
            processedBgBitmap = cropBitmapToHeader(bgBitmap);
            bgBitmap = null;
        }
        if (canvas != null && processedBgBitmap != null && !processedBgBitmap.isRecycled()) {
            canvas.save();
            if (titleLayout.getVisibility() != View.GONE) {
                canvas.translate(0, scrollOffset + titleLayout.getHeight());
            } else {
                canvas.translate(0, scrollOffset);
            }
            canvas.drawBitmap(processedBgBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    /**
     * Returns null until the view has been measured. Example: a 500 px header, 10 dp worth 30 px
     * and an 80 px visible title row give a target height of 500 - 30 - 80 = 390.
     */
    private Bitmap cropBitmapToHeader(Bitmap bmp) {
        Bitmap bitmap = null;
        if (bmp != null && getMeasuredWidth() != 0) {
            int uiHight = headerLayout.getHeight() - DensityUtils.dipToPx(10);
            if (titleLayout.getVisibility() != View.GONE) {
                uiHight = uiHight - titleLayout.getHeight();
            }
            bitmap = MBlogListItemView.cropBitmap(bmp, getWidth(), uiHight);
        }
        return bitmap;
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.src_text_block || id == R.id.tweet_oriTxt) {
            ((Activity) context).showDialog(1002);
        } else if (id == R.id.tweet_message) {
            ((Activity) context).showDialog(1003);
        }
        return true;
    }

    /**
     * Needs activity2 from setActivity.
     */
    private void openProfile() {
        Navigator.openUserByBlog(activity2, blog);
    }

    /**
     * Does nothing unless the status's source is clickable; a null source opens an empty scheme.
     * The context is cast the same way as in onBlankClick.
     */
    private void openSource(Status blog, WeiboSource source) {
        if (StatusUtils.isSourceClickable(blog)) {
            String url;
            if (source == null) {
                url = "";
            } else {
                url = source.getUrl();
            }
            SchemeHelper.openSchemeFromWeiboContext((PageContext) (BaseActivity) getContext(), url);
            if (LoginUtils.isTypeTwoAccount()) {
                String uid = LoginUtils.getCurrentUser().getUid();
            }
        }
    }

    /**
     * On the first call for a repost it copies the cached counts and the outer status's card info,
     * topics, URL list, products, common structure and extension onto the reposted status object
     * itself, keeps it in retweetedStatus and routes to its detail. Later calls reuse that object
     * without copying the counts again. A deleted original or a status that is not a repost opens
     * nothing.
     */
    private void openDetail(int tab, boolean needQuickToTop) {
        if (retweetedStatus != null) {
            if (!retweetedStatus.isDeleted()) {
                Intent intent = DetailRouter.buildDetailIntent(context, retweetedStatus,
                        tab, needQuickToTop, true);
                RouterManager.getInstance().routeToIntent(intent).start((ContextDelegate) activity2);
            }
        } else if (blog.isRetweetedBlog() && !blog.getRetweeted_status().isDeleted()) {
            retweetedStatus = blog.getRetweeted_status();
            retweetedStatus.setComments_count(commentCount);
            retweetedStatus.setReposts_count(rtCount);
            retweetedStatus.attitudenum = attitudeCount;
            retweetedStatus.setCardInfo(blog.getCardInfo());
            retweetedStatus.setTopicList(blog.getTopicList());
            retweetedStatus.setUrlList(blog.getUrlList());
            if (!blog.getProducts().isEmpty()) {
                retweetedStatus.setProducts(blog.getProducts());
            }
            if (blog.getCommon_struct() != null && !blog.getCommon_struct().isEmpty()) {
                retweetedStatus.setCommon_struct(blog.getCommon_struct());
            }
            retweetedStatus.setObj_ext(blog.getObj_ext());
            Intent intent = DetailRouter.buildDetailIntent(context, retweetedStatus, tab,
                    needQuickToTop, true);
            RouterManager.getInstance().routeToIntent(intent).start((ContextDelegate) activity2);
        }
    }

    @Override
    public void hideContent() {
        getMiddleTabView().cancelLineAnimation();
        pausePics();
        resumePics();
    }

    @Override
    public DetailWeiboMiddleTab getMiddleTabView() {
        return this.middleTab;
    }

    @Override
    public int getMiddleTabTop() {
        View mTabView = this.findViewById(R.id.detail_middle_tab);
        return mTabView.getTop();
    }

    @Override
    public int getPictureBottom() {
        View rlTextDescBlock = this.findViewById(R.id.weibo_content);
        return rlTextDescBlock.getBottom();
    }

    @Override
    public int getProfileHeight() {
        View profileView = this.findViewById(R.id.tweet_profile);
        return profileView.getHeight();
    }

    @Override
    public View getVideoView() {
        return getDetectedView();
    }

    public interface OnMiddleTabVisibilityListener {

    }

    private String cacheDirPath;

    /**
     * Sets the default avatar first so a previous user's portrait does not stay visible while the
     * new one loads. The badge is placed over the portrait's bottom-right corner: leftMargin =
     * right - mask + offset + header left margin, topMargin = bottom - mask + offset. Example:
     * right = bottom = 120, mask 30, offset 3, margin 0 gives 93 and 93.
     */
    private void bindHeader() {
        headerView.setPortrait(WeiboUtils.getDefaultAvatarBitmap(getContext()));
        int mBlogHeaderLeftMargin = 0;
        // The header's left margin is counted only when its layout params are FrameLayout params;
        // otherwise it is taken as 0.
        if (headerView.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
            android.widget.FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams) headerView
                    .getLayoutParams();
            mBlogHeaderLeftMargin = param.leftMargin;
        }
        avatarView.setUserInfo(blog.getUser());

        RectF portainRect = headerView.getPortraitReac();
        // The badge's parent is expected to be a FrameLayout, since its params are cast directly.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        params.leftMargin = (int) (portainRect.right - portraitMaskWidth + portraitOffset + mBlogHeaderLeftMargin);
        params.topMargin = (int) (portainRect.bottom - portraitMaskWidth + portraitOffset);
        avatarView.setLayoutParams(params);

        ImageManager.builder(getContext()).setUrl(getImageUrl()).loadBitmap(new ImageRequest.BitmapListener() {

            @Override
            public void onSuccess(String url, Bitmap bmp) {
                // Compares with the URL of the status bound now, so a portrait for an earlier
                // binding is dropped; an accepted bitmap is also kept for getPortraitPicture.
                final String u = getImageUrl();
                if (!TextUtils.isEmpty(getImageUrl()) && u.equals(url)
                        && bmp != null && !bmp.isRecycled()) {
                    headerView.setPortrait(bmp);
                    portraitBitmap = bmp;
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private String getImageUrl() {
        // An empty string when there is no status or no user.
        return blog != null && blog.getUser() != null ? blog.getUser().getAvatarLarge() : "";
    }

    private boolean hasKeywords() {
        boolean result = false;
        if (blog.getKeyword_struct() != null && blog.getKeyword_struct().size() > 0)
            result = true;
        return result;
    }

    /**
     * Sorts the ranges by start, inserts the marker characters while shifting the indices, and
     * then passes each range to applyRange. A null builder stops it before the list is touched.
     */
    private void applyKeywordRanges(SpannableStringBuilder str, List<KeywordRange> rangeList) {
        if (str == null) {
            return;
        }

        sortRanges(rangeList);

        insertMarkers(str, rangeList);

        for (KeywordRange range : rangeList) {
            applyRange(str, range);
        }
    }

    private void sortRanges(List<KeywordRange> rangeList) {
        // Orders by start only; Collections.sort is stable, so ranges with equal starts keep their
        // incoming order.
        Collections.sort(rangeList, new Comparator<KeywordRange>() {

            @Override
            public int compare(KeywordRange lhs, KeywordRange rhs) {
                return lhs.start < rhs.start ? -1 : (lhs.start > rhs.start ? 1 : 0);
            }
        });
    }

    /**
     * Changes the ranges in place and needs them sorted, because each inserted character shifts
     * every later range by the running offset. Example: [2,5) with both marks and [8,10) with a
     * start mark give inserts at 2 and 6, so the first range becomes [2,7); the second becomes
     * [10,12), gets an insert at 10 and ends as [10,13).
     */
    private void insertMarkers(SpannableStringBuilder str, List<KeywordRange> rangeList) {
        int offset = 0;
        for (KeywordRange range : rangeList) {
            range.start += offset;
            range.end += offset;

            if (range.markStart) {
                // A start marker pushes the range's own end right by one, so the end marker and
                // later ranges land after it.
                str.insert(range.start, "￮");
                offset += 1;
                range.end += 1;
            }

            if (range.markEnd) {
                str.insert(range.end, "￮");
                offset += 1;
                range.end += 1;
            }
        }
    }

    private void applyRange(SpannableStringBuilder str, KeywordRange range) {
    }

    public Bitmap getLoadPicture() {

        return null;
    }

    /**
     * Set by the portrait load in bindHeader; cardPicBitmap is preferred over it in
     * getFirstPicture.
     */
    private Bitmap portraitBitmap;
    private Bitmap cardPicBitmap;
    Bitmap profileBitmap = null;

    public Bitmap getPortraitPicture() {
        return portraitBitmap;
    }

    private MBlogTextView contentText2;
    private MBlogTextView oriTxtText;

    /**
     * Only visible picture views are touched.
     */
    private void pausePics() {
        if (picView != null && picView.getVisibility() == VISIBLE) {
            picView.releaseLoader();
        }
        if (rootPicView != null && rootPicView.getVisibility() == VISIBLE) {
            rootPicView.releaseLoader();
        }
    }

    private void resumePics() {
        if (picView != null && picView.getVisibility() == VISIBLE) {
            picView.stopGif();
        }
        if (rootPicView != null && rootPicView.getVisibility() == VISIBLE) {
            rootPicView.stopGif();
        }
    }

    @Override
    public void setListener(TypedMarker<Status> statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    @Override
    public void setScrollOffset(int offset, int forScrollY) {

    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void setTabIndex(int id) {
        if (picView != null) {
            picView.onScrollStateChanged(id);
        }

        if (rootPicView != null) {
            rootPicView.onScrollStateChanged(id);
        }
    }

    private RelativeLayout mblogHeaderLayout;
    private LinearLayout contentContainer;
    private MblogItemHeader headerView;
    private AvatarVImageView avatarView;
    private Context context;
    private View titleTouchArea;
    private View touchArea2;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (gpsImage != null && hasGpsBitmap()) {
            gpsImage.setImageBitmap(profileBitmap);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True only for a non-null bitmap that has not been recycled; applyTheme uses it to decide
     * whether to show the loading placeholder.
     */
    public boolean hasGpsBitmap() {
        return profileBitmap != null && !profileBitmap.isRecycled();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private boolean isCardHidden() {
        return false;
    }

    /**
     * Returns null, so the span builders in bindContent get null while statisticInfo goes
     * separately to applySpansWithTopics.
     */
    public StatisticInfo4Serv getStatisticInfoForServer() {
        return null;
    }

    public EventListener getEventlistener() {
        return eventlistener;
    }

    public void setEventlistener(EventListener eventlistener) {
        this.eventlistener = eventlistener;
    }

    public interface EventListener {
    }

    @Override
    public String getOriReason() {
        return oriReason;
    }

    @Override
    public String getOriRetweet() {
        return contentText;
    }

    private boolean showTitle = true;

    /**
     * Clears any title icon, then shows the title row only when the status title text is
     * non-empty; that hides touchArea2 and turns off header touch. When the row is hidden and a
     * picture background exists, touchArea2 is shown and header touch turned on; without a
     * background both keep their earlier state.
     */
    private void bindTitle() {
        setTitleIconRes(0);
        if (!showTitle) {
            titleLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(blog.getPicBg())) {
                touchArea2.setVisibility(View.VISIBLE);
                headerView.setTouchHeaderEnabled(true);
            }
        } else {
            MBlogTitle title = blog.getMblogTitle();
            if (title != null && !TextUtils.isEmpty(title.getTitle())) {
                titleLayout.setVisibility(View.VISIBLE);
                touchArea2.setVisibility(View.GONE);
                headerView.setTouchHeaderEnabled(false);
                titleText.setText(title.getTitle());
                loadTitleIcon(title, null, null);
            } else {
                titleLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(blog.getPicBg())) {
                    touchArea2.setVisibility(View.VISIBLE);
                    headerView.setTouchHeaderEnabled(true);
                }
            }
        }
    }

    private void setSpannableTitle(MBlogTitle blogTitle) {
        // A null title leaves the text view unchanged.
        String tttitle = blogTitle.getTitle();
        if (tttitle != null) {
            Spannable mContentTxt = new SpannableStringBuilder(tttitle);
            titleText.setText(mContentTxt, TextView.BufferType.SPANNABLE);

            titleText.setMovementMethod(LinkMovementHelper.getInstance());
            titleText.setFocusable(false);
            titleText.setLongClickable(false);
            titleText.setDispatchToParent(true);
        }
    }

    /**
     * Uses setCompoundDrawables rather than the intrinsic-bounds variant, so the fixed width and
     * height from the theme dimensions set the icon size.
     */
    private void attachTitleIcon(final TextView title, Bitmap bitmap) {
        Drawable d = new BitmapDrawable(getResources(), bitmap);
        final int iconWidth = ThemeManager.getInstance(context).getDimensionPixelSize(R.dimen.timeline_title_icon_width);
        final int iconHeight = ThemeManager.getInstance(context).getDimensionPixelSize(R.dimen.timeline_title_icon_height);
        d.setBounds(0, 0, iconWidth, iconHeight);
        title.setCompoundDrawables(d, null, null, null);
        title.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
    }

    /**
     * Reuses the given bitmap when the given URL matches the title's icon URL. Otherwise it
     * requests the icon and attaches it only when a non-null, non-recycled bitmap comes back
     * straight from decodeBitmap; if not, the title keeps no icon.
     */
    private void loadTitleIcon(MBlogTitle title, String icon_url, Bitmap titleIconBitmap) {
        if (title != null) {
            if (icon_url != null && icon_url.equals(title.getIcon_url())) {
                attachTitleIcon(titleText, titleIconBitmap);
            } else {
                String fixedIconUrl = fixIconUrl(title.getIcon_url());
                if (!TextUtils.isEmpty(fixedIconUrl)) {
                    Bitmap bitmap = ImageManager
                            .builder(getContext())
                            .setUrl(fixedIconUrl)
                            .decodeBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        attachTitleIcon(titleText, bitmap);
                    }
                }
            }
        }
    }

    /**
     * A zero resource or an unbound status clears the icon. The icon is shown for a status with a
     * server id, or with no local id. Left padding is the timeline left padding minus half the
     * icon padding. Example: 36 - 12 / 2 = 30 px.
     */
    public void setTitleIconRes(int res) {
        if (res != 0 && blog != null) {
            if (!TextUtils.isEmpty(blog.getId()) || TextUtils.isEmpty(blog.getLocalMblogId())) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeManager.getInstance(getContext()).getDrawable(res),
                        null, null, null);
                titleText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding));
                int[] paddings = ViewUtils.getPaddings(titleText);
                paddings[0] = getResources().getDimensionPixelOffset(R.dimen.timeline_padding_left) -
                        getResources().getDimensionPixelOffset(R.dimen.timeline_title_icon_padding) / 2;
                ViewUtils.setPaddings(titleText, paddings);
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private String fixIconUrl(String oriIconUrl) {
        // Empty or null input gives null, which loadTitleIcon treats as having no icon.
        if (TextUtils.isEmpty(oriIconUrl))
            return null;

        return oriIconUrl.replace(".png", ".png");
    }

    public Bitmap getFirstPicture() {
        // Prefers a live card picture and falls back to the portrait bitmap, which may be null.
        Bitmap bmp = null;
        if (bmp == null || bmp.isRecycled()) {
            Logger.debug("jdoe", "get cardpic:" + cardPicBitmap);
            if (cardPicBitmap != null && !cardPicBitmap.isRecycled()) {
                bmp = cardPicBitmap;
            } else {
                bmp = getPortraitPicture();
            }
        }
        return bmp;
    }

    @Override
    public void setLoadMoreListener(View.OnClickListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (clickInterceptedListener != null && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                && clickInterceptedListener.intercept(this)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setClickInterceptedListener(MBlogListItemView.ClickInterceptor onClickInterceptedListener) {
        this.clickInterceptedListener = onClickInterceptedListener;
    }

    public Status getStatus() {
        // Prefers the bound status and falls back to the cached reposted status.
        if (blog != null) {
            return blog;
        } else if (retweetedStatus != null) {
            return retweetedStatus;
        } else {
            return null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public boolean canLoadMore() {
        return pendingLoad;
    }

    @Override
    public boolean isCommentApprovalShown() {
        return showCommentApproval;
    }

    /**
     * Changes the margin only when the header's params support margins.
     */
    private void setHeaderTopMargin(int top) {
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            mlp.topMargin = top;
            headerLayout.setLayoutParams(mlp);
        }
    }

    public View getMblogHeader() {
        return mblogHeaderLayout;
    }

    @Override
    public void clearAll() {
        if (picView != null) {
            picView.setDisablePicClick(false);
        }

        if (rootPicView != null) {
            rootPicView.setDisablePicClick(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener == null) {
            attachListener = new WeakViewHolder(this);
            EventBusHelper.register(attachListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            EventBusHelper.unregister(attachListener);
            attachListener = null;
        }
    }

    @Override
    public View getDetectedView() {
        DetectedViewProvider item = getActivePicView();
        return item != null ? item.getDetectedView() : null;
    }

    /**
     * A visible picView takes precedence; rootPicView is used only when picView is missing or
     * hidden.
     */
    private DetectedViewProvider getActivePicView() {
        return picView != null && picView.getVisibility() == VISIBLE && picView instanceof DetectedViewProvider ?
                picView :
                rootPicView != null && rootPicView.getVisibility() == VISIBLE && rootPicView instanceof DetectedViewProvider ?
                        rootPicView :
                        null;
    }

    /**
     * Event-bus subscriber that refers to the header view through a WeakReference, so the
     * registration alone does not keep the view reachable.
     */
    private static class WeakViewHolder {

        private WeakViewHolder(DetailWeiboHeaderView view) {
            viewRef = new WeakReference<>(view);
        }

        private WeakReference<DetailWeiboHeaderView> viewRef;
    }
}
