/*
 * Renders a feed item's title strip: an optional single-line title, a header child and a small
 * badge over the header's portrait corner, drawn over a background rectangle with a menu icon and
 * a private-post icon. setStatus drives it by handing the Status to the header, loading the menu
 * icon (a remote image or the default) and deciding whether there is a picture background.
 * onMeasure reserves room on the right for the menu, or, once setBackgroundBmp has built bgRect,
 * limits the header to the picture's left edge. onLayout stacks the title above the header, and
 * onDraw paints the background rectangle, the title bar, then the icons. onTouchEvent presses and
 * clicks the menu icon using the same area onDraw places it in.
 */
package com.sina.weibochaohua.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.base_component.commonavartar.AvatarVImageView;
import com.sina.weibochaohua.sdk.models.MBlogExtraButtonInfo;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

/**
 * 这是一个封装View视图类
 * <p/>
 * 主要用来显示mblog的title视图，私密、转chaohua、推荐标签
 * <p/>
 * 因为共同属性，放在一起管理
 */
public class MblogTitleView extends ViewGroup implements RefreshListener {
    // ---------------data field-----------------
    protected int titleHeight;
    /**
     * icon默认大小
     */
    protected int iconSize;
    /**
     * 私密标签图标 大小
     */
    protected int privateIconSize;
    /**
     * Non-null means picture-background mode, which changes how wide the header and title are
     * measured.
     */
    protected Bitmap backgroundBitmap;
    /**
     * Static, so every instance shares it, and each init reassigns it from dimension resources;
     * with bgHeight it is the pixel size of bgRect.
     */
    private static int bgWidth;
    private static int bgHeight;
    /**
     * In picture mode the header's width is bgRect.left plus this 40dp, so the header overlaps the
     * picture's left edge by that amount.
     */
    private static final int bgEdgeOffset = DensityUtils.dpToPx(40);
    private Drawable defaultMenuIcon;

    /**************
     * 超话view属性 **********
     */
    private Drawable followArrowIcon, arrowDownIcon, arrowUpIcon;
    private int headerGap, avatarOffset, smallGap, bigGap, bigGap2;
    private boolean nightMode;

    private String statusId;
    /**
     * 头部信息视图类
     */
    protected MblogItemHeader headView;
    private BitmapShader bgShader;
    /**************
     * 超话View属性 **********
     */
    private Paint bgPaint;

    /**
     * 头部私密标签的图标
     */
    private Drawable hideIcon;

    /**
     * 头像显示图片
     */
    protected AvatarVImageView avatarView;
    /**
     * 顶部显示标题
     */
    protected MBlogTextView titleTextView;
    /**
     * 第一层的背景Drawable 包括标题 Bar背景等图片资源
     */
    protected Drawable cardTopBackground;
    /**
     * 菜单右侧的按钮 图标
     */
    protected Drawable menuIcon2;
    private StatisticInfo4Serv statisticInfo;
    /**
     * 微博详情model
     */
    protected Status status;

    /**
     * Recorded on ACTION_DOWN; later events test the menu hit area against this point, not the
     * current one.
     */
    protected int downX;
    protected int downY;
    protected int touchSlop;
    protected int paddingLeft; // header文字左边距
    protected float paddingRight; // header文字右边距
    protected float feedOpPaddingTop;// 中间互动区域上方上距
    protected int menuPaddingLeft; // 菜单按钮的左边据
    protected int menuGap; // 菜单按钮右边据
    protected int menuPaddingTop; // 菜单按钮的上边据
    protected int menuPaddingBottom; // 菜单按钮的下边据
    protected int menuIconMargin; // 按钮图标间距
    protected int contentLeft; // 内容真正的左边界
    protected int bgRightInset; // 微博信息视图背景相对于右边界的偏移
    private int strokeWidth; // 描边线宽度

    /**
     * 大v图片大小
     */
    protected int portraitMaskWidth;
    /**
     * 菜单显示标志
     */
    protected boolean showMenu = true;

    // ---------------View Mothod-----------------
    protected View.OnClickListener showMenuClickListener;
    protected View.OnClickListener specialBgClickListener;
    protected View.OnClickListener opBtnClickListener;
    protected View.OnClickListener arrowIconClickListener;

