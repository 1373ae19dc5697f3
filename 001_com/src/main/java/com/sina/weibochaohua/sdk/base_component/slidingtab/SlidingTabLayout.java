/*
 * Inflates a layout that holds a horizontally scrolling SlidingTabStrip, left and right fade
 * shades, a more-columns button, an edit bar and a channel area, and keeps references to those
 * views. Most public setters forward tab styling to the strip; text and padding changes then call
 * updateTabStyles so existing tabs are restyled, while indicator changes only invalidate. The
 * shade style type picks shade widths and drawables, and the strip scroll listener recomputes
 * scrollOffset to show or hide each shade. The editModeListener reacts when the channel editor
 * hides or toggles edit mode, rotating the more icon back and swapping the edit button label.
 */
package com.sina.weibochaohua.sdk.base_component.slidingtab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelList2;
import com.sina.weibochaohua.util.ResourceHelper;

public class SlidingTabLayout extends FrameLayout {

    /**
     * Values for moreColumnsDrawableType; onHide rotates the more icon to 0 degrees, starting from
     * 45 for ROTATED and from -180 for DEFAULT, and does not rotate it for any other value.
     */
    public static int MORE_COLUMNS_TYPE_DEFAULT = 0;
    public static int MORE_COLUMNS_TYPE_ROTATED = 1;
    /**
     * Values for shadeStyleType read by applyShadeType: DEFAULT sets 16dp and 24dp shade widths,
     * FIXED sets WRAP_CONTENT for both, and any other value, NONE included, leaves the shades
     * untouched.
     */
    public static int SHADE_TYPE_DEFAULT = 0;
    public static int SHADE_TYPE_FIXED = 1;
    public static int SHADE_TYPE_NONE = 3;
	/**
	 * Channel editor; setPanelStatelistener hands the panel listener to it when it is non-null,
	 * and setEditViewStyleType forwards the style type to it.
	 */
	private TabEditable channelEditView;

    private RelativeLayout columnLayout;

    private ImageView shadeRight;

    /**
     * The strip scroll listener does nothing unless this is non-null and tabChangeEnabled is true.
     */
    private ChannelList2 columnListener;

	private SlidingTabStrip slidingTabStrip;
	private ImageView moreColumnsButton;
	private ImageView shadeLeft;

	private View tabsContainer;

	/**
	 * Screen width in pixels, read once in initViews; the scroll listener subtracts this view's
	 * left edge from it to get scrollOffset.
	 */
	private int screenWidth = 0;

    private PanelStateListener panelStateListener;

    private int tabTextSize = 14;
    private int activeTextSize = 24;
    private String extParam;

    private boolean hasDefaultPadding = true;

    /**
     * Read by editModeListener.onHide to choose the rotation start angle.
     */
    public int moreColumnsDrawableType = MORE_COLUMNS_TYPE_DEFAULT;

    private int shadeStyleType = SHADE_TYPE_DEFAULT;


    private boolean tabChangeEnabled;

    private ResourceHelper themeManager;

    private String containerId;

    public int getOpenSchemeMode() {
        return openSchemeMode;
    }

    public void setOpenSchemeMode(int openSchemeMode) {
        this.openSchemeMode = openSchemeMode;
    }

    /**
     * Defaults to 0 until setOpenSchemeMode changes it.
     */
    public int openSchemeMode = 0;

    private View rootView ;

    private Context context;

    protected FrameLayout channelLayout;

    private View navigationLayout;

    private TextView selectTitle;



    private View editBar;


    private TextView editButton;


    public SlidingTabLayout(Context context) {
	super(context);
    this.context = context;
	initViews();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    this.context = context;
	initViews();
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    this.context = context;
	initViews();
    }
    
