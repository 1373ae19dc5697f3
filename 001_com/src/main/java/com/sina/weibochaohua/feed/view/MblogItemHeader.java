/*
 * Draws a feed item's header straight onto a Canvas and turns taps on its regions into
 * HeaderClickListener callbacks. The header holds a circular avatar with an optional pendant, and
 * a nickname that is truncated with an ellipsis and followed by badge icons, or a suffix drawer in
 * place of both. Below it comes a second line: either a rating, or the time, a prefix, a run of
 * source labels, an edit label and a picture flag. Setters store data and configure Paints, then
 * call invalidate or requestLayout; onMeasure sizes the view from font metrics and the avatar
 * mask. onDraw lays pieces out left to right, and order matters: each step records its rectangle
 * (portraitBounds2, nickNameRect, timeBounds, fromPrefixBounds, fromBounds, per-source touch
 * bounds) and the next positions itself from it. onTouchEvent hit-tests against the rectangles
 * left by the latest draw, and badge bitmaps load asynchronously through IconGroup and IconHandle,
 * which invalidate when one arrives.
 */
package com.sina.weibochaohua.feed.view;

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
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.config.BlogConfig;
import com.sina.weibochaohua.feed.screennamesurfix.NickNameSurfixDrawer;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.models.ScreenNameSurfix;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.WeiboSource;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.TypedMarker;

import java.util.ArrayList;
import java.util.List;

public class MblogItemHeader extends View implements RefreshListener{
    protected String nickName;
    /**
     * Right edge reached by the plainly drawn nickname, including the gap kept before badges;
     * drawNickName writes it and drawNameIcons copies it into nickNameRect when there are no
     * icons.
     */
    protected float nickNameEndX;
    /**
     * Target width read by findTruncatePosition; drawNickName and drawFromSources both set it just
     * before starting the search, so it is scratch state shared between them.
     */
    protected int truncateWidth;
    /**
     * Fallback widths summed by getNameIconsWidth when iconGroup holds no icons;
     * nameIconSecondWidth is also added to nickNameEndX when the nickname fits untruncated.
     */
    int nameIconFirstWidth;
    int nameIconSecondWidth;
    int nameIconThirdWidth;

    private int portraitBmpWidth;
    private int portraitBmpHeight;
    private Paint portraitPaint;
    private BitmapShader portraitShader;
    private Paint avatarPendantPaint;
    private BitmapShader avatarPendantShader;
    private Paint portraitBorderPaint;
    protected Bitmap portrait;
    /**
     * When true and keepMeasureHeight is false, onMeasure adds nickPaddingTop to the height and
     * drawNickName centres the name in the space below nickPaddingTop; it is also passed to the
     * suffix drawer as its centre-vertical flag.
     */
    protected boolean isTopAligned = false;
    /**
     * Avatar area including mask padding: (0, 0, portraitMaskRight, portraitMaskBottom) while a
     * portrait exists, empty otherwise. Its right edge is the origin for the nickname, time and
     * touch rectangles.
     */
    protected Rect portraitBounds2 = new Rect();
    /**
     * Runs from the avatar's right edge to the end of the name and badges, and from 0 down to the
     * nickname baseline; the second line starts below its bottom, and taps inside it count as
     * nickname taps.
     */
    protected Rect nickNameRect = new Rect();
    protected RectF avatarPendantRect = new RectF();
    protected Bitmap avatarPendant;
    protected Paint nickPaint;
    private Paint nickNameSurfixPaint;
    private TextPaint nickNameTextPaint;
    private NickNameSurfixDrawer nickSurfixDrawer;
    /**
     * When non-empty and not disabled, the suffix drawer draws the name instead of drawNickName.
     */
    private List<ScreenNameSurfix> screenNameSurfixList;
    private String showTime;
    private String fromPrefix;
    /**
     * Drawn in list order on the second line; applyTimeAndFrom gives each entry a fresh touch
     * bound, which drawFromSources fills and findFromSourceAt hit-tests.
     */
    private List<WeiboSource> fromSources;

    private int fromPrefixColor;
    private int fromColor;
    /**
     * Enables source taps: hit-testing then uses padded bounds and skips non-clickable sources,
     * and a press on a source highlights it.
     */
    private boolean fromCanClick;


    private boolean isVip;
    private int memberRank;
    private Paint timePaint;
    private TextPaint ratingPaint;
    private Paint fromPrefixPaint;
    private Paint fromPaint;
    private Paint editStatusPaint;// 编辑状态
    private String editStatus;

    private boolean disableLikeRecommend;// 是否显示喜欢和推荐词



    protected TypedMarker<Status> eventListener;
    private final Rect portraitSrcRect = new Rect();
    /**
     * Scales the bitmap so its shorter side equals portraitSize, then moves it to the avatar
     * origin; the shader reads the bitmap through it.
     */
    private final Matrix portraitMatrix = new Matrix();
    /**
     * Square of side portraitSize at (portraitStartX, portraitStartY), fixed in init; its right
     * and bottom plus the mask padding give portraitMaskRight and portraitMaskBottom.
     */
    protected final RectF portraitBounds = new RectF();
    /**
     * Rectangle the rounded avatar is drawn into; it stays empty until the first non-null
     * setPortrait.
     */
    private final RectF portraitDrawRect = new RectF();
    protected int portraitStartX;
    protected int portraitStartY;
    /**
     * Half the portrait size, so the rounded rect drawn over the square comes out as a circle.
     */
    private int portraitRadius;
    protected int pendantLeftMargin;
    protected int pendantTopMargin;
    protected int pendantWidth;
    protected int pendantHeight;

    protected int portraitSize;
    protected int portraitDisplaySize;
    private int portraitMaskWidth;
    private int maskWidth;//portraitMaskWidth
    /**
     * Stroke width of the outline drawn round the avatar; drawPortrait draws the outline only
     * while this is above zero.
     */
    private int portraitBorderWidth = 1;
    private int portraitBorderColor;
    /**
     * When false, a press inside headerTouchArea is refused on ACTION_DOWN, even if it also falls
     * on the name, time or a source.
     */
    protected boolean touchHeaderEnabled2 = false;

    /**
     * Blank-tap region from 53 dp to the right edge and 20 dp tall, rebuilt on every onMeasure.
     */
    private final Rect headerTouchArea = new Rect();
    private final Rect fromTouchRect = new Rect();// 来源的高亮范围
    private Rect textBoundsRect = new Rect();
    private final Rect nickTouchRect = new Rect();

    private int measurePadding = (int) DensityUtils.dip2px(3.5f);
    private int pendantBottomSpace = DensityUtils.dip2px(2);

    // Used to set position of nickname text.
    protected int nickPaddingTop;
    protected int nickPaddingLeft;
    protected int nickPaddingLeftNoPortrait;
    private int editPaddingLeft;
    private int editTopPadding;
    private int nickRightPadding = 0;

    private int contentTopOffset;
    protected int memberIconPaddingLeft;
    int smallCardIconWidth;
    private int iconBottomOffset;
    private int fromPaddingLeft;
    private int picFlagPaddingLeft;
    /**
     * Extra margin on every side used by containsPointWithPadding and handed to the suffix drawer,
     * so clickable sources and suffixes are easier to hit.
     */
    private int touchDelegatePadding;
    private Drawable picFlagDrawable;
    /**
     * Reused metrics buffer for onMeasure and the picture flag, so measuring and drawing need no
     * new allocation.
     */
    private Paint.FontMetricsInt fontMetrics;
    protected int portraitMaskRight;
    protected int portraitMaskBottom;
    /**
     * Largest finger movement, in pixels on each axis, between down and up that still counts as a
     * tap.
     */
    private int touchSlop;
    private boolean isPlaceBlog;
    /**
     * Combined with isPlaceBlog, the value 1 makes taps on the time and source regions do nothing.
     */
    private int sendState;

    private String contentMark;
    private Paint contentMarkPaint;

    private int contentMarkTextSize;
    private int contentMarkHorizontalPadding;
    private static int contentMarkRadius = DensityUtils.dip2px(2);
    private RectF contentMarkRect = new RectF();

    private Rect timeBounds = new Rect();
    private Rect fromPrefixBounds = new Rect();
    private Rect fromBounds = new Rect();// 来源
    private Rect contentBounds = new Rect();

    private HeaderClickListener headerClickListener;
    private int nickNameTextSize;
    private int fromTextSize;
    private int timeTextSize;
    private int defaultTextOffset;
    private int iconLeftPadding;
    private int highlightColor;
    /**
     * Set on a press over a clickable source and cleared on up or cancel; drawSourceHighlight
     * paints the highlight only while it is true.
     */
    private boolean isTouchHighlighted = false;
    private Paint highlightPaint;
    private int fromHighlightPadding;