    /**
     * These three are only read and written through the accessors below; setBgBitmapNull clears
     * both bitmaps.
     */
    private String superBgPicUrl = "";
    private Bitmap superBgOriginalBitmap = null;
    private Bitmap superBgBitmap = null;
    private int bgColor = Color.WHITE;// 默认是白色背景
    /**
     * Recomputed from the status in each setStatus call.
     */
    protected boolean hasPicBackground;// 当前微博是否有图片背景
    /**
     * Empty until setBackgroundBmp gets a bitmap; drawBackground fills this rect, so an empty rect
     * paints nothing.
     */
    protected RectF bgRect = new RectF();

    public Bitmap getSuperBgBitmap() {
        return superBgBitmap;
    }

    public void setSuperBgBitmap(Bitmap mBgBitmap) {
        this.superBgBitmap = mBgBitmap;
    }

    public String getSuperBgPicUrl() {
        return superBgPicUrl;
    }

    public void setSuperBgPicUrl(String mBgPicUrl) {
        this.superBgPicUrl = mBgPicUrl;
    }

    public Bitmap getSuperBgOriginalBitmap() {
        return superBgOriginalBitmap;
    }

    public void setSuperBgOriginalBitmap(Bitmap mBgOriginalBitmap) {
        this.superBgOriginalBitmap = mBgOriginalBitmap;
    }

    public MblogTitleView(Context context) {
        super(context);
        init();
    }

