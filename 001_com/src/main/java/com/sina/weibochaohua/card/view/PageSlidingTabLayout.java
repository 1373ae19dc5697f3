/*
 * A FrameLayout that hosts a PageSlidingTabStrip bound to a ViewPager, a "more" button that
 * toggles a channel selection window, and left and right fade shades over the tab row. Callers set
 * it up in order: construct it (this inflates the layout and finds the views), call setViewPager
 * (this creates the channel window, wires the clicks and the strip, and applies theme colours),
 * then call setChannelList, which pads and fills the tabs, hands the list to the window and shows
 * the top bar. The window reports back through editListener, which rotates the more arrow, swaps
 * the channel panel and the edit bar, and forwards panel show and hide to the ActionListener.
 * Scroll events from the strip decide which shades are visible.
 */
package com.sina.weibochaohua.card.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.sdk.view.PageSlidingTabStrip;

/**
 *
 * 这里主要包含ChannelList、PageSlidingTabStrip
 *
 */
public class PageSlidingTabLayout extends FrameLayout{

    /*
     * more 图标类型 (moreIconType)
     */
    public static int MORE_ICON_TIMELINE = 0;
    public static int MORE_ICON_HOT = 1;

    /*
     * left right shape 类型,固定和不固定
     */
    public static int SHADE_TYPE_FIXED = 0;
    public static int SHADE_TYPE_WRAP = 1;
    public static int SHADE_TYPE_OVERLAY = 3;

    // view
    private PageSlidingTabStrip tabStrip;

    protected FrameLayout channelLayout;
    private RelativeLayout channelPanel;
    private LinearLayout topLayout;
    private View editBar;
    private ViewPager viewPager;
    private TextView editButton;
    private TextView titleText;// 频道编辑标题
    private ImageView moreButton;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private View tabsContainer;
    protected View channelView;
    private ChannelList2 channelList;
    private ChannelTabView channelEditor;

    /**
     * Only stored by setExtParam; nothing in this class reads it.
     */
    private String extParam;
    /**
     * Copied from channelList.isShowMenu() in applyChannelList; the scroll listener updates the
     * shades only while it is true.
     */
    private boolean hasChannels;
    /**
     * Set to screenWidth minus this view's left edge on each strip scroll; it is the width that is
     * treated as visible. With screenWidth 1080 and getLeft() 0 it is 1080.
     */
    private int scrollOffset; // 滚动 偏移量
    private int screenWidth = 0;
    private ActionListener actionListener;

    private int indicatorPadding = 14;
    private int tabPadding = 24;
    private boolean defaultPadding = true;

    private View rootView;

    int noSchemeIcon, schemeIcon;

    // 默认moreButton图标
    public int moreIconType = MORE_ICON_TIMELINE;

    private int shadeType = SHADE_TYPE_FIXED;

    /**
     * Guards fetchChannelIds against starting a second ChannelIdsTask. It is set true inside the
     * task's background step and false when the task finishes or throws.
     */
    private boolean fetchingChannels = false;

    private ResourceHelper skinManager;
    private Context context;

    public PageSlidingTabLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PageSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PageSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public int getOpenSchemeMode() {
        return openSchemeMode;
    }

    public void setOpenSchemeMode(int openSchemeMode) {
        this.openSchemeMode = openSchemeMode;
    }

    public int openSchemeMode = 0;
    /**
     * 初始化
     */
    private void initViews() {
        // The skin helper is created once here. applyTheme and the shade drawables read from it,
        // so their colours follow the skin that is active at construction.
        skinManager = ResourceHelper.create(getContext());
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the parent attaches the layout directly. Every id looked up
        // below must exist in whatever layout getLayoutId returns.
        rootView = mInflater.inflate(getLayoutId(), this);
        tabStrip = (PageSlidingTabStrip) rootView.findViewById(R.id.hroizontalscoll);
        topLayout = (LinearLayout) rootView.findViewById(R.id.mylayout);
        channelPanel = (RelativeLayout) rootView.findViewById(R.id.rl_column);
        editBar = rootView.findViewById(R.id.edit_bar);
        titleText = (TextView) rootView.findViewById(R.id.selectitle);
        editButton = (TextView) rootView.findViewById(R.id.editbutton);
        moreButton = (ImageView) rootView.findViewById(R.id.button_more_columns);
        shadeLeft = (ImageView) rootView.findViewById(R.id.shade_left);
        shadeRight = (ImageView) rootView.findViewById(R.id.shade_right);
        channelLayout = (FrameLayout) rootView.findViewById(R.id.channel_layout);
        // tabsContainer is read once here; the scroll and shade code compares against its width.
        tabsContainer = tabStrip.getTabsContainer();
        // The context is cast to Activity, so this view can only be built with an Activity
        // context. The same cast is repeated for the isFinishing checks.
        screenWidth = DensityUtils.getScreenWidth((Activity) context);

    }