    /**
     * Shared by all three constructors, so every view reference is set before any setter can be
     * called.
     */
    private void initViews(){
        themeManager = ResourceHelper.create(getContext());
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns it, so
        // rootView is this view and the lookups below search its new children.
        rootView = mInflater.inflate(
                R.layout.sliding_tab_layout, SlidingTabLayout.this);

        slidingTabStrip = (SlidingTabStrip) rootView.findViewById(R.id.hroizontalscoll);

        this.navigationLayout = rootView.findViewById(R.id.mylayout);

        this.columnLayout = (RelativeLayout) rootView.findViewById(R.id.rl_column);

        this.editBar = rootView.findViewById(R.id.edit_bar);

        this.selectTitle = (TextView)rootView.findViewById(R.id.selectitle);

        this.editButton = (TextView)rootView.findViewById(R.id.editbutton);

        this.moreColumnsButton = (ImageView) rootView.findViewById(R.id.button_more_columns);


        shadeLeft = (ImageView) rootView.findViewById(R.id.shade_left);

        shadeRight = (ImageView) rootView.findViewById(R.id.shade_right);


        channelLayout = (FrameLayout) rootView.findViewById(R.id.channel_layout);

        // Taken from the strip after lookup; the scroll listener compares its width with
        // scrollOffset.
        tabsContainer = slidingTabStrip.getTabsContainer();
        // The cast requires an Activity context; building this view with any other Context throws
        // ClassCastException here.
        screenWidth = DensityUtils.getScreenWidth((Activity) context);

    }

    /**
     * Width from this view's left edge to the screen's right edge; for example, a 1080px screen
     * and a left edge of 40 give 1040.
     */
    private int scrollOffset;


    public void setMoreColumnsDrawableType(int moreColumnsType){
        moreColumnsDrawableType = moreColumnsType;
    }


    /**
     * Applies the new type at once rather than waiting for the next layout.
     */
    public void setLeftAndRightShadeType(int shadeType){
        shadeStyleType = shadeType;
        applyShadeType();
    }



    public void setEditViewStyleType(int styleType){
        channelEditView.setStyleType(styleType);
    }

    private void applyShadeConfig(int shadeLeftWidth, int shadeLeftDrawbale
            , int shadeRightWidth, int shadeRightDrawable){
        setShadeWidths(shadeLeftWidth, shadeRightWidth);
        setShadeDrawables(shadeLeftDrawbale, shadeRightDrawable);
    }

    /**
     * A zero width keeps the current width; WRAP_CONTENT is negative in Android, so the FIXED case
     * passes this check and sets it.
     */
    private void setShadeWidths(int shadeLeftWidth ,int shadeRightWidth){
        if(shadeLeftWidth != 0){
            RelativeLayout.LayoutParams paramsShadeLeft = (RelativeLayout.LayoutParams) shadeLeft.getLayoutParams();
            paramsShadeLeft.width = shadeLeftWidth;
            shadeLeft.setLayoutParams(paramsShadeLeft);
        }

        if(shadeRightWidth != 0){
            RelativeLayout.LayoutParams paramsShadeRight = (RelativeLayout.LayoutParams) shadeRight.getLayoutParams();
            paramsShadeRight.width = shadeRightWidth;
            shadeRight.setLayoutParams(paramsShadeRight);
        }
    }

    /**
     * Both drawables are resolved through themeManager, so each call replaces both images.
     */
    private void setShadeDrawables(int shadeLeftDrawbale , int shadeRightDrawable){
        shadeLeft.setImageDrawable(themeManager.getDrawable(shadeLeftDrawbale));
        shadeRight.setImageDrawable(themeManager.getDrawable(shadeRightDrawable));
    }

    /**
     * Only DEFAULT and FIXED change anything; NONE matches neither branch.
     */
    private void applyShadeType(){
        if (shadeStyleType == SHADE_TYPE_DEFAULT) {
            applyShadeConfig(DensityUtils.dp2px(16.0F) ,R.drawable.discover_icon_fadeout_left
                    , DensityUtils.dp2px(24.0F), R.drawable.discover_icon_fadeout_right);
        } else if(shadeStyleType == SHADE_TYPE_FIXED){
            applyShadeConfig(LayoutParams.WRAP_CONTENT ,R.drawable.discover_icon_fadeout_left
                    , LayoutParams.WRAP_CONTENT, R.drawable.hotweibo_slide_btransition_right);
        }
    }


    private OnTabChangeListener tabChangeListener ;