    public MblogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MblogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Order matters: iconSize must be set before loadIcons, which sizes the menu icon from it, and
     * the dimensions must exist before measuring.
     */
    protected void init() {
        // Read once at construction.
        this.nightMode = FeatureSwitch.FeedSwitch.isPageCommonButtonEnabled();
        final ThemeManager themeManager = ThemeManager.getInstance(CommonUtils.getAppContext());
        if (arrowDownIcon == null) {
            arrowDownIcon = themeManager.getDrawable(R.drawable.timeline_button_down);
        }
        if (arrowUpIcon == null) {
            arrowUpIcon = themeManager.getDrawable(R.drawable.timeline_button_up);
        }
        // Movement under this distance between down and up still counts as a tap on the menu.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // A ViewGroup skips onDraw unless this flag is cleared, and all icons and backgrounds here
        // are drawn in onDraw.
        setWillNotDraw(false);
        bgWidth = getResources().getDimensionPixelSize(R.dimen.weibo_header_bk_width);
        bgHeight = getResources().getDimensionPixelSize(R.dimen.weibo_header_bk_height);
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.timeline_padding_left);
        feedOpPaddingTop = getResources().getDimensionPixelSize(R.dimen.feed_op_btn_padding_top);
        paddingRight = getResources().getDimensionPixelSize(R.dimen.timeline_padding_right);
        contentLeft = paddingLeft;
        menuPaddingLeft = getResources().getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_left);
        // Zero, so the menu icon sits flush against the right edge.
        menuGap = 0;
        menuPaddingTop = getResources().getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_top_without_title);
        menuPaddingBottom = getResources().getDimensionPixelSize(R.dimen.mblogitem_showmenu_btn_padding_bottom);
        iconSize = DensityUtils.dpToPx(20);
        privateIconSize = DensityUtils.dpToPx(20);
        menuIconMargin = DensityUtils.dpToPx(12);
        portraitMaskWidth = getResources().getDimensionPixelSize(R.dimen.feed_portrait_mask_width);
        strokeWidth = DensityUtils.dpToPx(1);
        bgRightInset = DensityUtils.dpToPx(26);

        headerGap = DensityUtils.dpToPx(12);
        avatarOffset = DensityUtils.dpToPx(17);
        smallGap = DensityUtils.dpToPx(4);
        bigGap = DensityUtils.dpToPx(38);
        bigGap2 = DensityUtils.dpToPx(56);
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.timeline_title_height);
        // 初始化微标签标题TextView
        titleTextView = new MBlogTextView(getContext());
        // Its height is later forced to titleHeight in onMeasure; text that does not fit is cut
        // with an ellipsis.
        titleTextView.setSingleLine(true);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.universal_textsize_dp_14));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Children draw in add order: title, then header, then avatar on top of the header.
        addView(titleTextView);
        // 初始化header信息视图
        headView = new MblogItemHeader(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        addView(headView);

        // 初始化头像
        layoutParams = new LayoutParams(DensityUtils.dpToPx(14), DensityUtils.dpToPx(14));
        avatarView = new AvatarVImageView(getContext());
        avatarView.setLayoutParams(layoutParams);
        avatarView.setVisibility(View.GONE);
        addView(avatarView);
        loadIcons();
        requestLayout();

    }

    public void loadIcons() {
        // cardTopBackground gets its bounds in onDraw; hideIcon gets them there too.
        cardTopBackground = ThemeManager.getInstance(getContext()).getDrawable(
                R.drawable.timeline_card_top_background);
        menuIcon2 = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.profile_note_icon_more);
        // Bounds must be set because menu width and height are read from the bounds, not from the
        // intrinsic size.
        menuIcon2.setBounds(0, 0, iconSize, iconSize);
        hideIcon = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.profile_note_icon_hide);
    }

    public void setStatisticInfo4Serv(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    /**
     * The header gets the status first; the menu icon may then change later from an asynchronous
     * load. Only a redraw is requested, so sizes that depend on the icon update on the next layout
     * pass.
     */
    public void setStatus(Status status) {
        this.status = status;
        headView.setStatus(this.status);
        loadExtraButton();
        invalidate();
        hasPicBackground = hasPicBg();

    }

    /**
     * With a null status nothing happens and the previous menu icon stays.
     */
    private void loadExtraButton() {
        if (status != null) {
            MBlogExtraButtonInfo extraBtnInfo = status.getExtraButtonInfo();
            if (extraBtnInfo != null && !TextUtils.isEmpty(extraBtnInfo.getExtraButtonImage())) {
                ImageManager.builder(getContext()).setUrl(extraBtnInfo.getExtraButtonImage())
                        .loadBitmap(new ImageRequest.BitmapListener() {
                            @Override
                            public void onSuccess(String uri, Bitmap bmp) {
                                // The view may have been given another status while the image
                                // loaded; a result is dropped unless its URL still matches the
                                // current status's button image.
                                if (status == null || status.getExtraButtonInfo() == null
                                        || TextUtils.isEmpty(uri)
                                        || !uri.equals(status.getExtraButtonInfo().getExtraButtonImage())) {
                                    return;
                                }
                                // Height is fixed at 20dp and width keeps the bitmap's aspect
                                // ratio: a 120x40 bitmap at 60px height gives width 3.0 * 60 =
                                // 180.
                                int height = WeiboUtils.dipToPx(getContext(), 20.0f);
                                int width = 0;
                                // The icon is replaced even when bmp is null; in that case no
                                // bounds are set here, so the measured icon size comes from the
                                // drawable's unset bounds.
                                menuIcon2 = new BitmapDrawable(getResources(), bmp);

                                if (bmp != null) {
                                    int bmpWidth = bmp.getWidth();
                                    int bmpHeight = bmp.getHeight();
                                    if (bmpHeight > 0) {
                                        width = (int) ((1.0d * bmpWidth / bmpHeight) * height);
                                    }
                                    menuIcon2.setBounds(0, 0, width, height);

                                }

                                // Only a redraw; onMeasure uses the new width on its next pass.
                                invalidate();
                            }

                            @Override
                            public void onFailure() {
                                useDefaultMenuIcon();
                            }
                        });
            } else {
                useDefaultMenuIcon();
            }

        }
    }

    /**
     * The default drawable is created once and reused on later failures or statuses without a
     * button image.
     */
    private void useDefaultMenuIcon() {
        if (defaultMenuIcon == null) {
            defaultMenuIcon = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.profile_note_icon_more);
            defaultMenuIcon.setBounds(0, 0, iconSize, iconSize);
        }
        menuIcon2 = defaultMenuIcon;
        invalidate();
    }

    public boolean hasTitle() {
        return status != null && status.getMblogTitle() != null
                && !TextUtils.isEmpty(status.getMblogTitle().getTitle());
    }

    /**
     * Nothing is placed while status is null. The title is laid out only when a title exists,
     * because it is measured only then.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (status != null) {
            RectF portraitRect = headView.getPortraitReac();
            int subTitleHeight = 0;
            if (hasTitle()) {
                subTitleHeight = titleTextView.getMeasuredHeight();
                int titleLeft = contentLeft;
                int titleRight = titleLeft + titleTextView.getMeasuredWidth();
                titleTextView.layout(titleLeft, 0, titleRight, subTitleHeight);
                headView.layout(0, subTitleHeight, headView.getMeasuredWidth(),
                        headView.getMeasuredHeight() + subTitleHeight);
            } else {
                headView.layout(0, 0, headView.getMeasuredWidth(), headView.getMeasuredHeight());
            }

            // The badge is positioned from the header's portrait rect, shifted down by the title
            // height, since that rect is in header coordinates.
            Rect squarePortraitRect = computePortraitRect(portraitRect, subTitleHeight, strokeWidth);
            avatarView.layout(squarePortraitRect.left, squarePortraitRect.top, squarePortraitRect.right,
                    squarePortraitRect.bottom);
        }
    }

    /**
     * Builds a portraitMaskWidth square whose bottom-right corner sits at the portrait's
     * bottom-right, pushed out by the stroke width: right 100, bottom 80, mask 30, stroke 3, title
     * 40 gives left 73, right 103, top 93, bottom 123.
     */
    private Rect computePortraitRect(RectF portraitRect, int subTitleHeight, int strokeVLineWidth) {
        int endX = (int) portraitRect.right;
        int endY = (int) portraitRect.bottom;
        Rect squarePortraitRect = new Rect();
        squarePortraitRect.left = endX - portraitMaskWidth + strokeVLineWidth;
        squarePortraitRect.right = squarePortraitRect.left + portraitMaskWidth;
        squarePortraitRect.top = subTitleHeight + endY - portraitMaskWidth + strokeVLineWidth;
        squarePortraitRect.bottom = squarePortraitRect.top + portraitMaskWidth;
        return squarePortraitRect;
    }

    /**
     * In picture mode this makes the title end where the header ends: with width 1080, inset 78,
     * bgWidth 600 and offset 120, bgRect.left is 402, this returns 558, and the title ends at 1080
     * - 558 = 522 = 402 + 120.
     */
    private int getRightMenuWidth() {
        int menuIconWidth = 0;
        int rightMenuContentWidth = 0;
        if (hasBackgroundBmp()) {
            rightMenuContentWidth = (int) (bgRect.width() + bgRightInset - bgEdgeOffset);
        } else {
            if (menuIcon2 != null) {
                menuIconWidth = menuIcon2.getBounds().width();
            }
            rightMenuContentWidth = menuIconWidth + menuIconMargin + menuGap;
        }
        return rightMenuContentWidth;
    }

    /**
     * Width is always the spec size whatever its mode. Height is the title height (if any) plus
     * the header's measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (status == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int height = 0;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int rightMarge = 0;
            if (isShowMenu()) {
                // Space kept for the menu and its left padding, plus the private icon when the
                // post is private; when the menu is hidden nothing is reserved.
                rightMarge = getMenuIconWidth() + menuGap + menuPaddingLeft;
                if (status.isProfilePrivate()) {
                    rightMarge += privateIconSize;
                }
            }
            if (hasBackgroundBmp()) {
                // In picture mode the header stops at bgRect.left plus bgEdgeOffset instead of
                // leaving room for the menu.
                headView.measure(MeasureSpec.makeMeasureSpec(getTitleBkLeft(), MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else {
                headView.measure(MeasureSpec.makeMeasureSpec(width - rightMarge, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }

            if (hasTitle()) {
                height += titleHeight;
                int rightMenuWidth = getRightMenuWidth();
                int titleWidth = width - contentLeft - rightMenuWidth;
                titleTextView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
            }
            height += headView.getMeasuredHeight();
            setMeasuredDimension(width, height);
        }
    }

    /**
     * onDraw moves the bounds but keeps their size, so this width stays the same from draw to
     * draw.
     */
    private int getMenuIconWidth() {
        int menuIconWidth = 0;
        if (menuIcon2 != null) {
            Rect mRect = menuIcon2.getBounds();
            menuIconWidth = mRect != null ? mRect.width() : menuIcon2.getIntrinsicWidth();
        }
        return menuIconWidth;
    }

    private int getMenuIconHeight() {
        int menuIconHeight = 0;
        if (menuIcon2 != null) {
            Rect mRect = menuIcon2.getBounds();
            menuIconHeight = mRect != null ? mRect.height() : menuIcon2.getIntrinsicHeight();
        }
        return menuIconHeight;
    }

    /**
     * Paint order is background rectangle, title bar background, menu icon, then private icon.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onDraw(Canvas canvas) {
        if (status != null) {
            drawBackground(canvas);

            boolean hasTitle = false;
            if (hasTitle()) {
                hasTitle = true;
                // The title bar background spans the full width and exactly titleHeight.
                cardTopBackground.setBounds(0, 0, getMeasuredWidth(), titleHeight);
                cardTopBackground.draw(canvas);
            }

            int l, t, r, b;
            // draw Menu
            if (isShowMenu()) {
                // The icon is right-aligned, leaving menuGap on its right.
                l = getMeasuredWidth() - getMenuIconWidth() - menuGap;
                if (!hasTitle) {
                    t = menuPaddingTop;
                    r = l + getMenuIconWidth();
                    b = t + getMenuIconHeight();
                    menuIcon2.setBounds(l, t, r, b);
                } else {
                    // With a title the icon is centered in the title bar: titleHeight 120 and icon
                    // height 60 give top 30.
                    t = (titleHeight - getMenuIconHeight()) >> 1;
                    r = l + getMenuIconWidth();
                    b = t + getMenuIconHeight();
                    menuIcon2.setBounds(l, t, r, b);
                }
                menuIcon2.draw(canvas);
            }

            // Drawn whether or not the menu is shown, at menuPaddingTop even with a title, and
            // left of the menu slot separated by menuPaddingLeft.
            if (status.isProfilePrivate()) {
                l = getMeasuredWidth() - getMenuIconWidth() - menuGap - menuPaddingLeft - privateIconSize;
                t = menuPaddingTop;
                r = l + privateIconSize;
                b = t + privateIconSize;
                hideIcon.setBounds(l, t, r, b);
                hideIcon.draw(canvas);
            }
        }

    }

    public boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Only a redraw; onMeasure's space reserved for the menu changes on the next layout pass.
     */
    public void setShowMenu(boolean isShowMenu) {
        this.showMenu = isShowMenu;
        invalidate();
    }

    /**
     * Returns true for every event, so this view consumes every gesture it receives, including
     * ones outside the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                if (isInMenuArea(downX, downY)) {
                    // setState returns true only when the drawable's look changed, so a redraw is
                    // requested only then.
                    if (menuIcon2.setState(new int[]{android.R.attr.state_pressed})) {
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move after a press on the menu clears the pressed look, even one within the
                // touch slop.
                if (!isInMenuArea(downX, downY)) {
                    break;
                }
                if (menuIcon2.setState(new int[]{})) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (menuIcon2.setState(new int[]{})) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click needs the down inside the menu area and less than touchSlop movement on
                // both axes, e.g. slop 24 with a 10px drift still clicks.
                if (Math.abs(downX - x) < touchSlop && Math.abs(downY - y) < touchSlop && isInMenuArea(downX, downY)) {
                    if (menuIcon2.setState(new int[]{})) {
                        invalidate();
                    }
                    dispatchMenuClick(menuIcon2);
                }
                break;
        }
        return true;
    }

    /**
     * Only the current menu drawable triggers the listener; the view itself is passed as the
     * clicked view.
     */
    private void dispatchMenuClick(Object o) {
        if (o == menuIcon2) {
            if (showMenuClickListener != null) {
                showMenuClickListener.onClick(MblogTitleView.this);
            }
        }
    }

    /**
     * The area runs from the menu's left padding to the right edge, and from the top to twice the
     * icon's top offset plus its height. With a title it reads the top offset from the bounds set
     * by the last onDraw: top 30, icon 60 gives a bottom of 120. Edges are excluded.
     */
    private boolean isInMenuArea(int x, int y) {
        if (!isShowMenu()) {
            return false;
        }
        int menuStartX = getMeasuredWidth() - getMenuIconWidth() - menuGap - menuPaddingLeft;
        int menuStartY = 0;
        int menuEndX = getMeasuredWidth();
        int menuEndY;
        if (hasTitle()) {
            int topPadding = 0;
            if (menuIcon2 != null) {
                Rect bounds = menuIcon2.getBounds();
                topPadding = bounds.top;
            }
            menuEndY = topPadding * 2 + getMenuIconHeight();
        } else {
            menuEndY = menuPaddingTop * 2 + getMenuIconHeight();
        }
        return x > menuStartX && x < menuEndX && y > menuStartY && y < menuEndY;
    }

    public MblogItemHeader getHeadView() {
        return headView;
    }

    public AvatarVImageView getHeadViewV() {
        return avatarView;
    }

    public MBlogTextView getTitleTextView() {
        return titleTextView;
    }

    public void setShowmenuOnClickListener(View.OnClickListener listener) {
        this.showMenuClickListener = listener;
    }

    public void setArrowIconClickListener(View.OnClickListener l) {
        arrowIconClickListener = l;
    }

    @Override
    public void onRefresh() {

    }

    public void setSpecialBgOnClickListener(View.OnClickListener onClickListener) {
        this.specialBgClickListener = onClickListener;
    }

    public void setOpBtnClickListener(View.OnClickListener onClickListener) {
        this.opBtnClickListener = onClickListener;
    }

    public boolean shouldShowStatus(Status status) {
        return false;
    }

    /**
     * 是否有超级转发的图片背景
     */
    private boolean hasPicBg() {
        // True when the picture background type is 2 with a scheme, when there is background text,
        // or when there is a background picture with the member flag.
        if (status != null && ((status.getPicBgType() == 2 && !TextUtils.isEmpty(status.getPic_bg_scheme()))
                || !TextUtils.isEmpty(status.getPic_bg_text())
                || (!TextUtils.isEmpty(status.getPicBg()) && status.isMemBg()))) {
            return true;
        }

        return false;
    }

    /**
     * 是否有图片背景
     */
    private boolean hasBackgroundBmp() {
        return backgroundBitmap != null;
    }

    /**
     * 超级转发/超级抽奖图片背景距离左边的宽度
     */
    private int getTitleBkLeft() {
        // Uses bgRect as built by the last setBackgroundBmp call.
        return (int) bgRect.left + bgEdgeOffset;
    }

    /**
     * A null bitmap clears the field, the shader and bgRect. The paint itself is kept.
     */
    public void setBackgroundBmp(Bitmap bmp) {
        backgroundBitmap = bmp;
        if (backgroundBitmap != null) {
            // Resetting the paint drops a color set by setBackgroundColor; the shader then fills
            // bgRect.
            if (bgPaint == null) {
                bgPaint = new Paint();
            } else {
                bgPaint.reset();
            }
            initPaint(bgPaint);
            final int picWidth = backgroundBitmap.getWidth();
            final int picHeight = backgroundBitmap.getHeight();
            // Uses this view's current width in its own coordinates, so the result depends on when
            // it is called. The rect is bgWidth x bgHeight, ending bgRightInset from the right.
            final float bg_right = getWidth() - bgRightInset;
            final float bg_left = bg_right - bgWidth;
            final float bg_top = 0;
            final float bg_bottom = bg_top + bgHeight;
            Matrix matrix = new Matrix();
            // The bitmap is stretched to exactly bgWidth x bgHeight: a 300x100 picture into
            // 600x150 scales by 2.0 and 1.5, then shifts to bgRect's corner; CLAMP repeats edge
            // pixels outside it.
            final float scaleWidth = bgWidth * 1.0f / picWidth;
            final float scaleHeight = bgHeight * 1.0f / picHeight;
            matrix.setScale(scaleWidth, scaleHeight);
            matrix.postTranslate(bg_left, bg_top);
            bgShader = new BitmapShader(backgroundBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bgShader.setLocalMatrix(matrix);
            bgPaint.setShader(bgShader);
            bgRect.set(bg_left, bg_top, bg_right, bg_bottom);
            // Measurement depends on backgroundBitmap and bgRect, so a new layout pass is needed.
            requestLayout();
        } else {
            bgShader = null;
            if (bgPaint != null) {
                bgPaint.setShader(null);
            }
            bgRect.setEmpty();
            requestLayout();
        }
    }

    /**
     * Overrides the View method without calling it, so the color only fills bgRect through
     * bgPaint. The reset also removes any picture shader.
     */
    @Override
    public void setBackgroundColor(int color) {
        bgColor = color;
        if (bgPaint == null) {
            bgPaint = new Paint();
        } else {
            bgPaint.reset();
        }
        initPaint(bgPaint);
        bgPaint.setColor(bgColor);
        invalidate();
    }

    private void drawBackground(Canvas canvas) {
        // Save and restore keep any canvas state change here from leaking into later drawing.
        canvas.save();
        if (bgPaint == null) {
            bgPaint = new Paint();
            initPaint(bgPaint);
        }
        canvas.drawRect(bgRect, bgPaint);
        canvas.restore();
    }

    public void initPaint(Paint bgPaint) {
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(true);
        bgPaint.setDither(true);
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * State 1 selects the down arrow, 2 the up arrow; any other value leaves the icon as it is.
     */
    public void setFollowRecommendArrowIcon(int expandState) {
        switch (expandState) {
            case 1:
                setFollowRecommendArrowIcon(arrowDownIcon);
                break;
            case 2:
                setFollowRecommendArrowIcon(arrowUpIcon);
                break;
            default:
                break;
        }
    }

    public void setFollowRecommendArrowIcon(Drawable icon) {
        followArrowIcon = icon;
        requestLayout();
        invalidate();
    }

    public void setBgBitmapNull() {
        setSuperBgBitmap(null);
        setSuperBgOriginalBitmap(null);
    }
}
