/*
 * Shows a horizontally scrolling row of tabs tied to a ViewPager and draws an indicator under the
 * selected tab. populateTabs adds one child to tabsContainer for each adapter page: an icon button
 * when the adapter implements TabIconProvider, otherwise an inflated title layout. Clicking a tab
 * moves the pager. The private PageChangeListener receives pager events, stores the page index and
 * fractional offset in fields shared with onDraw, recolors titles, scrolls the strip to center the
 * selected tab and passes every event on to an optional outside listener. onDraw uses those fields
 * to paint either a rounded gradient indicator that stretches between tabs, or a flat line with an
 * underline and dividers. setViewPager must be called before populateTabs.
 */
package com.sina.weibochaohua.sdk.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.cardlist.R;

import java.util.Locale;

/**
 * The only child added is tabsContainer, so scrolling this view moves the whole row of tabs at
 * once.
 */
public class PageSlidingTabStrip extends HorizontalScrollView {

    /**
     * The constructor reads these by index 0 and 1, so this order decides which index holds the
     * size and which holds the color.
     */
    private static final int[] TEXT_APPEARANCE_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * onTabTouchDown fires on every ACTION_DOWN and ACTION_MOVE, so a drag reports many downs
     * before a single up.
     */
    public interface TabTouchListener {
        void onTabTouchDown();

        void onTabTouchUp();
    }

    /**
     * Called with the tab index before the pager is asked to switch to that page.
     */
    public interface TabClickListener {
        void onTabClick(int position);
    }

    /**
     * When the pager's adapter implements this, populateTabs builds icon tabs from these resource
     * ids instead of reading page titles.
     */
    public interface TabIconProvider {
        int getTabIconResId(int position);
    }

    /**
     * Receives the same horizontal and vertical scroll positions that HorizontalScrollView passes
     * to onScrollChanged.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Pixels to keep free at each screen edge when computeTabPaddingFromAverage spreads the spare
     * width. Only setAveragePadding sets it.
     */
    private int                                           screenPadding              = 0;

    /**
     * Registered on the pager by setViewPager. It writes currentPosition and positionOffset, which
     * the drawing code reads.
     */
    private final PageChangeListener                      pageListener               = new PageChangeListener();
    /**
     * Index of the page the pager reports in onPageScrolled, which is the left page of the pair
     * during a drag. Also restored from SavedState. Both indicator styles are positioned relative
     * to it.
     */
    private int                                           currentPosition            = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
     * ViewPager.onPageScrolled.
     */
    private float                                         positionOffset             = 0f;

    private Paint                                         indicatorPaint;
    private Paint                                         underlinePaint;
    private Paint                                         dividerPaint;

    /**
     * These colors, the expand flag and the all-caps flag are read by the line, underline and
     * divider path of onDraw, by addTab and by updateTabStyles.
     */
    private int                                           indicatorColor             = 0xEEFFFFFF;
    private int                                           underlineColor             = 0x33FFFFFF;
    private int                                           dividerColor               = 0xAAFFFFFF;
    private boolean                                       shouldExpand               = false;
    private boolean                                       textAllCaps                = false;

    /**
     * These defaults are in dp. The constructor converts them to pixels, and XML attributes,
     * already in pixels, may then replace them.
     */
    private int                                           scrollOffset               = 52;
    private int                                           indicatorHeight            = 4;
    private int                                           indicatorPadding           = 20;
    private int                                           underlineHeight            = 2;
    private int                                           dividerPadding             = 12;
    private int                                           tabPaddingLeftRight        = 24;
    private int                                           dividerStrokeWidth         = 1;
    private int                                           textSize                   = 12;
    private int                                           textColor                  = 0xFFFFFFFF;
    private Typeface                                      typeface                   = null;
    private int                                           typefaceStyle              = Typeface.NORMAL;
    private int                                           spareValue                 = 0;

    /**
     * updateTabStyles applies this to each title TextView. Icon tabs never receive it.
     */
    private int                                           tabBackgroundResId         = R.drawable.page_background_tab;

    private Locale                                        locale;
    private ViewPager                                     viewPager;

    /**
     * When true, updateTabStyles and onPageSelected show the selected title in an active color and
     * the other titles in an inactive color. Several setters turn it on, and nothing here turns it
     * off.
     */
    private boolean                                       useActiveColors            = false;
    private int                                           legacyInactiveColor;
    private int                                           legacyActiveColor ;
    private int                                           activeTextColor;
    private int                                           inactiveTextColor;