    /**
     * Only records the flag; nothing shown here reads it.
     */
    public void setDefaultPadding(boolean defaultPadding) {
		this.hasDefaultPadding = defaultPadding;
	}


	/**
	 * Stores the listener so it can be used later, and also passes it on right away if the editor
	 * already exists.
	 */
	public void setPanelStatelistener(PanelStateListener panelStatelistener) {
		this.panelStateListener = panelStatelistener;
		if (this.channelEditView != null) {
			this.channelEditView.setActionListener(panelStatelistener);
		}
	}

    /**
     * Skipped once the Activity is finishing; measure(0,0) uses an UNSPECIFIED spec, so the
     * measured width is the content's full desired width, not the width on screen.
     */
    public void updateShadeVisibility(){

        if (!((Activity)context).isFinishing() && tabsContainer != null) {
            measure(0,0);
            //左右宽度小于屏宽时，隐藏阴影
            if (scrollOffset >= getMeasuredWidth()) {
                shadeRight.setVisibility(View.GONE);
            }
            //处于最左侧
            if (getLeft() == 0) {
                // This chain sets the right shade in each branch, so it decides the result: shown
                // when the left edge is 0, hidden when the right edge equals measured width minus
                // scrollOffset, otherwise shown.
                shadeRight.setVisibility(View.VISIBLE);
            } else if (getRight() == getMeasuredWidth() - scrollOffset) {
                //处于最右侧
                shadeRight.setVisibility(View.GONE);
            } else {
                shadeRight.setVisibility(View.VISIBLE);
            }
        }
    }

	/**
	 * Animates the button's rotation property from startAngle to endAngle, speeding up towards the
	 * end.
	 */
	private void rotateMoreIcon(float startAngle, float endAngle, long duration){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(moreColumnsButton, "rotation", startAngle, endAngle)
                .setDuration(duration);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
    }

	public void setExtParam(String mExtParam) {
		this.extParam = mExtParam;
	}
	
	public void setContainerId(String containerId){
		this.containerId = containerId;
	}
    

    /**
     * Each text or padding setter calls updateTabStyles, because the new value only affects tabs
     * when they are restyled.
     */
    public void setTextSize(int textSizePx) {
    	slidingTabStrip.setTextSize(textSizePx);
    	slidingTabStrip.updateTabStyles();
    }


    public void setTextColor(int textColor) {
    	slidingTabStrip.setTextColor(textColor);
        slidingTabStrip.updateTabStyles();
    }


    public void setTextColorResource(int resId) {
    	slidingTabStrip.setTextColorResource(resId);
        slidingTabStrip.updateTabStyles();
    }


    public void setTypeface(Typeface typeface, int style) {
    	slidingTabStrip.setTypeface(typeface, style);
        slidingTabStrip.updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
    	slidingTabStrip.setTabPaddingLeftRight(paddingPx);
        slidingTabStrip.updateTabStyles();
    }

    public void setIndicatorPadding(int indicatorPadding){
        slidingTabStrip.setIndicatorPadding(indicatorPadding);
        slidingTabStrip.updateTabStyles();
    }
    
    

    /**
     * Indicator changes only invalidate, so the new value shows at the next draw.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
    	slidingTabStrip.setIndicatorHeight(indicatorLineHeightPx);
        invalidate();
    }


    public void setIndicatorColorResource(int resId) {
    	slidingTabStrip.setIndicatorColorResource(resId);
        invalidate();
    }


    /**
     * Active colors are enabled before they are set, so the strip uses the new pair.
     */
    public void setActiveColor(int active , int inActive){
        slidingTabStrip.enableActiveColors();
        slidingTabStrip.setActiveColor(active, inActive);
    }

    public void setOnTabTouchListener(SlidingTabStrip.OnTabTouchListener listener) {
    	slidingTabStrip.setOnTabTouchListener(listener);
    }


    public void setUnderlineHeight(int underlineHeightPx) {
    	slidingTabStrip.setUnderlineHeight(underlineHeightPx);
    }