    /**
     * Subclasses may return another layout. It runs from the constructor, so an override runs
     * before the subclass's own fields are set.
     */
    protected int getLayoutId() {
        return R.layout.fragment_page_sliding_tab_layout;
    }

    /**
     * Must be called before setChannelList, setActionlistener, setEditViewStyleType has any
     * effect, or selectTab, because channelEditor and the strip binding are only created here.
     * Each call builds and adds a new channel window view.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;

        initChannelPanel();

        bindClickListeners();
        bindTabStrip();

        applyTheme();
    }

    /**
     * The window's view goes into channelLayout at full width. Its listener is editListener, which
     * is how the window drives the arrow, the panels and the ActionListener.
     */
    protected void initChannelPanel() {
        channelEditor = new ChannelSelectWindow(context);
        channelView = channelEditor.createView();
        channelLayout.addView(channelView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        channelEditor.setWindowListener(editListener);
    }

    protected void bindTabStrip() {
        tabStrip.setViewPager(viewPager);
        channelEditor.setContentPager(viewPager);
        tabStrip.setOnScrollChangedListener(tabScrollListener);
    }

    private void bindClickListeners() {
        // The edit button closes the channel window; the more button toggles it open or shut.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                channelEditor.onClose();
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                channelEditor.onToggleClick(view);
            }
        });
    }

    /**
     * channelEditor must already exist (from setViewPager), since applyChannelList passes the list
     * to it. A null list leaves the tabs unchanged but still refreshes the more button from any
     * earlier list and shows the top bar.
     */
    public void setChannelList(final ChannelList2 chanellist) {
        applyChannelList(chanellist);
        updateMoreButton();
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The more button is hidden when the list does not ask for a menu. Otherwise it is shown, with
     * an icon that depends on whether the list has a menu scheme. Nothing changes when no list has
     * been set.
     */
    private void updateMoreButton() {
        if (channelList != null) {
            boolean showMenu = channelList.isShowMenu();
            if (!showMenu) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
                String scheme = channelList.getMenuScheme();
                updateMoreIcon(scheme);
            }
        }
    }

    /**
     * Both icon types use the same icon when a scheme is present and differ only in the no-scheme
     * icon. For any other moreIconType the icon pair keeps the values from the previous call.
     */
    private void updateMoreIcon(String scheme) {
        if (moreIconType == MORE_ICON_TIMELINE) {
            setMoreIcons(R.drawable.discover_icon_add, R.drawable.timeline_icon_more);
        } else if (moreIconType == MORE_ICON_HOT) {
            setMoreIcons(R.drawable.discover_icon_add, R.drawable.hotweibo_slide_add);
        }
        if (!TextUtils.isEmpty(scheme)) {
            moreButton.setImageDrawable(ResourceHelper.create(getContext()).getDrawable(schemeIcon));
        } else {
            moreButton.setImageDrawable(ResourceHelper.create(getContext()).getDrawable(noSchemeIcon));
        }
    }

    private void setMoreIcons(int schemeDrawable, int noSchemeDrawable) {
        schemeIcon = schemeDrawable;
        noSchemeIcon = noSchemeDrawable;
    }

    /**
     * 设置more箭头图标类型
     *
     * @param icontype
     *            {@code moreIconType}<br>
     *            <b>可选值有//<br>
     *            PageSlidingTabLayout.MORE_ICON_TIMELINE<br>
     *            PageSlidingTabLayout.MORE_ICON_HOT</b>
     */
    public void setMoreColumnsDrawableType(int icontype) {
        // Only stored. It takes effect at the next setChannelList, through updateMoreButton, and
        // at the next window show or hide, which picks the arrow rotation.
        this.moreIconType = icontype;
    }

    /**
     *
     * 设置阴影渐变方向:左边和右边.
     *
     * @param type
     *            类型:---<br>
     *            {@code SHADE_TYPE_FIXED}:表示固定大小;<br>
     *            {@code SHADE_TYPE_WRAP} :表示自适应大小<br>
     */
    public void setLeftAndRightShadeType(int type) {
        // Applies at once. FIXED gives a 16dp left and 24dp right shade, WRAP sizes both to their
        // drawables, and any other value leaves the shades unchanged.
        shadeType = type;
        updateShadeStyle();
    }

    /**
     * 设置频道编辑界面的样式.
     *
     * @param editViewType
     *            类型
     */
    public void setEditViewStyleType(int editViewType) {

        // Ignored until setViewPager has created channelEditor.
        if (channelEditor != null) {
            channelEditor.setShowStyle(editViewType);
        }
    }

    /**
     * Colours and backgrounds are taken from skinManager, so they follow the active skin instead
     * of fixed resource values.
     */
    private void applyTheme() {
        topLayout.setBackgroundDrawable(skinManager.getDrawable(R.drawable.hotweibo_navigation_background));
        editButton.setTextColor(skinManager.getColor(R.color.common_yellow));
        editButton.setBackgroundDrawable(skinManager.getDrawable(R.drawable.hotweibo_sort_edit));
        titleText.setTextColor(skinManager.getColor(R.color.main_content_retweet_text_color));
        findViewById(R.id.divider).setBackgroundColor(skinManager.getColor(R.color.common_line));
    }

    /**
     * Callbacks from the channel window. The window's show and hide states are mirrored here as
     * channelPanel and editBar visibility, which selectTab also relies on.
     */
    public ChannelSelectWindow.ChannelWindowListener editListener = new ChannelSelectWindow.ChannelWindowListener() {

        @Override
        public void onEditModeChanged(boolean mIsEditMode) {
            if (mIsEditMode) {
                // The edit button reads as "finish" while editing and returns to its normal title
                // when editing ends.
                editButton.setText(context.getResources().getString(R.string.title_button_finish));
            } else {
                editButton.setText(context.getResources().getString(R.string.theme_title_right));
            }
        }

        @Override
        public void onWindowShow() {

            if (null != actionListener){
                actionListener.onPanelShown();
            }

            // Opening rotates the arrow back to 0 degrees over 200 ms: from 45 for the hot icon
            // and from -180 for the timeline icon. onWindowHide plays the reverse, so the arrow
            // rests at 45 or -180 while the window is closed.
            if (moreIconType == MORE_ICON_HOT) {
                animateArrow(45, 0, 200);
            } else if (moreIconType == MORE_ICON_TIMELINE) {
                animateArrow(-180, 0, 200);
            }

            channelPanel.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
        }

        @Override
        public void onWindowHide() {

            if (null != actionListener){
                actionListener.onPanelHidden();
            }

            if (moreIconType == MORE_ICON_HOT) {
                animateArrow(0, 45, 200);
            } else if (moreIconType == MORE_ICON_TIMELINE) {
                animateArrow(0, -180, 200);
            }

            editBar.setVisibility(View.VISIBLE);
            channelPanel.setVisibility(View.GONE);
        }

        @Override
        public void onChannelChanged(ChannelList2 mChannelList) {
            // The window's edited list replaces the current one before the id task reads it, so
            // the task sees the new order.
            channelList = mChannelList;
            fetchChannelIds();
        }

        @Override
        public boolean isChannelChanged() {
            boolean isChannelChanged = false;
            // Needs channelList to be set. When the list has a menu scheme, the scheme is opened
            // and true is returned; otherwise false.
            if (!TextUtils.isEmpty(channelList.getMenuScheme())) {
                SchemeHelper.open(context, channelList.getMenuScheme());
                isChannelChanged = true;
            }
            return isChannelChanged;
        }
    };

    private PageSlidingTabStrip.OnScrollChangedListener tabScrollListener = new PageSlidingTabStrip.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Nothing happens until a channel list with a menu has been applied.
            if (channelList != null && hasChannels) {
                scrollOffset = screenWidth - getLeft();
                updateShadeVisibility();
                if (!((Activity) context).isFinishing() && tabsContainer != null && shadeLeft != null && shadeRight != null && moreButton != null && channelPanel != null) {
                    // 页卡总宽度不超过可见宽度时，直接隐藏shade
                    if (tabsContainer.getWidth() <= scrollOffset) {
                        shadeLeft.setVisibility(View.GONE);
                        shadeRight.setVisibility(View.GONE);
                    }
                    // 滚动到最左端时
                    if (l == 0) {
                        shadeLeft.setVisibility(View.GONE);
                        shadeRight.setVisibility(View.VISIBLE);
                    } else {
                        // The strip counts as scrolled to its right end when the remaining tab
                        // width plus the more button width plus the panel's left offset equals the
                        // visible width. For example, 1500 - 500 + 80 + 0 = 1080 with scrollOffset
                        // 1080, so only the left shade shows. Anywhere between the two ends, both
                        // shades show.
                        if (tabsContainer.getWidth() - l + moreButton.getWidth() + channelPanel.getLeft() == scrollOffset) {
                            shadeLeft.setVisibility(View.VISIBLE);
                            shadeRight.setVisibility(View.GONE);
                        } else {
                            shadeLeft.setVisibility(View.VISIBLE);
                            shadeRight.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    };

    /**
     * Width and drawable are set together. A width of 0 leaves that side's current width, and -2
     * is LayoutParams.WRAP_CONTENT.
     */
    private void setShadeLayout(int leftwidth, int leftDrawable, int rightwidth, int rightDrawable) {
        setShadeWidths(leftwidth, rightwidth);
        setShadeDrawables(leftDrawable, rightDrawable);
    }

    private void setShadeWidths(int leftwidth, int rightwidth) {
        if (leftwidth != 0) {
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) shadeLeft.getLayoutParams();
            leftParams.width = leftwidth;
            shadeLeft.setLayoutParams(leftParams);
        }
        if (rightwidth != 0) {
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) shadeRight.getLayoutParams();
            rightParams.width = rightwidth;
            shadeRight.setLayoutParams(rightParams);
        }
    }

    private void setShadeDrawables(int leftDrawable, int rightDrawable) {
        shadeLeft.setImageDrawable(skinManager.getDrawable(leftDrawable));
        shadeRight.setImageDrawable(skinManager.getDrawable(rightDrawable));
    }

    private void updateShadeStyle() {
        if (shadeType == SHADE_TYPE_FIXED) {
            setShadeLayout(DensityUtils.dp2px(16f), R.drawable.discover_icon_fadeout_left, DensityUtils.dp2px(24f),
                    R.drawable.discover_icon_fadeout_right);
        } else if (shadeType == SHADE_TYPE_WRAP) {
            setShadeLayout(-2, R.drawable.discover_icon_fadeout_left, -2, R.drawable.hotweibo_slide_btransition_right);
        }
    }

    /**
     * A call made while a task is still running does nothing, so only one task runs at a time.
     */
    private void fetchChannelIds() {
        if (!fetchingChannels) {
            AsyncTaskManager.getInstance().execute(new ChannelIdsTask(getContext(), LoginUtils.getCurrentUser()));
        }
    }

    /**
     * Scrolling happens only while channelPanel is visible, that is, while the window is in its
     * shown state.
     */
    public void selectTab(int tab_postion) {
        if (channelPanel.getVisibility() == View.VISIBLE) {
            tabStrip.scrollToTab(tab_postion);
        }
    }

    public void setDefaultPadding(boolean defaultPadding) {
        this.defaultPadding = defaultPadding;
    }

    /**
     * Padding is applied before populateTabs so that the new tabs are built with it. The right
     * shade is shown at once when the list has a menu, because the strip starts at its left end.
     */
    protected void applyChannelList(final ChannelList2 chanellist) {
        if (chanellist != null) {
            channelList = chanellist;
            if (defaultPadding) {
                applyTabPadding();
            }
            hasChannels = channelList.isShowMenu();
            if (hasChannels) {
                shadeRight.setVisibility(View.VISIBLE);
            }
            tabStrip.populateTabs();
            // 注入频道数据
            channelEditor.setChannelList(chanellist);
        }
    }

    public void setActionlistener(ActionListener listener) {
        actionListener = listener;
        channelEditor.setTabActionListener(actionListener);
    }

    /**
     * measure(0, 0) measures with UNSPECIFIED specs, so getMeasuredWidth is the view's natural
     * width. The right shade is hidden when scrollOffset reaches that width. It is then shown
     * again when this view's left edge is 0, and is otherwise hidden only when the right edge
     * equals the natural width minus scrollOffset.
     */
    public void updateShadeVisibility() {
        if (!((Activity) context).isFinishing() && tabsContainer != null) {
            measure(0, 0);
            if (scrollOffset >= getMeasuredWidth()) {
                shadeRight.setVisibility(View.GONE);
            }
            if (getLeft() == 0) {
                shadeRight.setVisibility(View.VISIBLE);
            } else {
                if (getRight() == getMeasuredWidth() - scrollOffset) {
                    shadeRight.setVisibility(View.GONE);
                } else {
                    shadeRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * More than four user channels use the short paddings and align the strip to the parent's left
     * (rule 9, ALIGN_PARENT_LEFT). One to four channels use the long paddings and centre the strip
     * (rule 13, CENTER_IN_PARENT). With no channels, or a null list, the previous paddings (24 and
     * 14 at start) are still applied.
     */
    private void applyTabPadding() {
        if (channelList != null && channelList.getUserChannels() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            if (channelList.getUserChannels().size() > 4) {
                tabPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.pagesliging_tablayout_tab_padding);
                indicatorPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.pagesliging_tablayout_indicator_padding);
                layoutParams.addRule(9, RelativeLayout.TRUE);
                tabStrip.setLayoutParams(layoutParams);
            } else if (channelList.getUserChannels().size() > 0) {
                tabPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.pagesliging_tablayout_tab_long_padding);
                indicatorPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.pagesliging_tablayout_indicator_long_padding);
                layoutParams.addRule(13, RelativeLayout.TRUE);
                tabStrip.setLayoutParams(layoutParams);
            }
        }
        tabStrip.setTabAndIndicatorPadding(tabPadding, indicatorPadding);
    }

    /**
     * Animates the more button's rotation property with acceleration. Callers pass 200 ms.
     */
    private void animateArrow(float start, float end, long during) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(moreButton, "rotation", start, end).setDuration(during);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }


    /**
     * Runs on AsyncTaskManager. The background step walks the user channels, and onPostExecute
     * clears fetchingChannels.
     */
    private class ChannelIdsTask extends ExtendedAsyncTask {
        private Context context;
        private User user;

        public ChannelIdsTask(Context context, User user) {
            super();
            this.context = context;
            this.user = user;
        }

        @Override
        protected Object doInBackground(Object[] tParams) {
            return buildChannelIds((String[]) tParams);
        }

        @Override
        protected void onPostExecute(Object tResult) {
            onFetchFinished((Void) tResult);
        }

        protected void onFetchFinished(Void result) {
            fetchingChannels = false;
        }

        /**
         * Joins the ids of the ChannelItem2 entries with commas: every entry except the last adds
         * "id,", and the last adds just its id. Ids 3, 7 and 9 give "3,7,9". Entries of other
         * types are skipped, so a non-ChannelItem2 last entry leaves a trailing comma. The method
         * returns null.
         */
        protected Void buildChannelIds(String... params) {

            try {
                fetchingChannels = true;
                StringBuilder builder = new StringBuilder();
                if (channelList != null && channelList.getUserChannels() != null) {
                    for (int i = 0; i < channelList.getUserChannels().size() - 1; i++) {
                        if (channelList.getUserChannels().get(i) instanceof ChannelItem2) {
                            ChannelItem2 modelList = (ChannelItem2) channelList.getUserChannels().get(i);
                            builder.append(modelList.getId() + ",");
                        }
                    }
                    if (channelList.getUserChannels().size() > 0) {
                        if (channelList.getUserChannels().get(channelList.getUserChannels().size() - 1) instanceof ChannelItem2) {
                            ChannelItem2 modelList = (ChannelItem2) channelList.getUserChannels().get(channelList.getUserChannels().size() - 1);
                            builder.append(modelList.getId());
                        }
                    }
                }

            } catch (Exception e) {
                // On any failure the flag is cleared here, so a later fetchChannelIds can start a
                // new task.
                fetchingChannels = false;
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 设置项目字体大小
     *
     * @param textSizePx
     *            项目字体大小
     */
    public void setTextSize(int textSizePx) {
        tabStrip.setTextSize(textSizePx);
        // Each setter forwards to the strip and then calls updateTabStyles, so existing tabs pick
        // up the change.
        tabStrip.updateTabStyles();
    }

    /**
     * 设置项目字体颜色
     */
    public void setTextColor(int textColor) {
        tabStrip.setTextColor(textColor);
        tabStrip.updateTabStyles();
    }

    /**
     * 设置项目字体颜色
     */
    public void setTextColorResource(int resId) {
        tabStrip.setTextColorResource(resId);
        tabStrip.updateTabStyles();
    }

    /**
     * 设置文本显示风格
     */
    public void setTypeface(Typeface typeface, int style) {
        tabStrip.setTypeface(typeface, style);
        tabStrip.updateTabStyles();
    }

    /**
     * 设置项目左右内边距
     *
     * @param paddingPx
     *            项目左右内边距
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        tabStrip.setTabPaddingLeftRight(paddingPx);
        tabStrip.updateTabStyles();
    }

    public void setIndicatorPadding(int indicatorPadding) {
        tabStrip.setIndicatorPadding(indicatorPadding);
        tabStrip.updateTabStyles();
    }

    /**
     * 设置下划线线条高度
     *
     * @param indicatorLineHeightPx
     *            下划线线条高度
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        tabStrip.setIndicatorHeight(indicatorLineHeightPx);
        // The indicator setters redraw with invalidate instead of rebuilding the tab styles.
        invalidate();
    }

    /**
     * 设置下划线线条颜色
     */
    public void setIndicatorColorResource(int resId) {
        tabStrip.setIndicatorColorResource(resId);
        invalidate();
    }

    /**
     * 设置下划线线条颜色
     */
    public void setIndicatorColors(int[] indicatorColors) {
        tabStrip.setNewIndicatorColors(indicatorColors);
        tabStrip.updateIndicatorColors();
        invalidate();
    }

    /**
     * 设置文本选中颜色
     */
    public void setActiveColor(int gradualChangeColor, int identityColor) {
        // Tab styles are refreshed before the active colours are set, so the new colours show only
        // on a later style refresh or redraw by the strip.
        tabStrip.updateTabStyles();
        tabStrip.setActiveColor(gradualChangeColor, identityColor);
    }

    /**
     * 设置文本选中颜色
     */
    public void setTabTextActiveColor(int gradualChangeColor, int identityColor) {
        // Refreshing again after the colour is set applies the new active colour to the existing
        // tabs.
        tabStrip.updateTabStyles();
        tabStrip.setTabTextActiveColor(gradualChangeColor, identityColor);
        tabStrip.updateTabStyles();
    }

    public void setTabClickListener(PageSlidingTabStrip.TabClickListener listener) {
        tabStrip.setTabClickListener(listener);
    }
    public void setOnTabTouchListener(PageSlidingTabStrip.TabTouchListener listener) {
        tabStrip.setOnTabTouchListener(listener);
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        tabStrip.setUnderlineHeight(underlineHeightPx);
    }

    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        tabStrip.setOnPageChangeListener(listener);
    }

    public PageSlidingTabStrip getPageSlidingTabStrip() {
        return tabStrip;
    }

    /**
     * Overrides the scroll logic only until the next scroll or shade update.
     */
    public void setRightShadeVisibility(boolean flag) {
        if (flag) {
            shadeRight.setVisibility(View.VISIBLE);
        } else {
            shadeRight.setVisibility(View.GONE);
        }
    }

    public void setTabTopLayoutBackground(Drawable drawable){
        topLayout.setBackground(drawable);
    }

    /**
     * In this class only onPanelShown and onPanelHidden are called, from the window callbacks. The
     * same listener is also handed to the channel window.
     */
    public interface ActionListener {
        public void onEditModeChanged(boolean isEdit);

        public void onChannelChanged(com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2 channellist, String channelId, int surfaceId, int switch_Id);

        public void onPanelShown();

        public void onPanelHidden();
    }

    public void resetTabs(){
        tabStrip.updateTabStyles();
    }

}