    /**
     * 新版tab页样式
     */
    private boolean                                       useNewStyle                = true;
    /**
     * The horizontal LinearLayout that holds one child per page, in page order. Code across the
     * class finds a page's tab by child index.
     */
    private LinearLayout                                  tabsContainer;
    /**
     * Both arrays are sized to tabCount in populateTabs and indexed by page. Entries stay null for
     * icon tabs, so every reader checks for null.
     */
    private ImageView[]                                   dotImages;
    private TextView[]                                    tabTextViews;
    /**
     * Reused every frame by the two indicator update methods to hold the indicator bounds in the
     * strip's content coordinates.
     */
    private RectF                                         indicatorRect              = new RectF();
    /**
     * Spans from the first tab's left padding edge to the last tab's right padding edge, so the
     * indicator's color depends on where it sits in the row.
     */
    private LinearGradient                                indicatorGradient;

    /**
     * The adapter's page count as of the last populateTabs call.
     */
    private int                                           tabCount;
    /**
     * Width at rest of the new-style indicator in pixels. Its thickness is indicatorLineHeight.
     * Both are set to dp values in initIndicatorDefaults.
     */
    private int                                           indicatorWidth;
    private int                                           indicatorLineHeight        = 0;
    /**
     * One color per tab child. Indexed by currentPosition whenever the indicator is drawn flat
     * instead of with the gradient.
     */
    private int[]                                         indicatorColors;
    /**
     * The palette that updateIndicatorColors copies from. Tabs beyond its end reuse its last
     * entry.
     */
    private int[]                                         newIndicatorColors         = {
            Color.parseColor("#FE9600"), Color.parseColor("#FE7E00"),
            Color.parseColor("#FF6800"), Color.parseColor("#FF5100"),
            Color.parseColor("#FF3900") };
    /**
     * Set by whichever kind of tab was added last. It decides whether the 8dp trims on text tabs
     * apply to margins and indicator centering.
     */
    private boolean                                       usingTextTabs;
    /**
     * Zero means the click animation has not drawn its first frame yet. onDraw then records the
     * start time and both tab centers.
     */
    private long                                          animStartTime;
    /**
     * Screen X positions of the old tab's center and the clicked tab's center, captured from
     * getGlobalVisibleRect when the animation starts.
     */
    private int                                           currentCenterX;
    private int                                           nextCenterX;
    /**
     * True from a click on a different tab until the pager reports SCROLL_STATE_IDLE.
     */
    private boolean                                       animating                  = false;
    private final float                                   animationDuration          = 200f;
    /**
     * Fraction of animationDuration elapsed, clamped to 1.
     */
    private float                                         indicatorProgress;
    /**
     * The tab at the pager's current item when a click happened, and the tab that was clicked.
     */
    private View                                          currentTabView;
    private View                                          nextTabView;
    private Rect                                          currentTabRect             = new Rect();
    private Rect                                          nextTabRect                = new Rect();
    private Rect                                          visibleRect                = new Rect();
    private TabTouchListener                              tabTouchListener;
    private TabClickListener                              tabClickListener;
    /**
     * Receives each pager event after the strip has handled it.
     */
    public ViewPager.OnPageChangeListener                 onPageChangeListener;
    private OnScrollChangedListener                       scrollChangedListener;