    public void setStripIndicatorEnable(boolean enable){
    	slidingTabStrip.setCustomDrawEnabled(enable);
    }
    
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	    slidingTabStrip.setOnPageChangeListener(listener);
    }

    public void setStripActiveTextBoldStyle(boolean isBold){
        slidingTabStrip.setActiveTextBoldStyle(isBold);
    }

    public void setActiveTextSize(int size){
        slidingTabStrip.setActiveTextSize(size);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener){
        this.tabChangeListener = listener;
    }

    /**
     * l is the strip's new horizontal scroll position. Each scroll first recomputes scrollOffset
     * and calls updateShadeVisibility, then sets both shades from l below.
     */
    private SlidingTabStrip.OnScrollChangedListener stripScrollListener = new SlidingTabStrip.OnScrollChangedListener() {

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            //update shade's visibility when scrolled
            if (columnListener != null && tabChangeEnabled) {

                scrollOffset = screenWidth - SlidingTabLayout.this.getLeft();
                updateShadeVisibility();

                if(!((Activity)context).isFinishing()){

	                if (tabsContainer != null && shadeLeft != null && shadeRight != null && moreColumnsButton != null && columnLayout != null) {
	                	
	                	// If all tabs fit within scrollOffset, both shades are hidden here; the
	                	// chain that follows still sets both again from l.
	                	if(tabsContainer.getWidth() <= scrollOffset){
	                		shadeLeft.setVisibility(View.GONE);
	                		shadeRight.setVisibility(View.GONE);
	                	}
	                	
	
	                    //处于最左侧
	                    if (l == 0) {
	                        // At scroll 0 only the right shade shows, because no tabs are hidden
	                        // to the left.
	                        shadeLeft.setVisibility(View.GONE);
	                        shadeRight.setVisibility(View.VISIBLE);
	                    } else if ((tabsContainer.getWidth() - l + moreColumnsButton.getWidth() + columnLayout.getLeft() == scrollOffset)) {
	                        //处于最右侧
	                        shadeLeft.setVisibility(View.VISIBLE);
	                        // This branch runs when container width - l + button width + column
	                        // left equals scrollOffset; with widths 1500 and 100, left 0 and
	                        // scrollOffset 1040, it runs only at l = 560.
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
     * Extends OnTabActionListener, whose onEditModeChanged has the same signature, so an
     * implementer writes that method once.
     */
    public interface PanelStateListener extends OnTabActionListener {

        public void onColumnSelected(ChannelList2 columnListener, String extParam, int position, int openSchemeMode);

        public void onEditModeChanged(boolean isEditMode);

        public void onPanelOpened();
    }

    /**
     * Declares no methods; setOnTabChangeListener only stores it.
     */
    public interface OnTabChangeListener {

    }

    /**
     * Told by the channel editor when edit mode turns on or off and when the user's tabs change
     * ("delete", "add" or "sort"), with the selected and current positions.
     */
    public interface OnTabActionListener {
        void onEditModeChanged(boolean isEdit);

        void onTabsChanged(ChannelList2 tabs, String action, int selectedPosition, int currentItem);
    }


	/**
	 * Gives callers direct access to the strip for settings that have no forwarding method here.
	 */
	public SlidingTabStrip getPageSlidingTabStrip() {
        return slidingTabStrip;
    }

    public TabEditable.WindowChangeListener editModeListener = new TabEditable.WindowChangeListener() {

        @Override
        public void onHide() {
            if (panelStateListener != null) {
                panelStateListener.onPanelOpened();
            }
            if(moreColumnsDrawableType == MORE_COLUMNS_TYPE_ROTATED){
                rotateMoreIcon(45,0,200);
            } else if(moreColumnsDrawableType == MORE_COLUMNS_TYPE_DEFAULT){
                rotateMoreIcon(-180,0,200);
            }
            columnLayout.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            navigationLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.hotweibo_navigation_background));
        }

        @Override
        public void onEditChanged(boolean isEditMode) {

            // In edit mode the button shows the finish label; when edit mode ends it goes back to
            // the title label.
            if (isEditMode){
                editButton.setText(SlidingTabLayout.this.context.getResources().getString(R.string.title_button_finish));
            }
            else {
                editButton.setText(SlidingTabLayout.this.context.getResources().getString(R.string.theme_title_right));
            }


        }
    };

}