    private boolean showPictureFlag;
    /**
     * Position of the last ACTION_DOWN; ACTION_UP hit-tests this position and uses the up position
     * only for the slop check.
     */
    private int downX;
    private int downY;

    public void setPlaceBlog(boolean isPlaceBlog) {
        this.isPlaceBlog = isPlaceBlog;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Keeps the status for the hide-prefix check in drawFromPrefix and rebuilds badge icons from
     * its user's icons, clearing them when the status or its user is null.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (status != null && status.getUser() != null) {
            JsonUserInfo user = status.getUser();
            setIcons(user.getIcons());
        } else {
            setIcons(null);
        }
        invalidate();

    }

    public void setEventListener(TypedMarker<Status> listener) {
        this.eventListener = listener;
    }

    public TypedMarker<Status> getEventListener() {
        return eventListener;
    }

    private void drawBackgroundHint(Canvas canvas) {
    }

    public int getPortaintWidth() {
        return portraitSize;
    }

    public int getPortaintHeight() {
        return portraitDisplaySize;
    }

    public RectF getPortraitReac() {
        return portraitDrawRect;
    }

    private Status status;


    public MblogItemHeader(Context context) {
        super(context);
        init();
    }

    public MblogItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MblogItemHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads every size, padding and colour from resources and the theme once, builds the Paints,
     * and gives the suffix drawer the same three Paint objects used for the nickname and suffixes.
     * Each constructor calls it.
     */
    protected void init() {
        portraitSize = getResources().getDimensionPixelSize(R.dimen.portrait_width);
        portraitDisplaySize = portraitSize;

        portraitStartX = 0;
        portraitStartY = getResources().getDimensionPixelSize(R.dimen.feed_portrait_start_y);

        pendantWidth = getResources().getDimensionPixelSize(R.dimen.feed_avatar_pendant_width);
        pendantHeight = getResources().getDimensionPixelSize(R.dimen.feed_avatar_pendant_height);
        pendantLeftMargin = getResources().getDimensionPixelSize(R.dimen.feed_avatar_pendant_left_margin);
        pendantTopMargin = getResources().getDimensionPixelSize(R.dimen.feed_avatar_pendant_top_margin);

        // The avatar square is fixed here; for example size 40 and start y 12 give (0, 12, 40,
        // 52).
        portraitBounds.set(portraitStartX, portraitStartY, portraitStartX + portraitSize, portraitStartY + portraitDisplaySize);
        portraitRadius = portraitSize >> 1;
        portraitMaskWidth = getResources().getDimensionPixelSize(R.dimen.feed_portrait_mask_width);
        maskWidth = portraitMaskWidth;
        portraitBorderColor = getResources().getColor(R.color.detail_portrait_border_color);

        // The mask extends the avatar box by padding; with a bounds bottom of 52 and padding y of
        // 8, portraitMaskBottom is 60, which onMeasure uses as the avatar's share of the height.
        portraitMaskRight = (int) (portraitBounds.right + getResources().getDimensionPixelSize(
                R.dimen.feed_portrait_mask_padding_x));
        portraitMaskBottom = (int) (portraitBounds.bottom + getResources().getDimensionPixelSize(
                R.dimen.feed_portrait_mask_padding_y));

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        nickNameTextSize = WeiboUtils.getNickTextSize(getContext());
        fromTextSize = WeiboUtils.getFromTextSize(getContext());
        timeTextSize = WeiboUtils.getTimeTextSize(getContext());
        contentMarkTextSize = getResources().getDimensionPixelSize(R.dimen.feed_content_mark_textsize);
        contentMarkHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.feed_content_mark_horizon_padding);
        defaultTextOffset = DensityUtils.dip2px(13);
        nickPaddingTop = getResources().getDimensionPixelSize(R.dimen.feed_item_header_nick_padding_top);
        nickPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_nick_padding_left);
        nickPaddingLeftNoPortrait = getResources().getDimensionPixelSize(
                R.dimen.feed_item_header_nick_padding_left_no_portrait);
        contentTopOffset = getResources().getDimensionPixelSize(R.dimen.feed_item_header_time_padding_top);
        editTopPadding = getResources().getDimensionPixelSize(R.dimen.feed_item_header_time_padding_top);
        memberIconPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_member_icon_padding_left);
        iconBottomOffset = getResources().getDimensionPixelSize(R.dimen.feed_item_header_member_icon_bottom_offset);
        fromPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_from_padding_left);
        picFlagPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_picflag_padding_left);
        editPaddingLeft = getResources().getDimensionPixelSize(R.dimen.feed_item_header_edit_padding_left);
        // Badge icons are spaced by the same padding as the member icon.
        iconLeftPadding = memberIconPaddingLeft;

        ThemeManager manager = ThemeManager.getInstance(getContext());
        smallCardIconWidth = manager.getDimensionPixelSize(R.dimen.timeline_small_card_icon_width);
        picFlagDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.pic);
        touchDelegatePadding = getResources().getDimensionPixelSize(R.dimen.feed_item_header_touch_delegate_padding);
        fromHighlightPadding = getResources().getDimensionPixelSize(R.dimen.feed_item_header_from_highlighted_padding);
        highlightColor = ThemeManager.getInstance(getContext()).getColor(
                R.color.timeline_clickable_text_highlighted_background);

        nickPaint = new Paint();
        nickPaint.setAntiAlias(true);
        nickPaint.setTextSize(nickNameTextSize);


        nickNameTextPaint = new TextPaint();
        nickNameTextPaint.setAntiAlias(true);
        // The suffix drawer's text paints use the from text size rather than the nickname size;
        // onMeasure takes the taller of the two line heights.
        nickNameTextPaint.setTextSize(fromTextSize);

        nickNameSurfixPaint = new Paint();
        nickNameSurfixPaint.setAntiAlias(true);
        nickNameSurfixPaint.setTextSize(fromTextSize);

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setTextSize(timeTextSize);

        ratingPaint = new TextPaint();
        ratingPaint.setTextSize(timeTextSize);

        fromPrefixPaint = new Paint();
        fromPrefixPaint.setAntiAlias(true);
        fromPrefixPaint.setTextSize(timeTextSize);

        fromPaint = new Paint();
        fromPaint.setAntiAlias(true);
        fromPaint.setTextSize(timeTextSize);

        highlightPaint = new Paint();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setARGB(256, 34, 34, 34);
        strokePaint.setStyle(Paint.Style.STROKE);

        nickSurfixDrawer = new NickNameSurfixDrawer(getContext(), this, nickPaint, nickNameTextPaint, nickNameSurfixPaint);
        nickSurfixDrawer.setTouchPadding(touchDelegatePadding);
        fontMetrics = new Paint.FontMetricsInt();

        editStatusPaint = new Paint();
        contentMarkPaint = new Paint();
        contentMarkPaint.setTextSize(contentMarkTextSize);
        contentMarkPaint.setAntiAlias(true);

    }

    private boolean keepMeasureHeight = false;
    Paint strokePaint;



    private IconGroup iconGroup = new IconGroup();

    /**
     * The avatar is drawn first because it fixes portraitBounds2, then the name (suffix drawer or
     * drawNickName) fixes nickNameRect, and the second line hangs below nickNameRect. The second
     * line is drawn only when there is a time, a source description or an edit label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundHint(canvas);
        drawPortrait(canvas);
        drawAvatarPendant(canvas);
        if (hasScreenNameSurfix()) {
            nickSurfixDrawer.setHighlightBackgroundColor(highlightColor);
            nickSurfixDrawer.setForceNickNameCenterVertical(isTopAligned);
            nickSurfixDrawer.setKeepMeasureHeight(keepMeasureHeight);
            nickSurfixDrawer.draw(canvas);
            // With suffixes, nickNameRect is rebuilt from the drawer's result so the second line
            // and nickname taps follow the drawer's layout.
            nickNameRect.set(portraitBounds2.right, 0, nickSurfixDrawer.getDrawResult().getNickNameRect().right, nickSurfixDrawer.getDrawResult().getBottom());
        } else if (!TextUtils.isEmpty(nickName)) {
            drawNickName(canvas);
        }
        if (!TextUtils.isEmpty(showTime) || hasFromDesc() || hasEditStatus()) {
            drawFromSection(canvas);
        }

    }

    private boolean hasEditStatus() {
        return !TextUtils.isEmpty(editStatus);
    }

    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text, 0, text.length());
    }

    /**
     * True only when suffixes are not disabled through setDisableLikeRecommendInfo and the list is
     * non-empty; onMeasure and onDraw both branch on it.
     */
    public boolean hasScreenNameSurfix() {
        return !disableLikeRecommend && screenNameSurfixList != null && screenNameSurfixList.size() > 0;
    }

    /**
     * True as soon as any source has a non-empty description; drawFromPrefix, the picture flag and
     * accessibility text depend on it.
     */
    private boolean hasFromDesc() {
        if (fromSources != null) {
            for (int i = 0; i < fromSources.size(); i++) {
                if (!TextUtils.isEmpty(fromSources.get(i).getDesc())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Prepares the circular avatar: the bitmap is scaled uniformly so its shorter side matches
     * portraitSize, offset to the avatar origin and painted through a CLAMP shader. Example: a
     * 200x100 bitmap with portraitSize 50 gets scale 0.5, becomes 100x50, and the 50x50 draw rect
     * shows its left half. Both branches call requestLayout because the portrait changes
     * portraitBounds2 and the measured height.
     */
    public void setPortrait(Bitmap portraitBmp) {
        this.portrait = portraitBmp;

        if (portrait == null) {

            requestLayout();
        } else {

            portraitBmpWidth = portrait.getWidth();
            portraitBmpHeight = portrait.getHeight();
            portraitSrcRect.set(0, 0, portraitBmpWidth, portraitBmpHeight);

            // Paints are created on first use and then reused for later bitmaps.
            if (portraitPaint == null) {
                portraitPaint = new Paint();
                portraitPaint.setAntiAlias(true);
                portraitPaint.setFilterBitmap(true);
                portraitPaint.setDither(true);
            }
            if (portraitBorderPaint == null) {
                portraitBorderPaint = new Paint();
                portraitBorderPaint.setAntiAlias(true);
                portraitBorderPaint.setStyle(Paint.Style.STROKE);
                portraitBorderPaint.setColor(portraitBorderColor);
                portraitBorderPaint.setStrokeWidth(portraitBorderWidth);
            }
            int picMin = Math.min(portraitBmpWidth, portraitBmpHeight);
            float scale = portraitSize * 1.0f / picMin;

            portraitMatrix.setScale(scale, scale);
            portraitMatrix.postTranslate(portraitStartX, portraitStartY);

            // The default portrait reuses a shader from WeiboUtils instead of building one, and
            // this view's matrix is then set on it.
            if (portrait == WeiboUtils.getDefaultPortrait(getContext())) {
                portraitShader = WeiboUtils.getDefaultPortraitShader(getContext());
            } else {
                portraitShader = new BitmapShader(portrait, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            portraitShader.setLocalMatrix(portraitMatrix);
            portraitPaint.setShader(portraitShader);
            portraitDrawRect.set(portraitStartX, portraitStartY, portraitBounds.width() + portraitStartX,
                    portraitBounds.height() + portraitStartY);
            requestLayout();
        }
    }

    public boolean hasPortrait() {
        return portrait != null && !portrait.isRecycled() && portrait != WeiboUtils.getDefaultPortrait(getContext());
    }

    /**
     * Draws the same rounded rect twice, filled by the shader and then outlined by the border
     * paint. It also refreshes portraitBounds2, which onMeasure sets as well.
     */
    protected void drawPortrait(Canvas canvas) {
        if (portrait != null) {
            portraitBounds2.set(0, 0, portraitMaskRight, portraitMaskBottom);
            canvas.drawRoundRect(portraitDrawRect, portraitRadius, portraitRadius, portraitPaint);
            if (portraitBorderWidth > 0) {
                canvas.drawRoundRect(portraitDrawRect, portraitRadius, portraitRadius, portraitBorderPaint);
            }
        }
    }

    /**
     * Scales the pendant separately in x and y to exactly pendantWidth by pendantHeight at the
     * pendant margins; for example a 100x80 bitmap into 40x30 uses scales 0.4 and 0.375. A null
     * bitmap empties avatarPendantRect so nothing is drawn. It only invalidates, since the extra
     * height in onMeasure depends on isPendantShown, not on this bitmap.
     */
    public void setAvatarPendant(Bitmap pendantBmp) {
        this.avatarPendant = pendantBmp;
        if (avatarPendant == null) {
            avatarPendantRect.setEmpty();
            invalidate();
        } else {
            if (avatarPendantPaint == null) {
                avatarPendantPaint = new Paint();
                avatarPendantPaint.setAntiAlias(true);
                avatarPendantPaint.setFilterBitmap(true);
                avatarPendantPaint.setDither(true);
            }
            int width = avatarPendant.getWidth();
            int height = avatarPendant.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidht = pendantWidth * 1.0f / width;
            float scaleHeight = pendantHeight * 1.0f / height;
            matrix.setScale(scaleWidht, scaleHeight);
            matrix.postTranslate(pendantLeftMargin, pendantTopMargin);
            avatarPendantShader = new BitmapShader(avatarPendant, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            avatarPendantShader.setLocalMatrix(matrix);
            avatarPendantPaint.setShader(avatarPendantShader);
            avatarPendantRect.set(pendantLeftMargin, pendantTopMargin, pendantLeftMargin + pendantWidth, pendantTopMargin
                    + pendantHeight);
            invalidate();
        }

    }

    /**
     * Draws nothing without a pendant and keeps avatarPendantRect empty in that case.
     */
    protected void drawAvatarPendant(Canvas canvas) {
        if (avatarPendant == null) {
            avatarPendantRect.setEmpty();
        } else {
            if (avatarPendantPaint == null) {
                avatarPendantPaint = new Paint();
                avatarPendantPaint.setAntiAlias(true);
                avatarPendantPaint.setFilterBitmap(true);
                avatarPendantPaint.setDither(true);
            }
            canvas.drawRect(avatarPendantRect, avatarPendantPaint);

        }
    }

    /**
     * Passes no suffixes, so hasScreenNameSurfix is false and drawing goes through drawNickName.
     */
    public void setNickName(String nickName, int nickColor, int memberRank, boolean isVip) {
        setNickName(nickName, null, nickColor, memberRank, isVip);
    }

    /**
     * Stores the name data and re-reads text sizes from WeiboUtils so a changed font setting takes
     * effect. It clears the drawer's previous suffixes and calls requestLayout, because suffixes
     * change the measured text height and onMeasure lays out the drawer.
     */
    public void setNickName(String nickName, List<ScreenNameSurfix> screenNameSurfixList, int nickColor, int memberRank,
                            boolean isVip) {
        nickPaint.setColor(nickColor);
        this.isVip = isVip;
        this.memberRank = memberRank;
        this.nickName = nickName;

        this.screenNameSurfixList = screenNameSurfixList;
        onNameUpdated();
        int timeTextSize = WeiboUtils.getTimeTextSize(getContext());
        nickPaint.setTextSize(WeiboUtils.getNickTextSize(getContext()));
        nickNameTextPaint.setTextSize(fromTextSize);
        timePaint.setTextSize(timeTextSize);
        fromPrefixPaint.setTextSize(timeTextSize);
        fromPaint.setTextSize(timeTextSize);
        if (nickSurfixDrawer != null) {
            nickSurfixDrawer.clearSurfixes();
        }
        requestLayout();
    }

    /**
     * Draws the plain nickname after the avatar, truncated with an ellipsis to the width left
     * before badges and nickRightPadding, then records nickNameRect and draws badges after it.
     * Available width example: view 300, start 70, badges 30 and right padding 0 leave 200 px.
     */
    protected void drawNickName(Canvas canvas) {
        float nickNameStartX = getNickNameUIBoundLeftX();
        float nickNameStartY;
        float startY = nickPaddingTop;
        if (!TextUtils.isEmpty(nickName)) {
            Rect bounds = new Rect();
            nickPaint.getTextBounds(nickName, 0, nickName.length(), bounds);

            // Baseline choice: top-aligned centres the text bounds in the height below
            // nickPaddingTop; keepMeasureHeight centres them in the whole height and shifts by
            // nickPaddingTop; otherwise the baseline is one text height below nickPaddingTop. With
            // padding 10, height 60 and text 20 the three give 25, 30 and 30.
            if (isTopAligned && !keepMeasureHeight) {
                nickNameStartY = startY + (getMeasuredHeight() - startY - bounds.height()) / 2f;
            } else if (keepMeasureHeight) {
                nickNameStartY = startY + (getMeasuredHeight() - bounds.height()) / 2;
            } else {
                nickNameStartY = startY + bounds.height();
            }
        } else {
            nickNameStartY = nickPaint.descent() - nickPaint.ascent();
        }

        if (!TextUtils.isEmpty(nickName)) {
            float nickColorWidth = getWidth() - nickNameStartX - getNameIconsWidth() - nickRightPadding;
            float nickNameWidth = nickPaint.measureText(nickName, 0, nickName.length());
            if (nickColorWidth >= nickNameWidth) {
                canvas.drawText(nickName, nickNameStartX, nickNameStartY, nickPaint);

                // A name that fits ends after nameIconSecondWidth; a truncated one ends after the
                // ellipsis plus memberIconPaddingLeft.
                nickNameEndX = (int) (nickNameStartX + nickNameWidth) + nameIconSecondWidth;
            } else {
                // The prefix target leaves room for the ellipsis: 200 px available and a 12 px
                // ellipsis give truncateWidth 188, and the ellipsis is drawn right after the
                // chosen prefix's measured width.
                float dotWidth = nickPaint.measureText("...", 0, "...".length());
                truncateWidth = (int) (nickColorWidth - dotWidth);
                Pair<Integer, Integer> pair = findTruncatePosition(nickName, 0, nickName.length(), nickPaint);

                float f = truncateWidth + nickNameStartX + dotWidth;

                canvas.drawText(nickName, 0, pair.first, nickNameStartX, nickNameStartY, nickPaint);
                nickNameWidth = pair.second;
                canvas.drawText("...", (nickNameStartX + nickNameWidth), nickNameStartY, nickPaint);

                nickNameEndX = (int) (nickNameStartX + nickNameWidth + dotWidth) + memberIconPaddingLeft;

            }
            // The bottom is the baseline, so the second line, measured from nickNameRect.bottom,
            // starts at the nickname's baseline rather than its descent.
            nickNameRect.set(portraitBounds2.right, 0, (int) nickNameEndX, (int) nickNameStartY);
            drawNameIcons(canvas);
        }
    }

    /**
     * Start x of the name and second line: the avatar mask's right edge plus a padding that
     * differs with and without a portrait.
     */
    protected float getNickNameUIBoundLeftX() {
        float nickNameStartX = portraitBounds2.right;
        if (portrait == null) {
            nickNameStartX += nickPaddingLeftNoPortrait;
        } else {
            nickNameStartX += nickPaddingLeft;
        }
        return nickNameStartX;
    }

    /**
     * Binary search over character counts for a prefix near truncateWidth, returning (characters,
     * width in px). A midpoint is accepted when its width equals the target or lies within 20 px
     * below it, and the search ends when the range can no longer be split. With 10 px per
     * character and 10 characters, target 55 tries 5 characters (50 px) and returns (5, 50);
     * target 25 tries 5 (too wide), then 2 (20 px) and returns (2, 20). Widths are measured from
     * index 0, and a negative target ends at (0, 0).
     */
    protected Pair<Integer, Integer> findTruncatePosition(String nickName, int start, int end, Paint nickPaint) {
        int middle = (end - start) / 2 + start;
        int middleWidth = (int) nickPaint.measureText(nickName, 0, middle);
        Pair<Integer, Integer> pair = null;
        if (middle == end || middle == start) {
            pair = new Pair<Integer, Integer>(middle, middleWidth);
        } else if (middleWidth > truncateWidth) {
            pair = findTruncatePosition(nickName, start, middle, nickPaint);
        } else if (middleWidth < truncateWidth) {
            if (Math.abs(middleWidth - truncateWidth) <= 20)
                pair = new Pair<Integer, Integer>(middle, middleWidth);
            else
                pair = findTruncatePosition(nickName, middle, end, nickPaint);
        } else {
            pair = new Pair<Integer, Integer>(middle, middleWidth);
        }
        return pair;
    }

    /**
     * Wraps one source in a list and applies it with no prefix and not clickable, using fromColor
     * for both prefix and sources; a null source leaves the list null.
     */
    public void setTimeAndFrom(String time, int timeColor, WeiboSource fromSource, int fromColor,
                               BlogConfig.Builder builder) {
        List<WeiboSource> fromSourceList = null;
        if (fromSource != null) {
            fromSourceList = new ArrayList<WeiboSource>(1);
            fromSourceList.add(fromSource);
        }
        applyTimeAndFrom(time, timeColor, "", fromColor, fromSourceList, fromColor, false, builder);
    }

    /**
     * List form of the call above, with the same empty prefix and non-clickable sources.
     */
    public void setTimeAndFrom(String time, int timeColor, List<WeiboSource> froms, int fromColor,
                               BlogConfig.Builder builder) {
        applyTimeAndFrom(time, timeColor, "", fromColor, froms, fromColor, false, builder);
    }

    /**
     * Wraps one source in a list, or passes null, and forwards to the full form.
     */
    public void setTimeAndFrom(String time, int timeColor, WeiboSource fromSource, int fromColor, boolean showDistance,
                               boolean fromCanClick, BlogConfig.Builder builder) {
        List<WeiboSource> fromSourceList = null;
        if (fromSource != null) {
            fromSourceList = new ArrayList<WeiboSource>(1);
            fromSourceList.add(fromSource);
        }
        setTimeAndFrom(time, timeColor, fromSourceList, fromColor, showDistance, fromCanClick, builder);
    }

    /**
     * Without a BlogConfig the edit label and content mark keep whatever values they last had.
     */
    public void setTimeAndFrom(String time, int timeColor, List<WeiboSource> froms, int fromColor, boolean showDistance,
                               boolean fromCanClick) {
        setTimeAndFrom(time, timeColor, froms, fromColor, showDistance, fromCanClick, null);
    }

    /**
     * The prefix is the text_from string plus a space, in the subtitle colour. With showDistance
     * the prefix is emptied and sources use the subtitle colour; otherwise sources use the link
     * colour only when fromCanClick.
     */
    public void setTimeAndFrom(String time, int timeColor, List<WeiboSource> froms, int fromColor, boolean showDistance,
                               boolean fromCanClick, BlogConfig.Builder builder) {
        String fromPrefix = getResources().getString(R.string.text_from) + " ";
        int fromPrefixColor = ThemeManager.getInstance(getContext()).getColor(
                R.color.main_content_subtitle_text_color);

        int newColor;
        if (showDistance) {
            // 是否显示距离
            fromPrefix = "";
            newColor = ThemeManager.getInstance(getContext()).getColor(R.color.main_content_subtitle_text_color);
        } else {
            newColor = fromCanClick ? ThemeManager.getInstance(getContext()).getColor(R.color.main_link_text_color)
                    : ThemeManager.getInstance(getContext()).getColor(R.color.main_content_subtitle_text_color);
        }

        applyTimeAndFrom(time, timeColor, fromPrefix, fromPrefixColor, froms, newColor, fromCanClick, builder);

    }

    /**
     * Every setTimeAndFrom form ends here: it sets the three Paint colours, stores the texts and
     * gives every source a new empty touch bound, dropping bounds from a previous layout until the
     * next draw fills them. A non-null builder is built once and feeds both the edit label and the
     * content mark. It only invalidates, since the second line's height comes from font metrics in
     * onMeasure.
     */
    protected void applyTimeAndFrom(String time, int timeColor, String fromPrefix, int fromPrefixColor,
                                    List<WeiboSource> froms, int fromColor, boolean fromCanClick, BlogConfig.Builder blogStatusBuilder2) {
        timePaint.setColor(timeColor);
        fromPrefixPaint.setColor(fromPrefixColor);
        fromPaint.setColor(fromColor);

        this.showTime = time;
        this.fromPrefix = fromPrefix;

        this.fromSources = froms;
        this.fromCanClick = fromCanClick;
        this.fromPrefixColor = fromPrefixColor;
        this.fromColor = fromColor;
        if (froms != null) {
            for (int i = 0; i < froms.size(); i++) {
                froms.get(i).setTouchBound(new Rect());
            }
        }

        if (blogStatusBuilder2 != null) {
            BlogConfig blogStatus = blogStatusBuilder2.build();
            setEditStatus(blogStatus);
            setContentMarkStatus(blogStatus);
        }
        invalidate();
    }

    public void setFromPrefix(String fromPrefix) {
        this.fromPrefix = fromPrefix;
        invalidate();
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
        invalidate();
    }

    /**
     * Copies fromPrefixPaint so the edit label shares the prefix's text size and flags, then takes
     * the config's label as text and its width field as colour.
     */
    private void setEditStatus(BlogConfig blogStatus2) {
        this.editStatus = blogStatus2.label;
        editStatusPaint.set(fromPrefixPaint);
        editStatusPaint.setColor(blogStatus2.width);
    }

    /**
     * Uses the config's url field as the mark text, marginStart as its colour and scale as the
     * outline stroke width.
     */
    private void setContentMarkStatus(BlogConfig blogStatus2) {
        contentMark = blogStatus2.url;
        contentMarkPaint.setColor(blogStatus2.marginStart);
        contentMarkPaint.setStrokeWidth(blogStatus2.scale);
    }

    private String rating;

    public String getRating() {
        return rating;
    }

    /**
     * A non-empty rating replaces time, prefix, sources and edit label in drawFromSection; the
     * setter only stores it for the next draw.
     */
    public void setRating(String mRating) {
        rating = mRating;
    }

    public void setKeepMeasureHeight(boolean value) {
        keepMeasureHeight = value;
    }

    /**
     * Draws either the rating alone or, in order, content mark, time, prefix with sources, and
     * edit label, each placed from the bounds the previous step recorded. The picture flag follows
     * fromBounds.right, with picFlagPaddingLeft only when a source description exists.
     */
    protected void drawFromSection(Canvas canvas) {
        if (!TextUtils.isEmpty(rating)) {
            drawRating(canvas);
        } else {
            if (isContentMarkShown()) {
                drawContentMark(canvas, contentMark);
            }
            drawTime(canvas);
            drawFromArea(canvas);
            drawEditStatus(canvas);
        }


        // The flag's bottom sits at baseline plus descent: fromBounds.bottom 50, descent 4 and a
        // 14x14 icon give a vertical span from 40 to 54.
        if (showPictureFlag) {
            int pleft = 0;

            if (hasFromDesc()) {
                pleft = picFlagPaddingLeft;
            }
            pleft = fromBounds.right + pleft;

            fromPaint.getFontMetricsInt(fontMetrics);
            picFlagDrawable.setBounds(pleft, fromBounds.bottom + fontMetrics.descent
                            - picFlagDrawable.getIntrinsicHeight(), pleft + picFlagDrawable.getIntrinsicWidth(),
                    fromBounds.bottom + fontMetrics.descent);
            picFlagDrawable.draw(canvas);

        }
    }


    /**
     * Outlined badge with its text inside, at the time's x position. Its bottom is one line height
     * plus a small padding below the second-line top, its height the sample text height plus 1.5
     * times that padding, and its width the text width plus horizontal padding on both sides. The
     * outline uses alpha 191 and stroke style, then the paint returns to opaque fill for the text,
     * since one paint serves both.
     */
    private void drawContentMark(Canvas canvas, String contentMark) {
        float innerVerticalPadding = DensityUtils.dip2px(1.5f);
        float contentMarkStartX = nickNameRect.left;
        if (portrait == null) {
            contentMarkStartX += nickPaddingLeftNoPortrait;
        } else {
            contentMarkStartX += nickPaddingLeft;
        }

        float contentMarkStartY = nickNameRect.bottom + contentTopOffset;

        float contentMarkTextWidth = contentMarkPaint.measureText(contentMark);
        // Height comes from a fixed sample string rather than the mark, so marks with different
        // glyphs get the same height.
        Rect textMarkBounds = measureMarkBounds(contentMarkPaint);
        float contentMarkTextHeight = textMarkBounds.height();
        contentMarkRect.left = contentMarkStartX;
        contentMarkRect.bottom = getLineHeight(timePaint) + contentMarkStartY + innerVerticalPadding;
        contentMarkRect.top = contentMarkRect.bottom
                - (innerVerticalPadding * 1.5f + contentMarkTextHeight);
        contentMarkRect.right = contentMarkRect.left + contentMarkTextWidth + contentMarkHorizontalPadding * 2;
        contentMarkPaint.setAlpha(191);
        contentMarkPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(contentMarkRect, contentMarkRadius, contentMarkRadius, contentMarkPaint);
        contentMarkPaint.setAlpha(0xff);
        contentMarkPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(contentMark, contentMarkHorizontalPadding + contentMarkStartX,
                contentMarkRect.bottom - innerVerticalPadding * 1.5f, contentMarkPaint);
    }

    /**
     * Draws the time one line height below nickNameRect.bottom plus contentTopOffset, at the
     * nickname's x offset. timeBounds spans from the avatar's right to the time's end and from
     * nickNameRect.bottom to the baseline; with no time it has no text width but still gives the
     * prefix its start x.
     */
    private void drawTime(Canvas canvas) {

        float timeStartX = nickNameRect.left;
        if (portrait == null) {
            timeStartX += nickPaddingLeftNoPortrait;
        } else {
            timeStartX += nickPaddingLeft;
        }

        if (isContentMarkShown()) {// 显示类别标签

            // The time moves 6 dp past the mark's right edge when a mark is drawn.
            timeStartX = contentMarkRect.right + DensityUtils.dip2px(6);
        }
        float timeWidth = 0;
        float timeStartY = nickNameRect.bottom + contentTopOffset;
        if (!TextUtils.isEmpty(showTime)) {
            timeWidth = timePaint.measureText(showTime);
            timeStartY = timeStartY + getLineHeight(timePaint);
            canvas.drawText(showTime, timeStartX, timeStartY, timePaint);
        }
        timeBounds.set(portraitBounds2.right, nickNameRect.bottom, (int) (timeStartX + timeWidth), (int) timeStartY);
    }

    private boolean isContentMarkShown() {
        return false;
    }

    /**
     * Cached rating layout, rebuilt only when the rating text changes.
     */
    private StaticLayout ratingLayout;

    /**
     * Lays the rating out as a StaticLayout exactly as wide as its plain text, with 1.5 line
     * spacing, translated to the time's position. timeBounds then covers the first line's width
     * and the layout's full height, so taps on the rating count as time taps.
     */
    private void drawRating(Canvas canvas) {
        float timeStartX = nickNameRect.left;
        if (portrait == null) {
            timeStartX += nickPaddingLeftNoPortrait;
        } else {
            timeStartX += nickPaddingLeft;
        }
        float ratingStartY = nickNameRect.bottom + contentTopOffset;
        float ratingBottomY = ratingStartY;
        float ratingWidth = 0;
        if (!TextUtils.isEmpty(rating)) {
            Spannable span = buildRatingSpannable(rating, timeTextSize);

            if (ratingLayout == null || !ratingLayout.getText().toString().equals(span.toString())) {
                ratingLayout = new StaticLayout(span, ratingPaint, (int) ratingPaint.measureText(rating),
                        Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
            }

            ratingWidth = ratingLayout.getLineWidth(0);
            canvas.save();
            canvas.translate(timeStartX, ratingStartY);
            ratingLayout.draw(canvas);
            canvas.restore();

            ratingBottomY += ratingLayout.getHeight();
        }
        timeBounds.set(portraitBounds2.right, nickNameRect.bottom, (int) (timeStartX + ratingWidth), (int) ratingBottomY);
    }

    /**
     * Computes descent minus ascent, where ascent is negative: ascent -11 and descent 3 give 14
     * px; a null argument gives 0.
     */
    protected float getLineHeight(Paint mPaint) {
        float h = 0;
        if (mPaint != null) {
            Paint.FontMetrics mFontMetrics = timePaint.getFontMetrics();
            if (mFontMetrics != null) {
                h = mFontMetrics.descent - mFontMetrics.ascent;
            }
        }
        return h;
    }

    /**
     * Fills and returns the shared textBoundsRect, so a caller must read it before the next call.
     */
    protected Rect measureMarkBounds(Paint mPaint) {
        String fakeStr = "微博Android";
        mPaint.getTextBounds(fakeStr, 0, fakeStr.length(), textBoundsRect);
        return textBoundsRect;
    }

    /**
     * The prefix goes first because sources start at fromPrefixBounds.right.
     */
    private void drawFromArea(Canvas canvas) {
        drawFromPrefix(canvas);
        drawFromSources(canvas);
    }

    /**
     * Draws source descriptions after the prefix within maxRightWidth: the view width minus the
     * prefix end, the picture flag and the edit label with its gap. A source that fits is drawn
     * whole, keeping room for an ellipsis when more follow; the first that does not fit is
     * truncated with an ellipsis and drawing stops. Example: width 360, prefix ending at 200, no
     * flag or label leave 160 px; with sources of 100 and 90 px and a 12 px ellipsis, the first is
     * drawn (112 fits) and the second is cut to a prefix near 48 px.
     */
    private void drawFromSources(Canvas canvas) {

        float suffixWidth = 0;
        if (showPictureFlag) {
            suffixWidth = picFlagDrawable.getIntrinsicWidth() + picFlagPaddingLeft;
        }
        float maxRightWidth = getWidth() - fromPrefixBounds.right - suffixWidth;
        if (hasEditStatus()) {
            maxRightWidth = maxRightWidth - measureTextWidth(editStatusPaint, getEditStatus()) - editPaddingLeft;
        }

        float preFromX;
        float preFromY;
        preFromX = fromPrefixBounds.right;
        preFromY = fromPrefixBounds.bottom;


        WeiboSource weiboSource;
        float currentFromStartX = preFromX;

        float dotWidth = fromPaint.measureText("...", 0, "...".length());
        for (int i = 0; fromSources != null && i < fromSources.size(); i++) {

            if (maxRightWidth <= 0) {
                break;
            }

            weiboSource = fromSources.get(i);
            WeiboSource nextWeiboSource = null;
            // nextWeiboSource ends up as the first later source with a description, or the last
            // element if none has one; it is null when this is the last source or the list ends in
            // a null entry. It decides whether an ellipsis's width must be reserved.
            for (int j = i + 1; j < fromSources.size(); j++) {
                nextWeiboSource = fromSources.get(j);
                if (nextWeiboSource != null && !TextUtils.isEmpty(nextWeiboSource.getDesc())) {
                    break;
                }
            }

            if (weiboSource == null || TextUtils.isEmpty(weiboSource.getDesc())) {
                continue;
            }
            float currentSourceWidth = fromPaint.measureText(weiboSource.getDesc(), 0, weiboSource.getDesc().length());

            // fromPaint is shared, so its colour is set for each source: clickable ones take
            // fromColor, the rest the prefix colour.
            if (weiboSource.isClickAble()) {
                fromPaint.setColor(fromColor);
            } else {
                fromPaint.setColor(fromPrefixColor);
            }
            Rect mRect = weiboSource.getTouchBound();
            if (mRect == null) {
                mRect = new Rect();
                weiboSource.setTouchBound(mRect);
            }

            if ((nextWeiboSource == null && (maxRightWidth - currentSourceWidth >= 0))
                    || (nextWeiboSource != null && maxRightWidth - currentSourceWidth - dotWidth >= 0)) {
                // 放得下则直接绘制
                mRect.set((int) (currentFromStartX), nickNameRect.bottom, (int) (currentFromStartX
                        + currentSourceWidth), (int) preFromY);
                drawSourceHighlight(canvas, weiboSource);
                canvas.drawText(weiboSource.getDesc(), currentFromStartX, preFromY, fromPaint);
                currentFromStartX += currentSourceWidth;
                maxRightWidth -= currentSourceWidth;
                fromBounds.set(fromPrefixBounds.right, nickNameRect.bottom, mRect.right, mRect.bottom);
            } else {
                // The space left minus the ellipsis becomes the search target, so prefix and
                // ellipsis together stay near the remaining width.
                truncateWidth = (int) (maxRightWidth - dotWidth);
                Pair<Integer, Integer> pair = findTruncatePosition(weiboSource.getDesc(), 0,
                        weiboSource.getDesc().length(), fromPaint);
                // When no characters fit, only the ellipsis is drawn, in the prefix colour, and
                // the touch bound covers just the ellipsis.
                if (weiboSource.getDesc() == null || pair.first == null || pair.first <= 0) {
                    fromPaint.setColor(fromPrefixColor);
                    mRect.set((int) (currentFromStartX), nickNameRect.bottom, (int) (currentFromStartX + dotWidth),
                            (int) preFromY);
                    canvas.drawText("...", currentFromStartX, preFromY, fromPaint);
                } else {
                    currentSourceWidth = pair.second;
                    mRect.set((int) (currentFromStartX), nickNameRect.bottom, (int) (currentFromStartX
                            + currentSourceWidth + dotWidth), (int) preFromY);
                    drawSourceHighlight(canvas, weiboSource);
                    canvas.drawText(weiboSource.getDesc(), 0, pair.first, currentFromStartX, preFromY, fromPaint);
                    canvas.drawText("...", (currentFromStartX + currentSourceWidth), preFromY, fromPaint);
                }
                // Stops after the truncated source; later sources keep whatever touch bounds they
                // last had.
                fromBounds.set(fromPrefixBounds.right, nickNameRect.bottom, mRect.right, mRect.bottom);
                return;
            }
        }
    }



    /**
     * Places the edit label after the sources, or after the time when there are no sources, with
     * editTopPadding plus one line height as its baseline. An absent label draws an empty string,
     * since getEditStatus maps null to "".
     */
    private void drawEditStatus(Canvas canvas) {
        int editStatusStartx = fromBounds.right + editPaddingLeft;
        if (fromSources == null || fromSources.isEmpty()) {
            editStatusStartx = timeBounds.right + editPaddingLeft;
        }
        float editStatusStarty = nickNameRect.bottom + editTopPadding + getLineHeight(editStatusPaint);
        canvas.drawText(getEditStatus(), editStatusStartx, editStatusStarty, editStatusPaint);
    }

    /**
     * Clears the stored prefix when no source has a description or the status hides it; the field
     * stays empty until a setter supplies a prefix again. With a time, the prefix shares its
     * baseline after fromPaddingLeft; without one it starts at timeBounds.right one line height
     * below the second-line top.
     */
    private void drawFromPrefix(Canvas canvas) {
        if (!hasFromDesc() || (status != null && status.isHideFromPrefix())) {
            fromPrefix = "";
        }
        float fromPrefixStartX = timeBounds.right;
        float fromPrefixStartY = nickNameRect.bottom + contentTopOffset;
        float fromPrefixWidth = 0;
        if (!TextUtils.isEmpty(showTime)) {
            fromPrefixStartX = fromPrefixStartX + fromPaddingLeft;
            fromPrefixStartY = timeBounds.bottom;
        } else {
            fromPrefixStartY += getLineHeight(fromPrefixPaint);
        }
        canvas.drawText(fromPrefix, fromPrefixStartX, fromPrefixStartY, fromPrefixPaint);
        fromPrefixWidth = fromPrefixPaint.measureText(fromPrefix, 0, fromPrefix.length());
        fromPrefixBounds.set(timeBounds.right, nickNameRect.bottom, (int) (fromPrefixStartX + fromPrefixWidth),
                (int) fromPrefixStartY);
    }

    /**
     * Fills the source's touch bound, from fromHighlightPadding above the second-line top to the
     * same padding below the baseline, in the highlight colour only while a press is active on
     * this clickable source, otherwise transparent. It runs before the text is drawn, so the text
     * stays on top.
     */
    private void drawSourceHighlight(Canvas canvas, WeiboSource weiboSource) {
        if (weiboSource.getTouchBound() != null) {
            if (isTouchHighlighted && weiboSource.isClickAble() && weiboSource.isInTouch()) {
                highlightPaint.setColor(highlightColor);
            } else {
                highlightPaint.setColor(Color.TRANSPARENT);
            }

            Rect fromRect = weiboSource.getTouchBound();
            fromTouchRect
                    .set(fromRect.left, fromRect.top + contentTopOffset - fromHighlightPadding, fromRect.right, fromRect
                            .bottom + fromHighlightPadding);
            canvas.drawRect(fromTouchRect, highlightPaint);
        }
    }

    public void setPictureFlag(boolean showPictureFlag) {
        this.showPictureFlag = showPictureFlag;
        invalidate();
    }

    /**
     * Width is whatever the parent's spec gives. Height is the larger of the text column and the
     * avatar mask bottom; the text column is the taller of the nickname and suffix line heights
     * plus nickPaddingTop, contentTopOffset and the time line height. Example: lines of 20 and 16
     * px with paddings 10 and 5 give 51, and a mask bottom of 60 makes the height 60. A shown
     * pendant adds pendantBottomSpace, and isTopAligned without keepMeasureHeight adds
     * nickPaddingTop again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewW = MeasureSpec.getSize(widthMeasureSpec);
        int portraitHeight = 0;

        if (portrait != null) {
            portraitHeight = portraitMaskBottom;
            portraitBounds2.set(0, 0, portraitMaskRight, portraitMaskBottom);
        } else {
            portraitBounds2.set(0, 0, 0, 0);
        }

        int textTotalHeight = 0;
        if (nickPaint != null) {
            int h1 = 0;
            int h2 = 0;

            nickPaint.getFontMetricsInt(fontMetrics);
            h1 = fontMetrics.descent - fontMetrics.ascent;

            if (hasScreenNameSurfix()) {
                nickNameTextPaint.getFontMetricsInt(fontMetrics);
                h2 = fontMetrics.descent - fontMetrics.ascent;
            }
            textTotalHeight += Math.max(h1, h2);
        }

        textTotalHeight += nickPaddingTop + contentTopOffset;

        if (timePaint != null) {
            timePaint.getFontMetricsInt(fontMetrics);
            textTotalHeight += (fontMetrics.descent - fontMetrics.ascent);
        }

        int viewH;
        if (textTotalHeight > portraitHeight) {
            viewH = textTotalHeight;
        } else {
            viewH = portraitHeight;
        }

        if (isPendantShown()) {
            viewH += pendantBottomSpace;
        }
        headerTouchArea.set(DensityUtils.dip2px(53), 0, viewW, DensityUtils.dip2px(20));

        if (keepMeasureHeight) {
            setMeasuredDimension(viewW, viewH);
        } else {
            setMeasuredDimension(viewW, (isTopAligned ? nickPaddingTop : 0) + viewH);
        }

        // With suffixes, the drawer is laid out here over the area right of the avatar and below
        // nickPaddingTop, using the final measured height.
        if (hasScreenNameSurfix()) {
            nickTouchRect.set((int) getNickNameUIBoundLeftX(), nickPaddingTop, getMeasuredWidth(), getMeasuredHeight());
            nickSurfixDrawer.layout(nickName, screenNameSurfixList, nickTouchRect, getMeasuredHeight());
        }
        MeasureSpec.makeMeasureSpec(portraitSize + measurePadding * 2, MeasureSpec.EXACTLY);
    }

    /**
     * Returns true once ACTION_DOWN is accepted, so the view receives the rest of the gesture. The
     * suffix drawer is offered down, move and cancel events, and up events that stay within the
     * slop. On up, a tap is tested at the down position in priority order: nickname rect, avatar,
     * time, source, blank header. Any press highlight is cleared on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) event.getX();
                downY = (int) event.getY();
                if (!nickSurfixDrawer.onTouchEvent(event)) {
                    // Returning false on down refuses the gesture when the press misses every
                    // region, or lands in the blank header area while header taps are disabled;
                    // Android then sends no more events of that gesture here.
                    if (!isInNickArea(downX, downY) && !isInTimeArea(downX, downY)
                            && findFromSourceAt(downX, downY) == null && !isInNickArea2(downX, downY) && !isInHeaderArea(downX, downY)
                            || (isInHeaderArea(downX, downY) && !touchHeaderEnabled2)) {
                        return false;
                    }

                    // Highlights only for a source outside the nickname rect, and only when
                    // sources are clickable.
                    if (!isInNickArea2(downX, downY) && findFromSourceAt(downX, downY) != null && fromCanClick) {
                        isTouchHighlighted = true;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nickSurfixDrawer.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // The tap counts only when movement stayed under touchSlop on both axes and the
                // suffix drawer did not consume the up event.
                if (Math.abs(downX - upX) < touchSlop && Math.abs(downY - upY) < touchSlop
                        && !nickSurfixDrawer.onTouchEvent(event)) {
                    if (isInNickArea2(downX, downY)) {
                        handleNickTap(downX, downY);
                    } else if (isInNickArea(downX, downY)) {
                        handlePortraitTap();
                    } else if (isInTimeArea(downX, downY)) {
                        if (isPlaceBlog && sendState == 1) {
                            // 不响应
                        } else {
                            performClick();
                        }
                    } else {
                        WeiboSource fromSource = findFromSourceAt(downX, downY);
                        if (fromSource != null) {
                            if (isPlaceBlog && sendState == 1) {
                                // 不响应
                            } else {
                                handleFromSourceTap(fromSource);
                            }
                        } else if (isInHeaderArea(downX, downY)) {
                            handleBlankTap();
                        }
                    }
                }
                if (isTouchHighlighted) {
                    isTouchHighlighted = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                nickSurfixDrawer.onTouchEvent(event);
                if (isTouchHighlighted) {
                    isTouchHighlighted = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;

    }

    /**
     * Avatar mask area or nickname rect; onTouchEvent tests the nickname rect first, so here it
     * mostly decides avatar taps.
     */
    protected boolean isInNickArea(int downX, int downY) {
        return containsPoint(downX, downY, portraitBounds2) || containsPoint(downX, downY, nickNameRect);
    }

    protected boolean isInTimeArea(int x, int y) {
        return containsPoint(x, y, timeBounds);
    }

    /**
     * Returns the first source whose touch bound holds the point and sets each source's inTouch
     * flag so only that one is true, which drawSourceHighlight reads. When fromCanClick, bounds
     * are widened by touchDelegatePadding and a hit on a non-clickable source is passed over, so a
     * clickable neighbour can still match; otherwise exact bounds are used and any source counts.
     */
    protected WeiboSource findFromSourceAt(int x, int y) {
        WeiboSource fromSourceAt = null, fromSourceTmp = null;
        if (fromSources != null) {
            int i;
            for (i = 0; i < fromSources.size(); i++) {
                fromSourceTmp = fromSources.get(i);
                if (fromSourceTmp == null || fromSourceTmp.getTouchBound() == null) {
                    continue;
                }

                if (fromCanClick) {
                    if (containsPointWithPadding(x, y, fromSourceTmp.getTouchBound())) {
                        if (fromSourceTmp.isClickAble()) {
                            fromSourceTmp.setInTouch(true);
                            fromSourceAt = fromSourceTmp;
                            // Advancing before the break makes the loop below clear only the
                            // sources after the hit.
                            i++;
                            break;
                        }
                        fromSourceTmp.setInTouch(false);
                    } else {
                        fromSourceTmp.setInTouch(false);
                    }
                } else {
                    if (containsPoint(x, y, fromSourceTmp.getTouchBound())) {
                        fromSourceTmp.setInTouch(true);
                        fromSourceAt = fromSourceTmp;
                        i++;
                        break;
                    } else {
                        fromSourceTmp.setInTouch(false);
                    }
                }
            }
            // 命中项之后的来源全部取消触摸态
            for (; i < fromSources.size(); i++) {
                fromSourceTmp = fromSources.get(i);
                fromSourceTmp.setInTouch(false);
            }
        }
        return fromSourceAt;

    }

    protected boolean isInHeaderArea(int x, int y) {
        return containsPoint(x, y, headerTouchArea);
    }

    public void setTouchHeaderEnabled(boolean enabled) {
        touchHeaderEnabled2 = enabled;
    }

    /**
     * Edges count as inside on all four sides, unlike Rect.contains, which excludes the right and
     * bottom edges.
     */
    private boolean containsPoint(int x, int y, Rect rect) {
        return rect != null && x >= rect.left && y >= rect.top && x <= rect.right && y <= rect.bottom;
    }

    private boolean containsPointWithPadding(int x, int y, Rect rect) {
        return rect != null && x >= rect.left - touchDelegatePadding && y >= rect.top - touchDelegatePadding
                && x <= rect.right + touchDelegatePadding && y <= rect.bottom + touchDelegatePadding;
    }

    /**
     * Puts author, time and source texts into the event's content description, author and time
     * each preceded by its label string, and the source descriptions joined without separators.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean result = super.dispatchPopulateAccessibilityEvent(event);
        StringBuilder des = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            des.append(getContext().getString(R.string.acc_author)).append(nickName);
        }
        if (!TextUtils.isEmpty(showTime)) {
            des.append(getContext().getString(R.string.acc_send_time)).append(showTime);
        }
        String fromStr = "";
        if (hasFromDesc()) {

            fromStr = getFromSource();
            des.append(fromStr);
        }
        event.setContentDescription(des.toString());
        return result;
    }

    private String getFromSource() {
        StringBuilder sBuilder = new StringBuilder();
        WeiboSource fromSourceTmp;
        if (fromSources != null) {
            for (int i = 0; i < fromSources.size(); i++) {
                fromSourceTmp = fromSources.get(i);
                if (fromSourceTmp == null || TextUtils.isEmpty(fromSourceTmp.getDesc())) {
                    continue;
                }
                sBuilder.append(fromSourceTmp.getDesc());
            }
        }
        return sBuilder.toString();
    }








    /**
     * Replaces every badge handle and starts loading their bitmaps at once; each arrival
     * invalidates the view.
     */
    public void setIcons(List<Icon> icons) {
        iconGroup.setIcons2(icons);
        iconGroup.loadIcons();
    }

    private void onNameUpdated() {

    }

    /**
     * onTouchEvent maps an avatar tap to onNameClicked, a nickname-rect tap that misses the badge
     * icons to onIconClicked, a source tap to onFromSourceClick when sources are clickable, and a
     * blank header tap to onBlankClick.
     */
    public interface HeaderClickListener {
        public void onNameClicked();

        public void onFromSourceClick(WeiboSource weiboSource);

        public void onIconClicked();

        public void onBlankClick();

    }

    /**
     * Without icons, nickNameRect is reset to end at nickNameEndX; with icons, drawIcons extends
     * it past each one so nickname taps also cover the badges.
     */
    protected void drawNameIcons(Canvas canvas) {
        float nickNameStartY = nickNameRect.bottom;
        if (!iconGroup.hasIcons()) {
            nickNameRect.set(portraitBounds2.right, 0, (int) nickNameEndX, (int) nickNameStartY);
        } else {
            iconGroup.drawIcons(canvas);
        }
    }

    /**
     * Lets an icon handle request a redraw without holding the view itself.
     */
    interface InvalidateCallback {
        void onInvalidate();
    }

    /**
     * Owns one IconHandle per Icon, in the given order, and lays them out after the nickname.
     */
    class IconGroup implements InvalidateCallback {
        List<IconHandle> iconHandles = new ArrayList<>();

        public IconGroup() {
        }

        /**
         * A null or empty list clears every handle, so hasIcons turns false.
         */
        public void setIcons2(List<Icon> icons) {
            if (icons == null || icons.size() == 0) {
                iconHandles.clear();
                return;
            }

            iconHandles.clear();
            for (Icon icon : icons) {
                iconHandles.add(new IconHandle(icon));
            }
        }

        public void loadIcons() {
            if (iconHandles == null || iconHandles.size() == 0) {
                return;
            }
            for (IconHandle handle : iconHandles) {
                handle.loadIcon(this);
            }
        }

        @Override
        public void onInvalidate() {
            invalidate();
        }

        public boolean hasIcons() {
            return iconHandles != null && iconHandles.size() != 0;
        }

        /**
         * Hit-tests against the bounds each drawable received in its last drawIcons; handles not
         * loaded yet are skipped.
         */
        public boolean isTouchOnIcon(int x, int y) {
            if (iconHandles == null || iconHandles.size() == 0) {
                return false;
            }
            for (IconHandle handle : iconHandles) {
                if (hitTestIcon(x, y, handle.getDrawable())) {
                    return true;
                }
            }
            return false;
        }

        private boolean hitTestIcon(int x, int y, BitmapDrawable drawable) {
            if (drawable == null) {
                return false;
            }
            return containsPoint(x, y, drawable.getBounds());
        }

        /**
         * Each handle adds iconLeftPadding plus its width, and unloaded handles have width 0; two
         * icons with one loaded, width 16 and padding 4, give 4+16+4+0 = 24.
         */
        public int getIconsWidth() {
            int width = 0;
            for (IconHandle handle : iconHandles) {
                width += iconLeftPadding + handle.getIconWidth();
            }
            return width;
        }

        /**
         * Each loaded icon is a square of side smallCardIconWidth starting at the current
         * nickNameRect.right, its bottom at nickNameRect.bottom plus iconBottomOffset; after
         * drawing, nickNameRect grows past it plus iconLeftPadding. Example: right 150, icon 16,
         * padding 4: the first icon covers 150 to 166 and the rect ends at 170, the second covers
         * 170 to 186 and the rect ends at 190.
         */
        public void drawIcons(Canvas canvas) {
            float nickNameStartY;
            if (nickNameRect == null) {
                nickNameStartY = 0;
            } else {
                nickNameStartY = nickNameRect.bottom;
            }
            int nickNameIconsStartX;
            for (IconHandle handle : iconHandles) {
                nickNameIconsStartX = nickNameRect.right;

                BitmapDrawable icon = handle.getDrawable();
                if (icon != null) {
                    icon.setBounds(nickNameIconsStartX,
                            (int) (iconBottomOffset + nickNameStartY - smallCardIconWidth), nickNameIconsStartX + smallCardIconWidth,
                            (int) nickNameStartY + iconBottomOffset);
                    icon.draw(canvas);
                    nickNameRect.set(portraitBounds2.right, 0, nickNameIconsStartX + smallCardIconWidth
                            + iconLeftPadding, (int) nickNameStartY);
                } else {

                    // An unloaded icon leaves the right edge unchanged, so the next icon takes its
                    // place.
                    nickNameRect.set(portraitBounds2.right, 0, nickNameIconsStartX, (int) nickNameStartY);
                }
            }
        }

    }

    /**
     * Holds one Icon and, once loaded, its bitmap as a BitmapDrawable; until then getIconWidth
     * reports 0 and drawIcons skips it.
     */
    class IconHandle {
        BitmapDrawable drawable;
        Icon icon;

        public IconHandle(Icon icon) {
            this.icon = icon;
        }

        /**
         * Requests the bitmap only when showPicture is true at call time, so changing it later
         * neither starts nor cancels a load. The result is kept only when the delivered URL equals
         * the normalised icon URL, so a bitmap delivered for another URL is ignored and an empty
         * URL never matches. Failures are only logged.
         */
        public void loadIcon(final InvalidateCallback callback) {
            if (icon != null && showPicture) {
                final String realUrl = normalizeIconUrl(icon.getUrl());
                ImageManager.builder(getContext()).setUrl(icon.getUrl()).setPriority(PriorityMode.IMMEDIATE).loadBitmap(new ImageRequest.BitmapListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (!TextUtils.isEmpty(realUrl) && realUrl.equals(url)) {
                            drawable = new BitmapDrawable(getResources(), bitmap);
                            if (callback != null) {
                                callback.onInvalidate();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Logger.e("aaaaaaaa", "loadfail");
                    }
                });
            }
        }

        public BitmapDrawable getDrawable() {
            return drawable;
        }

        public int getIconWidth() {
            return drawable == null ? 0 : smallCardIconWidth;
        }

    }

    /**
     * Returns null for an empty URL, which makes loadIcon's success check fail.
     */
    private String normalizeIconUrl(String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        }
        return oriUrl.replace(".png", ".png");
    }

    /**
     * Width reserved after the nickname: the loaded-icon sum when handles exist, else the three
     * fallback widths.
     */
    protected int getNameIconsWidth() {
        if (!iconGroup.hasIcons()) {
            return (nameIconFirstWidth + nameIconSecondWidth + nameIconThirdWidth);
        }
        return iconGroup.getIconsWidth();
    }

    /**
     * Extra space kept free to the right of the nickname when its available width is computed.
     */
    public void setNickRightPadding(int padding) {
        nickRightPadding = padding;
        invalidate();
    }

    private boolean showPicture = true;

    public void setShowPicture(boolean mShowPicture) {
        this.showPicture = mShowPicture;//真正控制显示图标的变量
    }

    protected boolean isInNickArea2(int downX2, int downY2) {
        return containsPoint(downX2, downY2, nickNameRect);
    }

    /**
     * Calls onIconClicked only when the tap misses every badge icon inside the nickname rect.
     */
    private void handleNickTap(int downX2, int downY2) {
        if (!iconGroup.isTouchOnIcon(downX2, downY2)) {
            if (headerClickListener != null) {
                headerClickListener.onIconClicked();
            }
        }
    }

    private void handleBlankTap() {
        if (headerClickListener != null) {
            headerClickListener.onBlankClick();
        }
    }

    private void handlePortraitTap() {
        if (headerClickListener != null) {
            headerClickListener.onNameClicked();
        }

    }

    /**
     * Also requires fromCanClick, so without it a source tap is consumed with no callback.
     */
    private void handleFromSourceTap(WeiboSource fromSource) {
        if (headerClickListener != null && fromCanClick) {
            headerClickListener.onFromSourceClick(fromSource);
        }
    }

    public void setHeaderViewClickListener(HeaderClickListener headerViewClickListener) {
        this.headerClickListener = headerViewClickListener;
    }

    /**
     * Clears the avatar and pendant references without invalidating or re-measuring; drawPortrait
     * and drawAvatarPendant skip both on the next draw.
     */
    @Override
    public void onRefresh() {
        portrait = null;
        avatarPendant = null;
    }

    /**
     * Disabling hides the suffix drawer entirely, even when suffixes are set.
     */
    public void setDisableLikeRecommendInfo(boolean disableLikeRecommendInfo) {
        this.disableLikeRecommend = disableLikeRecommendInfo;
    }

    /**
     * Needs an active story ring, a portrait and showAvatarPendant; onMeasure adds
     * pendantBottomSpace only then.
     */
    public boolean isPendantShown() {
        return isStoryRingActive() && portrait != null && showAvatarPendant;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean storyRingEnabled;
    private boolean storyRingAvailable;
    private boolean showAvatarPendant;

    /**
     * display strory ring if available
     */
    public void setStoryRingEnabled(boolean enabled) {
        storyRingEnabled = enabled;
    }

    /**
     * Both the enabled flag from setStoryRingEnabled and the availability flag must be true.
     */
    public boolean isStoryRingActive() {
        return storyRingAvailable && storyRingEnabled;
    }


    /**
     * Returns null for a null rating; drawRating calls it only with a non-empty one.
     */
    private Spannable buildRatingSpannable(String rating, int timeTextSize) {
        if (rating == null) {
            return null;
        }
        return FeatureSwitch.newSpannable(rating);
    }

    /**
     * Returns the live rect itself, which onMeasure and drawPortrait overwrite.
     */
    public Rect getPortraitRect() {
        return portraitBounds2;
    }

    /**
     * Maps an absent label to "", so measuring and drawing it never meet null.
     */
    public String getEditStatus() {
        return editStatus == null ? "" : editStatus;
    }



}
