/*
 * Shows a horizontally scrollable row of tabs that follows a ViewPager: the tabs are child views
 * that callers add to the inner LinearLayout, and an indicator is painted under the selected tab.
 * setViewPager registers an inner page listener. Its scroll callbacks store the current page and
 * the scroll fraction, then redraw; its selection callbacks restyle the tabs, centre the selected
 * tab and forward each event to an optional outer listener. onDraw works in one of two modes. With
 * custom drawing on (the default), it paints a rounded gradient bar that stretches from one tab to
 * the next. Otherwise it paints a plain bar, an underline and dividers. Style setters either
 * redraw or restyle every tab, and the current position is kept across saved instance state.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab;

import android.animation.ObjectAnimator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.cardlist.R;

import java.util.Locale;

public class SlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {

    }

    /**
     * Fired by this strip's own touch listener: onTouchDown for ACTION_DOWN and for every
     * ACTION_MOVE, onTouchUp for ACTION_UP and ACTION_CANCEL.
     */
    public interface OnTabTouchListener {

        public void onTouchDown();

        public void onTouchUp();

    }

    /**
     * Left and right margins for one tab, built by createTabMargins. Both start at zero, so a side
     * that a position does not set stays zero.
     */
    private class TabMargins{
        private int leftMargin = 0;
        private int rightMargin = 0;

        public TabMargins(){}
    }

    /**
     * Order matters: index 0 is read as the text size and index 1 as the text color from the same
     * TypedArray.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    /**
     * Receives the current and old scroll offsets forwarded from onScrollChanged.
     */
    public interface OnScrollChangedListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * Loaded by initIndicatorStyle. With custom drawing on, this replaces inactiveTextColor for
     * unselected tabs, and contentTextColor replaces activeTextColor for the selected one.
     */
    private int grayTextColor;

    private int contentTextColor;

    /**
     * Created only by initIndicatorStyle, and the custom branch of onDraw dereferences it.
     */
    private Paint indicatorPaint;
    private int indicatorWidth;
    private LinearGradient indicatorGradient;
    /**
     * Gradient stops for the indicator. The solid-color case indexes this array by
     * currentPosition, so it needs an entry for each tab position that can be current.
     */
    private int[] indicatorColors;

    /**
     * A single instance, attached to whatever pager setViewPager receives.
     */
    private final TabPageListener pageListener = new TabPageListener();
    /**
     * Outer listener that gets each pager event after the strip has updated its own state.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    private ViewPager viewPager;

    private OnTabClickListener tabClickListener;

    private OnTabTouchListener tabTouchListener;

    private LinearLayout tabsContainer;

    private int inactiveTextColor;

    private int activeTextColor;

    /**
     * Mirrors tabsContainer's child count through the hierarchy listener set in the constructor.
     * Styling and legacy drawing loops run up to this value.
     */
    private int tabCount;

    /**
     * Index of the page at the left of the current scroll, as reported by onPageScrolled. It is
     * also the value saved and restored with instance state.
     */
    private int currentPosition = 0;

    /**
     * Fraction of the way from currentPosition to the next page, as reported by onPageScrolled.
     */
    private float positionOffset = 0;

    private Paint underlinePaint;

    private Paint dividerPaint;

    private int indicatorColor = 0xEEFFFFFF;

    private int underlineColor = 0x33FFFFFF;

    private int dividerColor = 0xAAFFFFFF;

    private boolean shouldExpand = false;

    private boolean textAllCaps = false;

    /**
     * These defaults are in dp. The constructor converts them to pixels, and XML attributes may
     * then replace them with pixel values.
     */
    private int scrollOffset = 52;

    private int indicatorHeight = 4;

    private int underlineHeight = 2;

    private int dividerPadding = 12;

    private int tabPaddingLeftRight = 28;

    private int strokeWidth = 1;

    private int textSize = 12;

    private int textColor = 0xFFFFFFFF;

    private Typeface typeface = null;

    private int typefaceStyle = Typeface.NORMAL;

    /**
     * Not converted from dp, so 12 is applied to the selected tab as 12 pixels.
     */
    private int activeTextSize = 12;

    private int indicatorPadding = 20;

    private int reservedFlag = 0;

    /**
     * Drawable resource that updateTabStyles applies to every tab.
     */
    private int tabBackground = R.drawable.page_background_tab;

    /**
     * When true, updateTabStyles gives the current item the active color, bold setting and size.
     * setActiveColor and enableActiveColors set it.
     */
    private boolean useActiveColors = false;

    /**
     * Fake-bold flag for the selected tab in updateTabStyles. setCustomDrawEnabled(true) forces it
     * to true.
     */
    private boolean activeTextBold;

    private Locale locale;

    /**
     * True at construction, so the constructor always creates indicatorPaint, and onDraw uses the
     * gradient-indicator mode unless this is turned off.
     */
    private boolean customDrawEnabled = true;
    /**
     * Recomputed on every custom-mode frame by updateAnimatedIndicator or updateStaticIndicator
     * before it is drawn.
     */
    private RectF indicatorRect = new RectF();
    private int indicatorThickness = 0;

    private int[] defaultIndicatorColors = new int[] {
            Color.parseColor("#FE9600"),
            Color.parseColor("#FE7E00"),
            Color.parseColor("#FF6800"),
            Color.parseColor("#FF5100"),
            Color.parseColor("#FF3900")
    };

    /**
     * Animation state. animStartTime of 0 means "not started". The first animated frame records
     * the start time and the tab centres, and later frames derive animProgress from the elapsed
     * time over animDuration milliseconds.
     */
    private boolean animateIndicator = false;
    private View currentTabView;
    private View nextTabView;
    private int currentCenterX;
    private int nextCenterX;
    private long animStartTime;
    private float animProgress;
    private final float animDuration = 200;
    private Rect currentTabRect = new Rect();
    private Rect nextTabRect = new Rect();
    private Rect containerRect = new Rect();

    /**
     * Horizontal margin that averageTabPadding subtracts twice from the screen width.
     */
    private int screenPadding = 0;

    private OnScrollChangedListener scrollListener;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Lets the tab container stretch to the viewport width when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is painted there.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tabsContainer.setLayoutParams(params);
        // Tabs are added and removed from outside through getTabsContainer, so the child count is
        // tracked here rather than when tabs are created.
        tabsContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                tabCount = tabsContainer.getChildCount();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                tabCount = tabsContainer.getChildCount();
            }
        });
        addView(tabsContainer);

        // Defaults are converted before the attributes are read, so any attribute value, already
        // in pixels, replaces the converted default instead of being scaled again.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorPadding, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, dm);

        // get system attrs (android:textSize and android:textColor)
        TypedArray typedArray = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        // Each read falls back to the converted default when the attribute is absent.
        textSize = typedArray.getDimensionPixelSize(0, textSize);
        textColor = typedArray.getColor(1, textColor);
        typedArray.recycle();

        // get custom attrs
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageSlidingTabStrip);
        indicatorColor = typedArray.getColor(R.styleable.PageSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = typedArray.getColor(R.styleable.PageSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = typedArray.getColor(R.styleable.PageSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.PageSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = typedArray.getDimensionPixelSize(R.styleable.PageSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = typedArray.getDimensionPixelSize(R.styleable.PageSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPaddingLeftRight = typedArray.getDimensionPixelSize(R.styleable.PageSlidingTabStrip_pstsTabPaddingLeftRight, tabPaddingLeftRight);
        tabBackground = typedArray.getResourceId(R.styleable.PageSlidingTabStrip_pstsTabBackground, tabBackground);
        shouldExpand = typedArray.getBoolean(R.styleable.PageSlidingTabStrip_pstsShouldExpand, shouldExpand);
        scrollOffset = typedArray.getDimensionPixelSize(R.styleable.PageSlidingTabStrip_pstsScrollOffset, scrollOffset);
        textAllCaps = typedArray.getBoolean(R.styleable.PageSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        typedArray.recycle();

        // Paint setting.
        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // Line width for the dividers drawn between tabs in legacy mode.
        dividerPaint.setStrokeWidth(strokeWidth);

        // default fallback locale
        if (locale == null) {
            // locale has no initializer, so this fallback always runs. The locale is used only to
            // upper-case tab text on pre-ICS devices.
            locale = getResources().getConfiguration().locale;
        }

        if(customDrawEnabled) {
            // Always true at this point, so indicatorPaint exists before the first onDraw.
            initIndicatorStyle();
        }
        setupTouchListener();

    }

    /**
     * Returning false leaves the event to the scroll view, so scrolling and tab clicks still work;
     * the listener only observes.
     */
    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if(tabTouchListener != null) {
                            tabTouchListener.onTouchDown();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if(tabTouchListener != null) {
                            tabTouchListener.onTouchUp();
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Enabling forces bold active text, recreates the paint and reloads the gray and content
     * colors, while keeping any colors already set. Disabling only clears the flag, which switches
     * onDraw and tab coloring to legacy mode.
     */
    public void setCustomDrawEnabled(boolean enable) {
        customDrawEnabled = enable;
        if(customDrawEnabled) {
            activeTextBold = true;
            initIndicatorStyle();
        }
    }

    public void setIndicatorColors(int[] colors) {
        // Null or empty arrays are ignored, so the current stops stay in place.
        if(colors != null && colors.length != 0) {
            indicatorColors = colors;
            invalidate();
        }
    }

    private void initIndicatorStyle() {
        // The indicator is 24 dp wide and 3 dp thick, both converted to pixels.
        indicatorWidth = DensityUtils.dpToPx(24.0F);
        indicatorThickness = DensityUtils.dpToPx(3.0F);
        grayTextColor = getResources().getColor(R.color.common_gray_93);
        contentTextColor = getResources().getColor(R.color.main_content_text_color);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        if (indicatorColors == null) {
            indicatorColors = defaultIndicatorColors;
        }
    }

    /**
     * Passing null drops the pager reference, so getCurrentItem falls back to currentPosition.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * Sets the listener that receives forwarded events; the internal pageListener stays attached.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }
    public void setOnTabTouchListener(OnTabTouchListener listener) {
        this.tabTouchListener = listener;
    }

    private void applyTabMargins(int position, View tab, LinearLayout.LayoutParams layoutParams){
        // Positions outside the tab range leave the layout params unchanged.
        if(position < 0 || position >= tabCount) {
            return;
        }

        TabMargins leftRightMargin = createTabMargins(position);
        layoutParams.leftMargin = leftRightMargin.leftMargin;
        layoutParams.rightMargin = leftRightMargin.rightMargin;
        // Writing the params back triggers a new layout with the new margins.
        tab.setLayoutParams(layoutParams);
    }

    /**
     * Applies background, text style, margins and active/inactive colors to every tab.
     */
    public void updateTabStyles() {
        // Every child gets the background, but only TextView tabs get text styling and margins.
        // The margin cast relies on the LinearLayout params that children of tabsContainer carry.
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundResource(tabBackground);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                setupTabTextStyle(tab);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tab.getLayoutParams();
                applyTabMargins(i, tab, layoutParams);

                // Selection comes from getCurrentItem, which is the pager's item when a pager is
                // set. Only the selected tab gets activeTextSize; the other tabs keep textSize
                // from setupTabTextStyle.
                if (useActiveColors && getCurrentItem() == i) {
                    tab.setTextColor(customDrawEnabled?contentTextColor:activeTextColor);
                    tab.getPaint().setFakeBoldText(activeTextBold);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, activeTextSize);
                } else {
                    tab.setTextColor(customDrawEnabled?grayTextColor:inactiveTextColor);
                    tab.getPaint().setFakeBoldText(false);
                }

                if (textAllCaps) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        // Pre-ICS devices cannot set all-caps, so the text itself is replaced and
                        // stays upper-case afterwards.
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
    }

    /**
     * Centres the tab by scrolling to its centre minus half the strip width. Example: tab left
     * 400, width 120, strip width 360 gives 400 + 60 - 180 = 280. The scroll view clamps targets
     * past either end, and the animation runs for 300 ms.
     */
    public void scrollToTab(int position) {
        if(tabCount != 0 && tabsContainer != null && position < tabsContainer.getChildCount()) {
            View checkView = tabsContainer.getChildAt(position);
            int viewWidth = checkView.getMeasuredWidth();
            int viewLeft = checkView.getLeft();
            final int scrollX = viewLeft+viewWidth/2-getWidth()/2;

            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", new int[]{scrollX});
            animator.setDuration(300);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Custom mode always returns after its own painting and never reaches the legacy bar,
        // underline or dividers.
        if(customDrawEnabled) {
            if(tabsContainer.getChildCount() != 0) {
                // White is the base fill; a shader set by the update methods takes over the fill
                // whenever one is installed.
                indicatorPaint.setColor(Color.WHITE);

                // Animated path, taken only while animateIndicator is set and both tab views are
                // known.
                if (animateIndicator && currentTabView != null && nextTabView != null) {
                    long currentTime = System.currentTimeMillis();

                    if (animStartTime == 0) {
                        animStartTime = currentTime;
                        animProgress = 0.0f;

                        // Global rectangles give screen coordinates, so the travel distance
                        // nextCenterX - currentCenterX is measured on screen.
                        currentTabView.getGlobalVisibleRect(currentTabRect);
                        nextTabView.getGlobalVisibleRect(nextTabRect);

                        // the tab may be outside the visible rect.
                        currentCenterX = currentTabRect.centerX();
                        // A tab scrolled out of view yields a clipped rect whose centre can be off
                        // screen, so the strip's own global left is added. The cast requires the
                        // view's context to be an Activity.
                        if(currentCenterX < 0 || currentCenterX > DensityUtils.getScreenWidth((Activity) getContext())) {
                            getGlobalVisibleRect(containerRect);
                            currentCenterX += containerRect.left;
                        }

                        nextCenterX = nextTabRect.centerX();

                    } else {
                        long animExecuteTime = (currentTime - animStartTime);
                        if (animExecuteTime < animDuration) {
                            // Example: 50 ms elapsed out of 200 gives a progress of 0.25; from 200
                            // ms onward it stays at 1.
                            animProgress = (float) animExecuteTime / (float) animDuration;
                        } else {
                            animProgress = 1.0f;
                        }
                    }

                    // Requests the next frame, so frames keep coming for as long as this branch is
                    // taken, even after the progress reaches 1.
                    invalidate();
                    updateAnimatedIndicator();
                } else {
                    updateStaticIndicator();
                }

                // Corner radius of 1.5 dp for the rounded bar.
                float indicatorRouned = DensityUtils.dpToPx(1.5f);
                canvas.drawRoundRect(indicatorRect, indicatorRouned, indicatorRouned, indicatorPaint);

            }
            return;
        }

        // Legacy mode draws nothing in the layout editor or when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line

        underlinePaint.setColor(indicatorColor);

        // default: line below current tab
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if(currentTab == null) {
            return;
        }
        float lineLeft =  currentTab.getLeft();
        float lineRight =  currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            // Linear blend between the two tabs. Example: offset 0.25, current left 0, next left
            // 200 gives lineLeft = 0.25 * 200 + 0.75 * 0 = 50.
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }

        // indicatorPadding insets both ends of the bar, which runs from height - indicatorHeight
        // down to the bottom edge.
        canvas.drawRect(lineLeft + indicatorPadding, height - indicatorHeight, lineRight - indicatorPadding,
                height, underlinePaint);

        // draw underline
        if (underlineHeight != 0 && underlineColor !=0) {
            underlinePaint.setColor(underlineColor);
            // The underline spans the container's full content width, which can exceed the visible
            // width when tabs overflow.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        }

        // draw divider
        dividerPaint.setColor(dividerColor);

        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount-1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private void updateAnimatedIndicator() {

        // Starts from the current tab's local centre and adds the share of the on-screen distance
        // done so far. Example: left 100, width 80, centres 140 and 340, progress 0.5 gives 140 +
        // 200 * 0.5 = 240. Both halvings use integer division.
        float currentLineMiddleX = currentTabView.getLeft() + currentTabView.getMeasuredWidth() / 2 +(nextCenterX - currentCenterX) * animProgress;
        indicatorRect.left = currentLineMiddleX - indicatorWidth / 2;
        indicatorRect.right = indicatorWidth / 2 + currentLineMiddleX;
        // The bar's bottom sits 3 dp above the strip's bottom, and its top sits indicatorThickness
        // higher.
        indicatorRect.bottom = getHeight()-DensityUtils.dpToPx(3.0F);
        indicatorRect.top = indicatorRect.bottom - indicatorThickness;

        // use the gradient while the animation runs
        if(animProgress > 0 && animProgress<1 && tabsContainer.getChildCount()>0) {
            View firstChildView = tabsContainer.getChildAt(0);
            View lastChildView = tabsContainer.getChildAt(tabsContainer.getChildCount()-1);
            if(firstChildView != lastChildView) {
                // The gradient spans from the first tab's content start to the last tab's content
                // end, so the bar's color depends on where it sits in the row. CLAMP holds the end
                // colors beyond that span.
                indicatorGradient = new LinearGradient(firstChildView.getLeft()+firstChildView.getPaddingLeft(), 0, lastChildView.getRight() - lastChildView.getPaddingRight(), 0,
                        indicatorColors, null, Shader.TileMode.CLAMP);
                indicatorPaint.setShader(indicatorGradient);
            }
        } else {
            indicatorPaint.setShader(null);
            // At progress 0 or 1 the bar is a solid stop chosen by currentPosition. With a single
            // tab and progress strictly between 0 and 1, neither branch changes the paint.
            indicatorPaint.setColor(indicatorColors[currentPosition]);
        }

    }

    /**
     * Stretches the bar between the current tab's indicator slot and the next tab's slot. In the
     * first half of a swipe the left end stays put and the right end grows toward the next slot's
     * end; in the second half the right end is pinned and the left end catches up.
     */
    private void updateStaticIndicator() {
        View selectedView = tabsContainer.getChildAt(currentPosition);
        View pendingView = null;

        // For the last tab the pending view is the tab itself, so the stretch distance works out
        // to 0 and the bar keeps its normal width.
        if (currentPosition == tabsContainer.getChildCount() - 1) {
            pendingView = tabsContainer.getChildAt(currentPosition);
        } else {
            pendingView = tabsContainer.getChildAt(currentPosition + 1);
        }

        // Each pair holds the slot's start x, centred in its tab and shifted by the container's
        // left, and the slot width.
        Pair<Integer, Integer> mIndicatorRangerPair = new Pair<>(
                tabsContainer.getLeft() + selectedView.getLeft() + (selectedView.getMeasuredWidth() - indicatorWidth) / 2, indicatorWidth);
        Pair<Integer, Integer> mNextTabIndicatorRange = new Pair<Integer, Integer>(
                tabsContainer.getLeft() + pendingView.getLeft() + (pendingView.getMeasuredWidth() - indicatorWidth) / 2, indicatorWidth);


        float indicatorLineShowStartX = 0;
        float indicatorLineShowEndX = 0;

        float indicatorLineStartX = mIndicatorRangerPair.first;
        float indicatorLineEndX = mNextTabIndicatorRange.first + mNextTabIndicatorRange.second;


        float offsetRatio = 0;

        if (0f <= positionOffset && positionOffset < 0.5) {// flow right
            indicatorLineShowStartX = indicatorLineStartX;

            // Example: slot starts 100 and 300, width 24, so the next slot ends at 324. At offset
            // 0.25 the ratio is 0.5, the stretch is 324 - 100 - 24 = 200, and the bar spans 100 to
            // 224.
            float calculateOffsetRatio = positionOffset * 2;
            if(animateIndicator) {
                // While animating, the first half keeps the bar at the current slot width.
                calculateOffsetRatio = 0f;
            }

            offsetRatio = (indicatorLineEndX - indicatorLineShowStartX - mIndicatorRangerPair.second);
            indicatorLineShowEndX = indicatorLineStartX + mIndicatorRangerPair.second + offsetRatio * calculateOffsetRatio;

        } else {// flow left
            indicatorLineShowEndX = indicatorLineEndX;

            // Continuing that example, at offset 0.75 the ratio is 0.5, the left end is 100 + 200
            // * 0.5 = 200, and the bar spans 200 to 324.
            float  calculateOffsetRatio = (positionOffset - 0.5f) * 2;
            if(calculateOffsetRatio > 1f) {
                calculateOffsetRatio = 1f;
            }

            if(animateIndicator) {
                // While animating, the second half keeps the bar covering exactly the next slot.
                calculateOffsetRatio = 1f;
            }

            offsetRatio = (indicatorLineEndX - indicatorLineStartX - mNextTabIndicatorRange.second);

            indicatorLineShowStartX = indicatorLineStartX + offsetRatio * calculateOffsetRatio;
        }

        indicatorRect.left = indicatorLineShowStartX;
        indicatorRect.right = indicatorLineShowEndX;
        indicatorRect.bottom = getHeight()-DensityUtils.dpToPx(3.0F);
        indicatorRect.top = indicatorRect.bottom - indicatorThickness;

        // With one tab no shader is set here, so the bar uses the white from onDraw or a shader
        // kept from an earlier frame.
        if(tabsContainer.getChildCount() > 1) {
            View firstChildView = tabsContainer.getChildAt(0);
            View lastChildView = tabsContainer.getChildAt(tabsContainer.getChildCount()-1);
            indicatorGradient = new LinearGradient(firstChildView.getLeft()+firstChildView.getPaddingLeft(), 0, lastChildView.getRight() - lastChildView.getPaddingRight(), 0,
                    indicatorColors, null, Shader.TileMode.CLAMP);
            indicatorPaint.setShader(indicatorGradient);
        }
    }

    public int getCurrentItem() {
        // Without a pager, this falls back to the last position reported by scrolling or restored
        // from saved state.
        return viewPager!=null ? viewPager.getCurrentItem() : currentPosition;
    }

    public LinearLayout getTabsContainer(){
        return tabsContainer;
    }

    /**
     * indicatorColor, indicatorHeight, underline and divider settings, and indicatorPadding are
     * read only by the legacy drawing path in onDraw.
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

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * Takes effect only at the next updateTabStyles call.
     */
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /**
     * The value is in pixels, and every TextView tab is restyled at once.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setActiveTextSize(int textSizePx) {
        this.activeTextSize = textSizePx;
        updateTabStyles();
    }

    public int getActiveTextSize() {
        return activeTextSize;
    }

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
     * The new background is applied only when updateTabStyles next runs.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return tabBackground;
    }

    public void setTabPaddingLeftRight(int paddingPx){
        // An unchanged value skips the restyle. The value becomes twice the right margin between
        // tabs in createTabMargins.
        if(paddingPx != this.tabPaddingLeftRight){
            this.tabPaddingLeftRight = paddingPx;
            updateTabStyles();
        }
    }

    public int getTabPaddingLeftRight(){
        return tabPaddingLeftRight;
    }

    public int getIndicatorPadding() {
        return indicatorPadding;
    }

    public void setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        updateTabStyles();
    }

    /**
     * Turns highlighting on without restyling. These two colors apply only when custom drawing is
     * off.
     */
    public void setActiveColor(int active, int inactive){
        this.useActiveColors = true;
        this.activeTextColor = active;
        this.inactiveTextColor = inactive;
    }

    public void enableActiveColors(){
        this.useActiveColors = true;
    }

    /**
     * Read by updateTabStyles; updateTabSelection bolds the selected tab regardless of this flag.
     */
    public void setActiveTextBoldStyle(boolean boldStyle) {
        this.activeTextBold = boldStyle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState in this class.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored position is used by the next draw and by scrollToTab on the next size
        // change.
        currentPosition = savedState.savedPosition;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recentres the current tab once the width is known; the centring formula depends on
        // getWidth.
        scrollToTab(currentPosition);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPosition = currentPosition;
        return savedState;
    }

    /**
     * previousPage and currentPage both start at 0, so the first selection un-highlights tab 0 in
     * updateTabSelection.
     */
    private class TabPageListener implements ViewPager.OnPageChangeListener {
        public int previousPage = 0;
        public int currentPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // State is stored for every callback, but the redraw and forwarding happen only when a
            // tab exists at the reported position.
            currentPosition = position;
            SlidingTabStrip.this.positionOffset = positionOffset;

            View child = tabsContainer.getChildAt(position);
            if(child != null) {
                invalidate();

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: scroll state idle
            if (state == 0) {
                animateIndicator = false;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            previousPage = currentPage;
            currentPage = position;
            // A full restyle runs first; updateTabSelection then swaps the colors of the two
            // affected tabs, centres the new one and forwards the event.
            updateTabStyles();
            updateTabSelection(currentPage, previousPage);
        }
    }

    /**
     * Applies only when the current tab count equals one of the given counts, so the tabs must be
     * added before this call. The work waits for the next global layout, and the listener removes
     * itself so it runs once.
     */
    public void setAveragePadding(int screenPadding, int ...strictTabCount){
        boolean canAverage = false;
        for(int i=0; i< strictTabCount.length; i++){
            int j = strictTabCount[i];
            if(j == tabCount){
                canAverage = true;
            }
        }
        if(canAverage){
            this.screenPadding = screenPadding;

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // Before Jelly Bean only the older removal method exists.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else{
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    averageTabPadding();

                }
            });
        }
    }

    /**
     * Spreads the leftover screen width over the gaps between the texts. Gap = (screen width - sum
     * of text widths - 2 * screenPadding) / (tabCount + 1), and half of it becomes the tab
     * padding, with a floor of 10 dp.
     */
    private void averageTabPadding(){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int screenWidth = width;
        int tabsWidth = 0;

        for(int i=0; i< tabCount; i++){
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView){
                TextView tab = (TextView) v;
                TextPaint fontPaint = tab.getPaint();
                if(!TextUtils.isEmpty(tab.getText())){
                    float textWidth = fontPaint.measureText(tab.getText().toString());
                    tabsWidth = (int) (tabsWidth + textWidth);
                }
            }
        }
        // Example: screen 1080, texts 480, screenPadding 30, four tabs gives (1080 - 480 - 60) / 5
        // = 108. The padding is then 54, which makes a 108 px right margin between tabs.
        int padding = (screenWidth - tabsWidth - (screenPadding * 2)) / (tabCount + 1);
        int padingLeftAndRight = padding / 2;


        int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        if(padingLeftAndRight < dp10){
            padingLeftAndRight = dp10;
        }
        // setTabPaddingLeftRight restyles every tab only when the value changes.
        setTabPaddingLeftRight(padingLeftAndRight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The outer listener is called after the scroll view has handled the change.
        super.onScrollChanged(l, t, oldl, oldt);

        if(scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.scrollListener = onScrollChangedListener;
    }

    /**
     * Writes the parent state and then the position; the parcel constructor reads them back in the
     * same order.
     */
    static class SavedState extends BaseSavedState {
        int savedPosition;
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
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }
    }

    /**
     * Base text style. updateTabStyles then sets the color again in its selected or unselected
     * branch.
     */
    private void setupTabTextStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTypeface(typeface, typefaceStyle);
        textView.setTextColor(textColor);
    }

    private TabMargins createTabMargins(int position) {
        TabMargins margin = new TabMargins();
        // A lone tab matches this first branch, so it gets only the 13 dp right margin.
        if (position == tabCount - 1) {
            margin.rightMargin = DensityUtils.dpToPx(13.0F);
        }else if (position == 0) {
            margin.leftMargin = DensityUtils.dpToPx(13.0F);
            // The first tab gets a 13 dp left margin. It and each middle tab get twice the padding
            // on the right, for example 40 px for a padding of 20.
            margin.rightMargin = tabPaddingLeftRight * 2;
        } else {
            margin.rightMargin = tabPaddingLeftRight * 2;
        }
        return margin;
    }

    /**
     * Set indicator line height
     */
    public void setIndicatorLineHeight(int indicatorLineHeight) {
        // No redraw is requested, and setCustomDrawEnabled(true) resets this to 3 dp.
        this.indicatorThickness = indicatorLineHeight;
    }

    /**
     * Set indicator width.
     */
    public void setIndicatorLineWidth(int indicatorLineWidth) {
        // No redraw is requested, and setCustomDrawEnabled(true) resets this to 24 dp.
        indicatorWidth = indicatorLineWidth;
    }

    /**
     * Set text color between page scroll.
     */
    private void updateTabSelection(int curPage, int prevPage) {
        // Both indexes are checked against the child count. The current tab is cast to TextView
        // once the previous tab is known to be one, so the tabs must all be TextViews.
        if((useActiveColors || customDrawEnabled)
                && curPage < tabsContainer.getChildCount() && prevPage < tabsContainer.getChildCount()) {
            View view = tabsContainer.getChildAt(prevPage);
            if (view instanceof TextView) {
                TextView tab = (TextView) view;
                tab.setTextColor(customDrawEnabled ? grayTextColor : inactiveTextColor);
                tab.getPaint().setFakeBoldText(false);

                tab = (TextView) tabsContainer.getChildAt(curPage);
                tab.setTextColor(customDrawEnabled?contentTextColor:activeTextColor);
                // The selected tab is always bolded here, whatever activeTextBold says.
                tab.getPaint().setFakeBoldText(true);
            }
        }

        // Centring and forwarding happen even when the coloring is skipped.
        scrollToTab(curPage) ;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(curPage);
        }
    }

}