    public PageSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PageSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageSlidingTabStrip(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        // Stretches tabsContainer to at least this view's width, so weighted tabs can fill the
        // strip when shouldExpand is set.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Without this line no indicator would be painted.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tabsContainer.setLayoutParams(params);
        addView(tabsContainer);
        // Converts each dp default to pixels. For example, scrollOffset 52 at density 3 becomes
        // 156.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorPadding, dm);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        dividerStrokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerStrokeWidth, dm);
        // textSize is scaled as dp rather than sp, so the system font scale does not change this
        // default.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                textSize, dm);

        // A textSize or textColor in the layout replaces the converted default. Missing attributes
        // fall back to it.
        TypedArray a = context.obtainStyledAttributes(attrs,
                TEXT_APPEARANCE_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();

        // Each styleable attribute falls back to the value computed above when the layout does not
        // set it.
        a = context.obtainStyledAttributes(attrs,
                R.styleable.PageSlidingTabStrip);
        indicatorColor = a.getColor(
                R.styleable.PageSlidingTabStrip_pstsIndicatorColor,
                indicatorColor);
        underlineColor = a.getColor(
                R.styleable.PageSlidingTabStrip_pstsUnderlineColor,
                underlineColor);
        dividerColor = a.getColor(
                R.styleable.PageSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(
                R.styleable.PageSlidingTabStrip_pstsIndicatorHeight,
                indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(
                R.styleable.PageSlidingTabStrip_pstsUnderlineHeight,
                underlineHeight);
        dividerPadding = a.getDimensionPixelSize(
                R.styleable.PageSlidingTabStrip_pstsDividerPadding,
                dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(
                R.styleable.PageSlidingTabStrip_pstsTabPaddingLeftRight,
                tabPaddingLeftRight);
        tabBackgroundResId = a.getResourceId(
                R.styleable.PageSlidingTabStrip_pstsTabBackground,
                tabBackgroundResId);
        shouldExpand = a.getBoolean(
                R.styleable.PageSlidingTabStrip_pstsShouldExpand, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(
                R.styleable.PageSlidingTabStrip_pstsScrollOffset, scrollOffset);
        textAllCaps = a.getBoolean(
                R.styleable.PageSlidingTabStrip_pstsTextAllCaps, textAllCaps);

        a.recycle();

        // In the legacy path underlinePaint draws both the indicator line and the underline, with
        // its color switched between the two draws.
        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerStrokeWidth);

        // locale is used only to uppercase titles on platforms without setAllCaps.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        // initIndicatorDefaults creates indicatorPaint, which the new-style branch of onDraw
        // dereferences.
        if (useNewStyle) {
            initIndicatorDefaults();
        }
        setupTouchListener();
    }

    @SuppressWarnings("deprecation")
    private void setupTouchListener() {
        // The listener only observes touches. Returning false lets HorizontalScrollView scrolling
        // and tab clicks proceed as usual.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so actions from extra pointers carry an index in their
                // high bits and match none of these cases.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (tabTouchListener != null) {
                            tabTouchListener.onTabTouchDown();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (tabTouchListener != null) {
                            tabTouchListener.onTabTouchUp();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Null or empty arrays are ignored. The given array is stored as is, and a later
     * updateIndicatorColors call rebuilds indicatorColors from the palette.
     */
    public void setIndicatorColors(int[] indicatorColors) {
        if (indicatorColors == null || indicatorColors.length == 0) {
            return;
        }
        this.indicatorColors = indicatorColors;
        invalidate();
    }

    /**
     * Replaces only the palette. indicatorColors keeps its old values until updateIndicatorColors
     * runs again, for example from populateTabs.
     */
    public void setNewIndicatorColors(int[] newIndicatorColors) {
        if (newIndicatorColors == null || newIndicatorColors.length == 0) {
            return;
        }
        this.newIndicatorColors = newIndicatorColors;
        invalidate();
    }

    /**
     * Sets the new-style indicator's size and the default selected and unselected title colors
     * from resources.
     */
    private void initIndicatorDefaults() {
        indicatorWidth = DensityUtils.dpToPx(30.0f);
        indicatorLineHeight = DensityUtils.dpToPx(3.0f);
        inactiveTextColor = getResources().getColor(R.color.common_gray_93);
        activeTextColor = getResources().getColor(R.color.main_content_text_color);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * pager must be non-null. It must be set before populateTabs, scrolling or clicks, all of
     * which read viewPager.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnTabTouchListener(TabTouchListener listener) {
        this.tabTouchListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter. Throws IllegalStateException when the pager has no
     * adapter.
     */
    public void populateTabs() {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Clearing first keeps repeated calls from stacking old tabs in front of the new ones.
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        dotImages = new ImageView[tabCount];
        tabTextViews = new TextView[tabCount];
        for (int i = 0; i < tabCount; i++) {
            // The adapter's type decides icon or title per page. getPageTitle must return non-null
            // for every page, because toString is called on it.
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider) viewPager.getAdapter()).getTabIconResId(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        // Runs after all tabs exist, so title styles and margins are applied to a complete row.
        updateTabStyles();
        // Tab positions are zero until the first layout. This one-shot listener waits for it,
        // removes itself, and then centers the pager's current tab.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition);
            }
        });

        // Runs last because it sizes indicatorColors from the child count that the loop above
        // produced.
        updateIndicatorColors();
    }

    /**
     * Fills one color per child, but only for the new style. For example, 7 tabs with the 5-color
     * palette get the five colors followed by the last color twice.
     */
    public void updateIndicatorColors() {
        if (useNewStyle) {
            indicatorColors = new int[tabsContainer.getChildCount()];
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                int color;
                if (i > newIndicatorColors.length - 1) {
                    color = newIndicatorColors[newIndicatorColors.length - 1];
                } else {
                    color = newIndicatorColors[i];
                }
                indicatorColors[i] = color;
            }
        }
    }

    /**
     * Inflated without a parent, so addTab supplies all layout params. The position checks keep
     * array writes within tabCount.
     */
    @SuppressLint("InflateParams")
    private void addTextTab(int position, String title) {
        usingTextTabs = true;

        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.page_tab_item_view, null);

        TextView tab = (TextView) view.findViewById(R.id.item_text);
        ImageView dotImage = (ImageView) view.findViewById(R.id.item_image);
        tab.setText(title);
        if (tabTextViews != null && position < tabTextViews.length) {
            tabTextViews[position] = tab;
        }
        if (dotImages != null && position < dotImages.length) {
            dotImages[position] = dotImage;
        }

        addTab(position, view);
    }

    /**
     * Icon tabs store no title view, so the style and recolor code leaves them alone.
     */
    private void addIconTab(final int position, int resId) {
        usingTextTabs = false;

        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);

        addTab(position, tab);
    }

    /**
     * Gives every tab the same click handling and layout params, then inserts it at its page
     * index.
     */
    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before setCurrentItem. setIndicatorTarget takes the pager's current
                // item as the starting tab, and after the switch that would equal the clicked tab,
                // so no animation would start.
                setIndicatorTarget(v);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
                viewPager.setCurrentItem(position);
            }
        });
        LinearLayout.LayoutParams layoutParams;
        // Expanded tabs get zero width and weight 1, so they share the strip equally. Otherwise
        // tabs wrap their content, are centered, and icon tabs get vertical padding.
        if (shouldExpand) {
            layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (!usingTextTabs) {
                tab.setPadding(0,
                        getResources().getDimensionPixelOffset(R.dimen.pagesliging_tab_padding),
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.pagesliging_tab_padding));
            }
        }
        updateTabLayoutParams(position, tab, layoutParams);
        // Adding at position keeps child index equal to page index, which the indicator and scroll
        // code rely on.
        tabsContainer.addView(tab, position);
    }

    /**
     * 计算每个tab页的间距
     */
    private void updateTabLayoutParams(int position, View tab, LinearLayout.LayoutParams layoutParams) {
        // Positions outside 0 to tabCount-1 are ignored. Text tabs lose 8dp from the right margin.
        // For example, a middle text tab with tabPaddingLeftRight 72 px at density 3 gets a right
        // margin of 144 - 24 = 120.
        if (position >= 0 && position < tabCount) {
            TabMargins leftRightMargin = createTabMargins(position, tabCount);
            layoutParams.leftMargin = leftRightMargin.leftMargin;
            if (usingTextTabs) {
                layoutParams.rightMargin = leftRightMargin.rightMargin
                        - DensityUtils.dpToPx(8.0f);
            } else {
                layoutParams.rightMargin = leftRightMargin.rightMargin;
            }

            tab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Restyles only title tabs. Icon tabs have null entries and are skipped.
     */
    public void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {

            View v;
            if (tabTextViews != null && i < tabTextViews.length) {
                v = tabTextViews[i];
            } else {
                v = null;
            }
            if (v == null) {
                continue;
            }

            // The background goes on the inner TextView, not on the inflated tab root.
            v.setBackgroundResource(tabBackgroundResId);

            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // setupTabTextStyle sets textColor, but both branches below set another color over
                // it. The final color is therefore always an active or an inactive color.
                setupTabTextStyle(tab);
                // Reapplies margins to the tab root in tabsContainer, so a changed
                // tabPaddingLeftRight takes effect on tabs that already exist.
                if (i < tabsContainer.getChildCount() && tabsContainer.getChildAt(i) != null) {
                    android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tabsContainer
                            .getChildAt(i).getLayoutParams();
                    updateTabLayoutParams(i, tabsContainer.getChildAt(i), layoutParams);
                }

                if (useActiveColors && viewPager.getCurrentItem() == i) {
                    tab.setTextColor(useNewStyle ? activeTextColor : legacyActiveColor);
                    // In the new style the selected title is also drawn fake-bold, and every other
                    // title is drawn not bold.
                    tab.getPaint().setFakeBoldText(useNewStyle);
                } else {
                    tab.setTextColor(useNewStyle ? inactiveTextColor : legacyInactiveColor);
                    tab.getPaint().setFakeBoldText(false);
                }

                // On older platforms the title text itself is replaced with an uppercased copy, so
                // turning textAllCaps off later does not restore it.
                if (textAllCaps) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
    }

    /**
     * Returns without scrolling when there are no tabs or position has no child.
     */
    public void scrollToTab(final int position) {
        if (tabCount == 0 || tabsContainer == null || position >= tabsContainer.getChildCount()) {
            return;
        }

        View checkView = tabsContainer.getChildAt(position);
        int viewWidth = checkView.getMeasuredWidth();
        int viewLeft = checkView.getLeft();
        // Centers the tab in the strip. For example, a tab with left 600 and width 200 in a
        // 1080-wide strip gives 600 + 100 - 540 = 160.
        int scrollX = viewLeft + viewWidth / 2 - getWidth() / 2;
        // Animates the "scrollX" property over 300 ms instead of jumping there.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", scrollX);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Returns with animating false when there is no pager, no tabs, or the current item has no
     * child.
     */
    private void setIndicatorTarget(View v) {
        if (viewPager == null || viewPager.getCurrentItem() >= tabsContainer.getChildCount() || tabsContainer.getChildCount() == 0) {
            animating = false;
            return;
        }

        currentTabView = tabsContainer.getChildAt(viewPager.getCurrentItem());

        nextTabView = v;
        // Clicking the tab that is already current starts no animation.
        if (currentTabView == nextTabView) {
            animating = false;
        } else {
            animating = true;
            // Resetting to 0 tells the next onDraw to record the start time and both tab centers.
            animStartTime = 0l;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (useNewStyle) {
            // Nothing is drawn before populateTabs has added tabs.
            if (tabsContainer.getChildCount() == 0) {
                return;
            }
            // White is only the base color. The gradient shader or a flat color from
            // indicatorColors replaces it.
            indicatorPaint.setColor(Color.WHITE);
            // Animation runs on redraws alone. Each frame calls invalidate again, so frames keep
            // coming until animating is cleared when the pager goes idle.
            if (animating && currentTabView != null && nextTabView != null) {
                long currentTime = System.currentTimeMillis();
                if (animStartTime == 0l) {
                    animStartTime = currentTime;
                    indicatorProgress = 0.0f;

                    currentTabView.getGlobalVisibleRect(currentTabRect);
                    nextTabView.getGlobalVisibleRect(nextTabRect);
                    currentCenterX = currentTabRect.centerX();
                    // When the old tab's center lies off screen, the strip's own global left is
                    // added. getContext must be an Activity, or the cast throws.
                    if (currentCenterX < 0 || currentCenterX > DensityUtils.getScreenWidth((Activity) getContext())) {
                        getGlobalVisibleRect(visibleRect);
                        currentCenterX += visibleRect.left;
                    }

                    // The target center is moved 4dp to the left of the clicked tab's visible
                    // center.
                    nextCenterX = nextTabRect.centerX() - DensityUtils.dpToPx(4.0f);

                } else {
                    long animExecuteTime = currentTime - animStartTime;
                    if (animExecuteTime < animationDuration) {
                        // Linear progress. For example, 120 ms into the 200 ms duration gives 0.6.
                        indicatorProgress = animExecuteTime / animationDuration;
                    } else {
                        indicatorProgress = 1.0f;
                    }
                }
                invalidate();

                updateAnimatedIndicator();

            } else {
                updateStaticIndicator();
            }

            float indicatorRouned = DensityUtils.dpToPx(1.5f);
            // Both new-style paths leave the indicator bounds in indicatorRect, drawn with corners
            // of 1.5dp radius.
            canvas.drawRoundRect(indicatorRect, indicatorRouned, indicatorRouned, indicatorPaint);
        } else {
            // Line, underline and divider drawing, used when useNewStyle is false.
            if (isInEditMode() || tabCount == 0) {
                return;
            }

            final int height = getHeight();

            // draw indicator line
            underlinePaint.setColor(indicatorColor);

            // default: line below current tab
            View currentTab = tabsContainer.getChildAt(currentPosition);
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();

            // if there is an offset, start interpolating left and right
            // coordinates between current and next tab
            if (positionOffset > 0f && currentPosition < tabCount - 1) {

                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                final float nextTabLeft = nextTab.getLeft();
                final float nextTabRight = nextTab.getRight();

                // Linear blend of both edges. For example, offset 0.25 from a tab spanning 0 to
                // 200 toward one spanning 200 to 360 gives a line from 50 to 240.
                lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset)
                        * lineLeft);
                lineRight = (positionOffset * nextTabRight + (1f - positionOffset)
                        * lineRight);
            }

            // indicatorPadding trims each end of the line, which sits indicatorHeight tall along
            // the bottom edge.
            canvas.drawRect(lineLeft + indicatorPadding, height
                            - indicatorHeight, lineRight - indicatorPadding, height,
                    underlinePaint);

            // draw underline

            if (underlineHeight != 0 && underlineColor != 0) {
                underlinePaint.setColor(underlineColor);
                canvas.drawRect(0, height - underlineHeight,
                        tabsContainer.getWidth(), height, underlinePaint);
            }

            // draw divider
            dividerPaint.setColor(dividerColor);
            // Draws tabCount - 1 dividers, one at the right edge of every tab except the last.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding,
                        tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    /**
     * Combines the old tab's container-relative center with the screen-space distance between the
     * two centers. For example, old tab left 0 and width 200 gives 100; a distance of 400 at
     * progress 0.5 gives 300; with indicatorWidth 90 the indicator spans 255 to 345.
     */
    private void updateAnimatedIndicator() {
        float currentLineMiddleX = currentTabView.getLeft()
                + currentTabView.getMeasuredWidth() / 2
                + (nextCenterX - currentCenterX) * indicatorProgress;
        indicatorRect.left = currentLineMiddleX - indicatorWidth / 2;
        indicatorRect.right = indicatorWidth / 2 + currentLineMiddleX;
        // The indicator's bottom sits 3dp above the strip's bottom, and it is indicatorLineHeight
        // thick.
        indicatorRect.bottom = getHeight() - DensityUtils.dpToPx(3.0f);
        indicatorRect.top = indicatorRect.bottom - indicatorLineHeight;
        // The gradient is used only mid-travel. At progress 0 or 1 the shader is cleared and the
        // paint takes the flat color of currentPosition. With a single tab the paint keeps its
        // current shader.
        if (indicatorProgress > 0 && indicatorProgress < 1.0
                && tabsContainer.getChildCount() > 0) {
            View firstChildView = tabsContainer.getChildAt(0);
            View lastChildView = tabsContainer.getChildAt(tabsContainer.getChildCount() - 1);
            if (firstChildView != lastChildView) {
                indicatorGradient = new LinearGradient(
                        firstChildView.getLeft() + firstChildView.getPaddingLeft(),
                        0, lastChildView.getRight() - lastChildView.getPaddingRight(), 0,
                        indicatorColors,
                        null, Shader.TileMode.CLAMP);
                indicatorPaint.setShader(indicatorGradient);
            }

        } else {
            indicatorPaint.setShader(null);
            indicatorPaint.setColor(indicatorColors[currentPosition]);
        }
    }

    /**
     * Stretches the indicator between the selected tab's slot and the next tab's slot as the pager
     * scrolls. The last tab uses itself as the next tab, so it never stretches.
     */
    private void updateStaticIndicator() {

        View selectedView = tabsContainer.getChildAt(currentPosition);
        View pendingView = null;
        if (currentPosition == tabsContainer.getChildCount() - 1) {
            pendingView = tabsContainer.getChildAt(currentPosition);
        } else {
            pendingView = tabsContainer.getChildAt(currentPosition + 1);
        }
        // Text tabs have 8dp removed from their measured width before centering, which moves the
        // slot 4dp to the left.
        int selected_width = selectedView.getMeasuredWidth() - (usingTextTabs ? DensityUtils.dpToPx(8.0f) : 0);
        int pendding_width = pendingView.getMeasuredWidth() - (usingTextTabs ? DensityUtils.dpToPx(8.0f) : 0);

        // Each pair holds a slot's start X, which is container left + tab left + (width -
        // indicatorWidth) / 2, and its width, which is indicatorWidth.
        Pair<Integer, Integer> mIndicatorRangerPair = new Pair<Integer, Integer>(
                tabsContainer.getLeft() + selectedView.getLeft() + (selected_width - indicatorWidth) / 2, indicatorWidth);
        Pair<Integer, Integer> mNextTabIndicatorRange = new Pair<Integer, Integer>(
                tabsContainer.getLeft() + pendingView.getLeft() + (pendding_width - indicatorWidth) / 2, indicatorWidth);
        float indicatorLineStartX = mIndicatorRangerPair.first;
        float indicatorLineEndX = mNextTabIndicatorRange.first + mNextTabIndicatorRange.second;
        float indicatorLineShowStartX;
        float indicatorLineShowEndX;
        // In the first half the right end grows toward the next slot's end. For example, slot
        // start 85, width 90 and next slot end 475 at offset 0.25 give ratio 0.5 and an indicator
        // from 85 to 325.
        if ((0.0f <= positionOffset) && (positionOffset < 0.5)) {
            float calculateOffsetRatio = 2 * positionOffset;
            if (animating) {
                calculateOffsetRatio = 0;
            }
            indicatorLineShowStartX = indicatorLineStartX;
            indicatorLineShowEndX = indicatorLineStartX
                    + mIndicatorRangerPair.second
                    + ((indicatorLineEndX - indicatorLineShowStartX - mIndicatorRangerPair.second) * calculateOffsetRatio);
        } else {
            // In the second half the left end moves toward the next slot while the right end stays
            // at that slot's end. Offset 0.75 with the same numbers gives an indicator from 235 to
            // 475.
            float calculateOffsetRatio = 2 * (positionOffset - 0.5f);
            if (calculateOffsetRatio > 1) {
                calculateOffsetRatio = 1;
            }
            // While animating is set, the ratio is pinned to an end so the indicator does not
            // stretch.
            if (animating) {
                calculateOffsetRatio = 1;
            }
            indicatorLineShowStartX = indicatorLineStartX
                    + ((indicatorLineEndX - indicatorLineStartX - mNextTabIndicatorRange.second) * calculateOffsetRatio);
            indicatorLineShowEndX = indicatorLineEndX;
        }
        indicatorRect.left = indicatorLineShowStartX;
        indicatorRect.right = indicatorLineShowEndX;
        indicatorRect.bottom = getHeight() - DensityUtils.dpToPx(3.0f);
        indicatorRect.top = indicatorRect.bottom - indicatorLineHeight;
        // The gradient needs at least two tabs. With one tab the paint keeps its current shader
        // and color.
        if (tabsContainer.getChildCount() > 1) {
            View firstChildView = tabsContainer.getChildAt(0);
            View lastChildView = tabsContainer.getChildAt(tabsContainer.getChildCount() - 1);
            indicatorGradient = new LinearGradient(
                    firstChildView.getLeft() + firstChildView.getPaddingLeft(),
                    0, lastChildView.getRight() - lastChildView.getPaddingRight(), 0,
                    indicatorColors,
                    null, Shader.TileMode.CLAMP);
            indicatorPaint.setShader(indicatorGradient);
        }
    }

    /**
     * Children are in page order, one per page, as built by populateTabs.
     */
    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    /**
     * The indicator, underline and divider colors and heights below are read only by the line,
     * underline and divider path of onDraw, so they have no visible effect in the new style.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Only requests a layout. Existing tabs keep the layout params addTab gave them until
     * populateTabs rebuilds them.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * Takes effect at the next updateTabStyles call.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * The size is in pixels and is applied to every title view at once.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * updateTabStyles applies this color and then sets the active or inactive color over it.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    /**
     * Takes effect at the next updateTabStyles call.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }

    /**
     * Each tab's right margin is twice this value. Setting the same value again skips the restyle.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        if (this.tabPaddingLeftRight != paddingPx) {
            this.tabPaddingLeftRight = paddingPx;
            updateTabStyles();
        }
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public int getIndicatorPadding() {
        return indicatorPadding;
    }

    /**
     * Trims each end of the flat indicator line in the legacy path.
     */
    public void setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        updateTabStyles();
    }

    /**
     * Sets the legacy colors and turns active coloring on. Titles change at the next
     * updateTabStyles call or page selection.
     */
    public void setActiveColor(int activeColor, int inactiveColor) {
        useActiveColors = true;
        legacyActiveColor = activeColor;
        legacyInactiveColor = inactiveColor;
    }

    /**
     * Sets the new-style colors and turns active coloring on. Titles change at the next
     * updateTabStyles call or page selection.
     */
    public void setNewStyleActiveColor(int activeColor, int inactiveColor) {
        useActiveColors = true;
        activeTextColor = activeColor;
        inactiveTextColor = inactiveColor;
    }

    /**
     * Writes to whichever color pair the current style reads.
     */
    public void setTabTextActiveColor(int activeColor, int inactiveColor) {
        useActiveColors = true;
        if (useNewStyle) {
            activeTextColor = activeColor;
            inactiveTextColor = inactiveColor;
        } else {
            legacyActiveColor = activeColor;
            legacyInactiveColor = inactiveColor;
        }
    }

    public void enableActiveTextColors() {
        useActiveColors = true;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // state must be a SavedState from onSaveInstanceState below, or the cast throws.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centers the tab at currentPosition whenever the strip's size changes.
        scrollToTab(currentPosition);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Its own currentPosition and previousPosition track only selected pages, for recoloring. The
     * strip's currentPosition is written through PageSlidingTabStrip.this in onPageScrolled.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public int previousPosition = 0;
        public int currentPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            PageSlidingTabStrip.this.currentPosition = position;
            PageSlidingTabStrip.this.positionOffset = positionOffset;

            View selectedTab = tabsContainer.getChildAt(position);
            // When no tab exists at position, the method returns before redrawing or forwarding,
            // so the outside listener misses that event.
            if (selectedTab == null) {
                return;
            }
            invalidate();

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // An idle pager ends the click animation, so onDraw returns to the offset-driven
                // indicator.
                animating = false;
            }

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            previousPosition = currentPosition;
            currentPosition = position;

            // Recoloring needs both indices to have children in tabsContainer.
            if ((useActiveColors || useNewStyle)
                    && currentPosition < tabsContainer.getChildCount()
                    && previousPosition < tabsContainer.getChildCount()) {

                View v;
                if (tabTextViews != null && previousPosition < tabTextViews.length) {
                    v = tabTextViews[previousPosition];
                } else {
                    v = null;
                }
                // The new title is colored only when the previous tab was a title view.
                if (v instanceof TextView) {
                    TextView tab = (TextView) v;
                    tab.setTextColor(useNewStyle ? inactiveTextColor : legacyInactiveColor);
                    tab.getPaint().setFakeBoldText(false);
                    tab.invalidate();


                    if (tabTextViews != null && currentPosition < tabTextViews.length) {
                        tab = tabTextViews[currentPosition];
                    } else {
                        tab = null;
                    }
                    if (tab != null) {
                        tab.setTextColor(useNewStyle ? activeTextColor : legacyActiveColor);
                        tab.getPaint().setFakeBoldText(useNewStyle);
                        tab.invalidate();
                    }
                }
            }

            // Centers the newly selected tab whether or not titles were recolored.
            scrollToTab(position);

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Adds the strip's currentPosition to the saved view state.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads position after the superclass state, in the same order writeToParcel writes
            // it.
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }


    /**
     * 设置平均padding 给定的tab个数 自动把tab间隔改为平均
     */
    public void setAveragePadding(int screenPadding, int... tabCounts) {
        // Averages only when the current tabCount is one of the given counts. For example, with 3
        // tabs, passing 3 and 4 matches, while passing 5 does nothing. Call it after populateTabs
        // so tabCount is set.
        boolean canAverage = false;
        for (int i = 0; i < tabCounts.length; i++) {
            int value = tabCounts[i];
            if (value == this.tabCount) {
                canAverage = true;
            }
        }
        if (canAverage) {
            this.screenPadding = screenPadding;
            // The computation runs once, on the next global layout, and the listener then removes
            // itself.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    computeTabPaddingFromAverage();
                }
            });
        }
    }

    /**
     * Splits the free screen width into tabCount + 1 gaps, then uses half a gap on each side of a
     * tab, with a minimum of 10dp. For example, screen 1080, text width 480, screenPadding 30 and
     * 3 tabs give (1080 - 480 - 60) / 4 = 135, so 67 per side. Only the text of text tabs adds
     * to tabsWidth.
     */
    private void computeTabPaddingFromAverage() {
        // Uses the full width of the default display in pixels, not the strip's own width.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Activity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int padding;
        int padingLeftAndRight;
        int tabsWidth = 0;
        final float minTabPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        // Prefers the stored title view. For icon tabs the fallback child is not a TextView and
        // adds no width.
        for (int i = 0; i < tabCount; i++) {
            View view = (tabTextViews != null && i < tabTextViews.length && tabTextViews[i] != null)
                    ? tabTextViews[i] : tabsContainer.getChildAt(i);
            if (view instanceof TextView) {
                TextView tab = (TextView) view;
                TextPaint fontPaint = tab.getPaint();
                if (!TextUtils.isEmpty(tab.getText())) {
                    float textWidth = fontPaint.measureText(tab.getText().toString());
                    // Each addition to the int total truncates the float text width.
                    tabsWidth += textWidth;
                }
            }
        }

        // Integer division. When titles are wider than the screen the result is negative. For
        // example, screen 720 and text 800 lead to the 10dp minimum below.
        padding = (screenWidth - tabsWidth - (screenPadding * 2)) / (tabCount + 1);
        padingLeftAndRight = padding / 2;
        if (padingLeftAndRight < minTabPadding) {
            padingLeftAndRight = (int) minTabPadding;
        }
        // setTabPaddingLeftRight restyles the tabs only when the value actually changes.
        setTabPaddingLeftRight(padingLeftAndRight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded only after the superclass has handled the scroll.
        if (null != scrollChangedListener) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        scrollChangedListener = onScrollChangedListener;
    }

    /**
     * Stores both values without restyling or redrawing. They take effect at the next
     * updateTabStyles call or draw.
     */
    public void setTabAndIndicatorPadding(int tabPadding, int indicatorPaddng) {
        tabPaddingLeftRight = tabPadding;
        indicatorPadding = indicatorPaddng;
    }

    private void setupTabTextStyle(TextView textView) {
        // The size is applied in pixels, because textSize already holds a pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(typeface, typefaceStyle);
        textView.setTextColor(textColor);
    }

    /**
     * The first tab gets a left margin of twice the tablayout padding dimension and a right margin
     * of twice tabPaddingLeftRight. Middle tabs get only that right margin. The last tab gets a
     * right margin of twice the dimension. With a single tab, position 0 is also the last
     * position, so only the last-tab case applies.
     */
    protected TabMargins createTabMargins(int position, int tabCount) {
        TabMargins margin = new TabMargins();
        if (position == tabCount - 1) {
            margin.rightMargin = getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_padding) * 2;
        } else if (position == 0) {
            margin.leftMargin = getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_padding) * 2;
            margin.rightMargin = tabPaddingLeftRight * 2;
        } else {
            margin.rightMargin = tabPaddingLeftRight * 2;
        }

        return margin;
    }

    /**
     * Carries the left and right margins from createTabMargins to updateTabLayoutParams. Both
     * default to 0.
     */
    protected class TabMargins {
        public int leftMargin = 0;
        public int rightMargin = 0;

        public TabMargins() {
        }
    }

    /**
     * The new-style indicator's thickness in pixels. No redraw is requested.
     */
    public void setIndicatorLineHeight(int indicatorLineHeight) {
        this.indicatorLineHeight = indicatorLineHeight;
    }

    /**
     * The new-style indicator's width at rest in pixels. It is used at the next draw.
     */
    public void setIndicatorLineWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }
}
