/*
 * Lays out and paints a status's pictures, either as a grid of up to nine square cells or as one
 * sized image, loads their bitmaps through a PicBinder and opens a gallery when a picture is
 * tapped. bindStatus and bindPicInfos choose a URL type and a display size for each picture, build
 * the PicViewData list and a CropConfig, and hand both to the PicBinder. The binder calls back
 * onPicReady, onPicFailed and onPicLoaded, which fill the picContents and picFlags slots and
 * invalidate the view. onMeasure, onDraw, invalidateCell and indexAt all reuse the geometry that
 * computeLayout derives (cellSize, cellMargin, gridSize and the measured single-picture size).
 * Because of this, setViewWidth and setSinglePicMode must be called before bindStatus for their
 * values to shape the binding.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.FeedFilter;
import com.sina.weibochaohua.feed.image.PicBinder;
import com.sina.weibochaohua.feed.model.PicViewData;
import com.sina.weibochaohua.feed.detail.comment.view.CommentPicView;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.ExifUtils;
import com.sina.weibochaohua.sdk.animation.FeatureSwitch;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.video.VideoDataHelper;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MblogItemPicView extends View implements PicBinder.PicListener, RefreshListener {

    /**
     * Upper bound used by limitPicInfos; the row and column math in onMeasure, onDraw and
     * invalidateCell expects at most three rows of three.
     */
    private final int maxPicCount = 9;

    /**
     * When positive, replaces the screen-derived content width in computeLayout; it is set through
     * setViewWidth.
     */
    protected int fixedViewWidth = 0;

    protected Status status;

    private float density;

    protected Paint paint;

    /**
     * One slot per bound picture, holding either a loaded Bitmap or one of the placeholder,
     * loading or failure Drawables; onDraw branches on the runtime type. In the single-image
     * layout only slot 0 is filled and drawn.
     */
    protected Object[] picContents;

    /**
     * Badge kind per slot, holding one of the FLAG_ values; updateFlag writes it when a bitmap
     * arrives and onDraw reads it to pick the corner badge.
     */
    protected byte[] picFlags;

    /**
     * Created on the first bind and rebound on later binds, so one loader serves the view for its
     * lifetime.
     */
    private PicBinder picLoader;

    /**
     * The list bound last; isPicListChanged compares it with a newly built list to decide between
     * a full reload and a partial retry.
     */
    protected List<PicViewData> picModels;

    protected Drawable thumbFlagDrawable;

    protected Drawable gifDrawable;

    protected Drawable longImageDrawable;

    protected Drawable vPlusDrawable;

    private Drawable loadingDrawable;

    private Drawable singleModeCueDrawable;

    private Drawable placeholderDrawable;

    private Drawable failureDrawable;

    /**
     * onDraw reads its width and height to get the aspect ratio of the single image, and falls
     * back to the picture info when the height is 0.
     */
    protected PicBinder.ImageSize loadParams;

    /**
     * A null value means nothing is bound or onRefresh cleared the binding, and it forces
     * bindPicInfos to do a full reload.
     */
    protected PicBinder.CropConfig loadConfig;

    /**
     * Size chosen by bindPicInfos for the single-image layout; onMeasure uses it as the view size
     * and onDraw uses it as the destination rectangle.
     */
    protected int measuredWidth;

    protected int measuredHeight;

    /**
     * Set when the picture info gives no positive width and height; onDraw then assumes an aspect
     * ratio of 1.
     */
    protected boolean isUnknownSize;

    /**
     * First picture of the current binding, assigned only on the single-image path of
     * bindPicInfos.
     */
    protected PicInfo firstPic;

    /**
     * Side length of the square used when singlePicMode is on, set to 197 dp in computeLayout.
     */
    private int singleModeWidth;

    private int singleModeHeight;

    /**
     * Bounds of the picture-count badge, 28 by 18 dp, applied to singleModeCueDrawable in
     * initDrawables.
     */
    private Rect singleModeCueRect;

    // 图片之间的间隔
    protected int cellMargin;

    // 单个图片占用的正方形尺寸
    protected int cellSize;

    // 图片网格主矩形的尺寸
    protected int gridSize;

    /**
     * Portrait and landscape sizes share gridSize as the long side and gridSize times heightRatio
     * as the short side.
     */
    protected int portraitWidth;

    protected int portraitHeight;

    protected int landscapeWidth;

    protected int landscapeHeight;

    /**
     * Used when the picture's dimensions are unknown: a gridSize square.
     */
    protected int defaultWidth;

    protected int defaultHeight;

    /**
     * Square of side gridSize times heightRatio, used for keep-size pictures and for pictures no
     * larger than the 192 px threshold.
     */
    protected int smallWidth;

    protected int smallHeight;

    /**
     * Full content width at a 16:9 ratio, used for GIFs for which shouldShowPicInfo is true.
     */
    protected int fullWidth;

    protected int fullHeight;

    /**
     * Two cells plus one margin wide at a 3:4 ratio, used for other GIFs in the single-image
     * layout.
     */
    protected int doubleWidth;

    protected int doubleHeight;

    /**
     * Refreshed on every bindStatus from the screen density check; it steers both the URL type and
     * the size variant used for dimensions.
     */
    protected boolean highRes = false;

    /**
     * Short-side factor for the landscape, portrait and small sizes; it is also passed to the
     * loader as minRatio.
     */
    protected float heightRatio = 0.75f;

    /**
     * Passed to the loader as maxRatio.
     */
    protected float tallRatio = 4 / 3.0f;

    /**
     * Bounds of one cell at the origin; onDraw translates the canvas to each cell, so this single
     * rectangle serves every cell and also bounds loadingDrawable.
     */
    protected Rect cellRect;

    /**
     * srcRect, dstRect and drawRect are scratch rectangles overwritten on each draw so that onDraw
     * allocates no rectangles.
     */
    protected Rect srcRect;

    protected Rect dstRect;

    protected Rect drawRect;

    protected byte FLAG_NONE = 0;

    protected byte FLAG_GIF = 1;

    protected byte FLAG_LONG = 2;

    protected byte FLAG_LARGE = 3;

    /**
     * Picture count after limiting to nine; in singlePicMode it decides between the corner badge
     * (one picture) and the count badge (several).
     */
    private int picCount;

    protected boolean executeTask = true;

    /**
     * Refreshed on every bindStatus, so the URL choice follows the connection at bind time.
     */
    protected boolean isWifi;

    /**
     * Handed to the PicBinder through setLoadCondition on each full bind.
     */
    private FeedFilter feedScrollListener;

    private ThemeManager drawableLoader;

    private boolean fromFeed = false;

    /**
     * Forces the square single-image layout with a centred crop and a count badge even when the
     * status has several pictures.
     */
    protected boolean singlePicMode = false;

    /**
     * Both constructors run init, so the geometry and drawables exist before the first bind or
     * draw.
     */
    public MblogItemPicView(Context context) {
        super(context);
        init(context);
    }

    public MblogItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Read by bindPicInfos, onMeasure, onDraw and indexAt; call it before bindStatus so the layout
     * and URL choice agree.
     */
    public void setSinglePicMode(boolean singlePicMode) {
        this.singlePicMode = singlePicMode;
    }

    public void setFromFeed() {
        fromFeed = true;
    }

    /**
     * Takes effect at the next full bind, when it is passed to the PicBinder.
     */
    public void setFeedScrollListener(FeedFilter listener) {
        feedScrollListener = listener;
    }

    // 获取相应的Drawable
    public void initDrawables() {
        // Each drawable is fetched from the theme only once, but its bounds are reset on every
        // call. The cell-sized and cue drawables take their bounds from cellRect and
        // singleModeCueRect, so computeLayout must already have created those rectangles.
        if (null == loadingDrawable) {
            loadingDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_loading);
        }

        // onDraw draws loadingDrawable inside a grid cell without calling setBounds, so it relies
        // on these cell bounds.
        loadingDrawable.setBounds(cellRect);
        if (null == singleModeCueDrawable) {
            singleModeCueDrawable = drawableLoader
                    .getDrawable(R.drawable.feed_pic_single_mode_cue_bg_drawable);
        }

        singleModeCueDrawable.setBounds(singleModeCueRect);
        if (null == placeholderDrawable) {
            placeholderDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_loading);
        }

        if (null == failureDrawable) {
            failureDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_failure);
        }

        if (null == thumbFlagDrawable) {
            thumbFlagDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_thumbnail);
        }

        // The badge drawables keep their intrinsic size; onDraw positions them by translating the
        // canvas.
        thumbFlagDrawable.setBounds(0, 0, thumbFlagDrawable.getIntrinsicWidth(),
                thumbFlagDrawable.getIntrinsicHeight());

        if (null == gifDrawable) {
            gifDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_gif);
        }

        gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
        if (null == longImageDrawable) {
            longImageDrawable = drawableLoader.getDrawable(R.drawable.timeline_image_longimage);
        }

        longImageDrawable.setBounds(0, 0, longImageDrawable.getIntrinsicWidth(),
                longImageDrawable.getIntrinsicHeight());
    }

    /**
     * computeLayout runs before initDrawables because initDrawables reads cellRect and
     * singleModeCueRect, which are null until computeLayout creates them.
     */
    protected void init(Context context) {
        drawableLoader = ThemeManager.getInstance(CommonUtils.getAppContext());
        if (density == 0) {
            density = getResources().getDisplayMetrics().densityDpi / 160.0f;
        }
        computeLayout();
        if (null == placeholderDrawable) {
            initDrawables();
        }
    }

    /**
     * Derives every size from one content width. For example, with a content width of 1056 and a
     * cellMargin of 6: cellSize is (1056 - 12) / 3 = 348 and gridSize is 6 + 696 = 702. Landscape
     * is then 702 by 526, small is 526 square, full is 1056 by 594 and double is 702 by 936.
     */
    private void computeLayout() {
        cellMargin = getContext().getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin);

        int contentWidth;
        if (fixedViewWidth > 0) {
            contentWidth = fixedViewWidth;
        } else {
            int screenWidth = DensityUtils.getScreenWidth();
            int screenHeight = DensityUtils.getScreenHeight();
            // Takes the shorter screen side so the sizes stay the same in either orientation.
            contentWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
            contentWidth -= ViewMarginUtils.getCommonMarginLR() * 2;
        }

        // 计算每一个单图的尺寸
        cellSize = (contentWidth - cellMargin * 2) / 3;

        // 计算整个网格整体的尺寸
        computeGridSize();

        landscapeWidth = gridSize;
        landscapeHeight = (int) (gridSize * heightRatio);
        portraitHeight = gridSize;
        portraitWidth = (int) (gridSize * heightRatio);

        // The rectangles are reset rather than reallocated because setViewWidth can run this
        // method again after construction.
        if (srcRect == null) {
            srcRect = new Rect();
        } else {
            srcRect.setEmpty();
        }

        if (dstRect == null) {
            dstRect = new Rect();
        } else {
            dstRect.setEmpty();
        }

        if (drawRect == null) {
            drawRect = new Rect();
        } else {
            drawRect.setEmpty();
        }

        defaultWidth = defaultHeight = gridSize;
        smallWidth = (int) (gridSize * heightRatio);
        smallHeight = smallWidth;
        fullWidth = contentWidth;
        fullHeight = (int) (fullWidth * 9 / 16.0f);
        doubleWidth = cellSize * 2 + cellMargin;
        doubleHeight = (int) (doubleWidth * 4 / 3.0f);

        if (cellRect == null) {
            cellRect = new Rect(0, 0, cellSize, cellSize);
        } else {
            cellRect.set(0, 0, cellSize, cellSize);
        }

        if (singleModeCueRect == null) {
            singleModeCueRect = new Rect(0, 0, WeiboUtils.dipToPx(getContext(), 28.0f),
                    WeiboUtils.dipToPx(getContext(), 18.0f));
        } else {
            singleModeCueRect.set(0, 0, WeiboUtils.dipToPx(getContext(), 28.0f),
                    WeiboUtils.dipToPx(getContext(), 18.0f));
        }

        // The forced single-mode size does not depend on content width; it is always a 197 dp
        // square.
        singleModeWidth = singleModeHeight = WeiboUtils.dipToPx(getContext(), 197.0f);
        if (paint == null) {
            paint = new Paint();
        }
    }

    /**
     * Two cells plus one margin, which matches the width of two grid columns. It is protected so a
     * subclass can change the base size that the single-picture sizes derive from.
     */
    protected void computeGridSize() {
        gridSize = cellMargin + cellSize * 2;
    }

    /**
     * mblog and its picture list must be non-null. An empty list leaves the previous binding,
     * contents and size untouched.
     */
    public void bindStatus(Status mblog, boolean executeTask, int[] marginRect) {
        isWifi = NetUtils.isWifi(getContext());
        highRes = WeiboUtils.isXxhdpi(getContext());

        status = mblog;
        this.executeTask = executeTask;
        List<PicInfo> picInfos = mblog.getPicInfos();
        if (!picInfos.isEmpty()) {
            bindPicInfos(picInfos);
        }
    }

    protected void bindPicInfos(List<PicInfo> picInfos) {
        // Keeps at most the first nine entries; a null list skips the whole binding.
        List<PicInfo> newPicInfos = limitPicInfos(picInfos);
        if (newPicInfos != null) {
            int picCount = newPicInfos.size();
            this.picCount = newPicInfos.size();
            List<PicViewData> pics = new ArrayList<PicViewData>();

            // The single-image layout applies to exactly one picture or whenever singlePicMode
            // forces it.
            boolean currentSinglePicMode = picCount == 1 || singlePicMode;
            boolean isSmallPicInfo = false;
            int regionWidth = 0;
            int regionHeight = 0;

            if (!currentSinglePicMode) {
                for (PicInfo picInfo : newPicInfos) {
                    PicViewData pic = new PicViewData();
                    pic.setPicInfo(picInfo);
                    // A picture with a blur size gets URL type 6 whatever the network. On Wi-Fi,
                    // type 5 is used on high-res screens when a middleplus size exists, otherwise
                    // type 2. The next branch covers networks that are neither Wi-Fi nor mobile,
                    // and the last branch covers mobile networks, where density selects 2 or 1.
                    if (picInfo.getBlur() != PicInfoSize.NULL) {
                        pic.setUrlType(6);
                    } else if (isWifi) {
                        if (highRes && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                            pic.setUrlType(5);
                        } else {
                            pic.setUrlType(2);
                        }
                    } else if (!NetUtils.isMobileNetwork(getContext())) {
                        // For a status that exists only locally, this branch sets no URL type.
                        if (!isLocalOnlyStatus(status)) {
                            if (highRes) {
                                // GIF图
                                pic.setUrlType(5);
                                if ((!TextUtils.isEmpty(pic.getPicInfoSize(5).getUrl()) && !TextUtils
                                        .isEmpty(pic.getPicInfoSize(2).getUrl()))) {
                                    if (isGifUrl(pic.getPicInfoSize(5).getUrl())) {
                                        pic.setUrlType(5);
                                    } else if (isGifUrl(pic.getPicInfoSize(2).getUrl())) {
                                        pic.setUrlType(2);
                                    }
                                }
                            } else {
                                pic.setUrlType(2);
                                if ((!TextUtils.isEmpty(pic.getPicInfoSize(2).getUrl()) && !TextUtils
                                        .isEmpty(pic.getPicInfoSize(1).getUrl()))) {
                                    if (isGifUrl(pic.getPicInfoSize(2).getUrl())) {
                                        pic.setUrlType(2);
                                    } else if (isGifUrl(pic.getPicInfoSize(1).getUrl())) {
                                        pic.setUrlType(1);
                                    }
                                }
                            }
                        }
                    } else {
                        if (highRes) {
                            pic.setUrlType(2);
                        } else {
                            pic.setUrlType(1);
                        }
                    }
                    pics.add(pic);
                }

                // Every grid cell is a cellSize square, and this region is what the loader
                // receives.
                regionWidth = cellSize;
                regionHeight = cellSize;
            } else {
                firstPic = newPicInfos.get(0);
                PicViewData pic = new PicViewData();
                pic.setPicInfo(firstPic);
                if (status != null) {
                    pic.setLocalMblogId(status.getLocalMblogId());
                }

                // Pictures whose width and height are both at most 192 px use the small square
                // size.
                int realDecision = 192;
                int width, height;
                // Remote pictures take their dimensions from the size variant that matches the
                // screen and network, and local files use their stored size.
                if (TextUtils.isEmpty(firstPic.getLocalPath())) {
                    if (isWifi) {
                        if (highRes && firstPic.getLarge() != PicInfoSize.NULL) {
                            width = firstPic.getLargeWidth();
                            height = firstPic.getLargeHeight();
                        } else {
                            width = firstPic.getMiddlePlusWidth();
                            height = firstPic.getMiddlePlusHeight();
                        }
                    } else {
                        if (highRes && firstPic.getMiddleplus() != PicInfoSize.NULL) {
                            width = firstPic.getMiddlePlusWidth();
                            height = firstPic.getMiddlePlusHeight();
                        } else {
                            width = firstPic.getBmiddleWidth();
                            height = firstPic.getBmiddleHeight();
                        }
                    }
                } else {
                    int rotation = ExifUtils.getRotationFromExif(firstPic.getLocalPath());
                    // Swaps the stored width and height when ExifUtils reports 1 or 3, so the
                    // ratio test below matches the displayed orientation.
                    if (rotation == 1 || rotation == 3) {
                        width = firstPic.getLocalHeight();
                        height = firstPic.getLocalWidth();
                    } else {
                        width = firstPic.getLocalWidth();
                        height = firstPic.getLocalHeight();
                    }
                }

                // Same order as the grid choice, except that Wi-Fi with a high-res screen and a
                // large size present uses type 3.
                if (firstPic.getBlur() != PicInfoSize.NULL) {
                    pic.setUrlType(6);
                } else if (isWifi) {
                    if (highRes && firstPic.getLarge() != PicInfoSize.NULL) {
                        pic.setUrlType(3);
                    } else {
                        pic.setUrlType(5);
                    }
                } else if (!NetUtils.isMobileNetwork(getContext())) {
                    if (!isLocalOnlyStatus(status)) {
                        if (highRes) {
                            // GIF图
                            pic.setUrlType(5);
                            if ((!TextUtils.isEmpty(pic.getPicInfoSize(5).getUrl()) && !TextUtils
                                    .isEmpty(pic.getPicInfoSize(2).getUrl()))) {
                                if (isGifUrl(pic.getPicInfoSize(5).getUrl())) {
                                    pic.setUrlType(5);
                                } else if (isGifUrl(pic.getPicInfoSize(2).getUrl())) {
                                    pic.setUrlType(2);
                                }
                            }
                        } else {
                            pic.setUrlType(2);
                            if ((!TextUtils.isEmpty(pic.getPicInfoSize(2).getUrl()) && !TextUtils
                                    .isEmpty(pic.getPicInfoSize(1).getUrl()))) {
                                if (isGifUrl(pic.getPicInfoSize(2).getUrl())) {
                                    pic.setUrlType(2);
                                } else if (isGifUrl(pic.getPicInfoSize(1).getUrl())) {
                                    pic.setUrlType(1);
                                }
                            }
                        }
                    }
                } else {
                    if (highRes && firstPic.getMiddleplus() != PicInfoSize.NULL) {
                        pic.setUrlType(5);
                    } else {
                        pic.setUrlType(2);
                    }
                }
                pics.add(pic);

                // Sizes are chosen in this order: forced single mode, then keep-size, then the
                // dimensions. For example, 1200 by 800 exceeds 192 and has ratio 1.5, so it is
                // landscape (702 by 526 in the example above). 150 by 100 is small and sets
                // isSmallPicInfo. Missing dimensions give the default square and set
                // isUnknownSize.
                if (singlePicMode) {
                    measuredWidth = singleModeWidth;
                    measuredHeight = singleModeHeight;
                } else if (firstPic.isKeepSize()) {
                    measuredWidth = smallWidth;
                    measuredHeight = smallHeight;
                } else {
                    if (width > 0 && height > 0) {
                        isUnknownSize = false;
                        if (width > realDecision || height > realDecision) {
                            float ratio = width / (float) height;
                            if (ratio > 1.0f) {
                                measuredWidth = landscapeWidth;
                                measuredHeight = landscapeHeight;
                            } else if (ratio < 1.0f) {
                                measuredWidth = portraitWidth;
                                measuredHeight = portraitHeight;
                            } else {
                                measuredWidth = gridSize;
                                measuredHeight = gridSize;
                            }
                        } else {
                            measuredWidth = smallWidth;
                            measuredHeight = smallHeight;
                            isSmallPicInfo = true;
                        }
                    } else {
                        // 获取不到pic_info宽高的情况
                        measuredWidth = defaultWidth;
                        measuredHeight = defaultHeight;
                        isUnknownSize = true;
                    }
                }

                // Outside CommentPicView and forced single mode, a GIF that is not a long image
                // overrides the size above with the full 16:9 size or the double-cell 3:4 size.
                if (!(this instanceof CommentPicView) && !singlePicMode) {
                    if (isGifPicInfo(firstPic) && !PicBinder.isLongImage(pic)) {
                        if (WeiboUtils.shouldShowPicInfo(firstPic)) {
                            measuredWidth = fullWidth;
                            measuredHeight = fullHeight;
                        } else {
                            measuredWidth = doubleWidth;
                            measuredHeight = doubleHeight;
                        }

                    }
                }
                // The final single-image size becomes the load region passed to the binder.
                regionWidth = measuredWidth;
                regionHeight = measuredHeight;
            }

            // The size can change with every binding, so a relayout is requested before any
            // loading starts.
            requestLayout();

            // A full reload happens when nothing is bound yet or the picture list differs.
            // Otherwise, only slots that are empty or still show a placeholder, loading or failure
            // drawable are reloaded, and bitmaps already loaded for the same pictures stay on
            // screen.
            if (loadConfig == null || isPicListChanged(picModels, pics)) {
                // Clearing the old slots drops their bitmap references before the array is
                // replaced.
                if (this.picContents != null) {
                    for (int i = 0; i < picContents.length; i++) {
                        this.picContents[i] = null;
                    }
                }

                this.picContents = new Object[picCount];
                this.picFlags = new byte[picCount];
                this.picModels = pics;
                this.loadParams = new PicBinder.ImageSize();
                this.loadConfig = new PicBinder.CropConfig();
                // Grid cells load at full size without centre crop; the single image centre-crops
                // only for keep-size pictures.
                this.loadConfig.fullSize = currentSinglePicMode ? false : true;
                this.loadConfig.centerCrop = currentSinglePicMode ? firstPic.isKeepSize() : false;
                this.loadConfig.pics = pics;
                this.loadConfig.maxRatio = tallRatio;
                this.loadConfig.minRatio = heightRatio;
                this.loadConfig.loadedCount = regionHeight;
                this.loadConfig.startIndex = regionWidth;
                this.loadConfig.fullScreen = isSmallPicInfo;

                if (picLoader == null) {
                    picLoader = new PicBinder(this.loadConfig, this.loadParams, this);
                } else {
                    picLoader.bind(this.loadConfig, this.loadParams, this);
                }

                // The load condition is set before dispatchPics so the dispatch runs with the
                // current listener.
                picLoader.setLoadCondition(feedScrollListener);
                picLoader.dispatchPics();
            } else {
                for (int i = 0; i < picModels.size(); i++) {
                    if (picContents[i] == null || picContents[i] == placeholderDrawable
                            || picContents[i] == loadingDrawable || picContents[i] == failureDrawable) {
                        picLoader.loadPicAt(i, this.picModels.get(i));
                    }
                }
            }

        }
    }

    /**
     * Reports a change on a null list, a size mismatch, a null element or any pair that is not
     * equal by PicViewData.equals. For example, old [a, b] against new [a, c] returns true at
     * index 1.
     */
    private static boolean isPicListChanged(List<PicViewData> pics, List<PicViewData> newPics) {
        if (pics == null || newPics == null || pics.size() != newPics.size()) {
            return true;
        }

        for (int i = 0; i < pics.size(); i++) {
            if (pics.get(i) == null || newPics.get(i) == null) {
                return true;
            }
            if (!pics.get(i).equals(newPics.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a subList view rather than a copy when there are more than nine entries, and returns
     * null for a null input.
     */
    protected List<PicInfo> limitPicInfos(List<PicInfo> picInfos) {
        if (picInfos == null) {
            return null;
        } else {
            return picInfos.size() > maxPicCount ? picInfos.subList(0, maxPicCount) : picInfos;
        }
    }

    /**
     * Callbacks whose index is out of range or whose picture no longer equals the bound model at
     * that index are ignored, so results from an earlier binding cannot overwrite the current one.
     * The single image shows the placeholder and repaints fully; a grid cell shows the loading
     * drawable and repaints only that cell.
     */
    @Override
    public void onPicReady(int index, PicViewData pic) {
        if (loadConfig != null && index < picModels.size()) {
            if (picModels.get(index).equals(pic)) {
                if (loadConfig.pics.size() == 1) {
                    this.picContents[0] = placeholderDrawable;
                } else {
                    this.picContents[index] = loadingDrawable;
                }
                invalidateCell(index, loadConfig.pics.size() == 1 ? true : false);
            }
        }
    }

    /**
     * With one picture, the failure drawable replaces the content and the view either relays out
     * or repaints. In the grid, a failed cell falls back to loadingDrawable, and that value makes
     * the next bind of the same list retry the cell.
     */
    @Override
    public void onPicFailed(int index, PicViewData pic) {
        if (loadConfig != null && index < picModels.size()) {
            if (picModels.get(index).equals(pic)) {
                if (loadConfig.pics.size() == 1) {
                    this.picContents[0] = failureDrawable;

                    if (failureDrawable.getIntrinsicHeight() < measuredHeight
                            && failureDrawable.getIntrinsicWidth() > measuredWidth) {
                        measuredWidth = failureDrawable.getIntrinsicHeight();
                        requestLayout();
                    } else {
                        invalidateCell(index, true);
                    }

                } else {
                    this.picContents[index] = loadingDrawable;
                    invalidateCell(index, false);
                }
            }
        }
    }

    /**
     * A null bitmap is ignored, so the slot keeps whatever it showed before; otherwise the bitmap
     * is stored and its badge flag is recomputed.
     */
    @Override
    public void onPicLoaded(int index, PicViewData pic, Bitmap bmp) {
        if (picContents != null && loadConfig != null && bmp != null) {
            if (index < picModels.size()) {
                if (picModels.get(index).equals(pic)) {
                    if (loadConfig.pics.size() == 1) {
                        this.picContents[0] = bmp;
                        updateFlag(pic, picFlags, 0);
                    } else {
                        this.picContents[index] = bmp;
                        updateFlag(pic, picFlags, index);

                    }
                    invalidateCell(index, loadConfig.pics.size() == 1 ? true : false);
                }
            }
        }
    }

    /**
     * True only for a Status whose server id is empty while its local id is set, which marks a
     * status that exists only locally.
     */
    protected boolean isLocalOnlyStatus(Object object) {
        if (object instanceof Status) {
            Status status = (Status) object;
            String id = status.getId();
            String localId = status.getLocalMblogId();
            if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(localId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A four-picture binding uses a 2 by 2 grid and every other count uses three columns. For
     * example, index 4 of 6 is row 1, column 1, so the dirty rectangle starts at cellSize +
     * cellMargin on both axes.
     */
    private void invalidateCell(int index, boolean allScreen) {
        if (allScreen) {
            invalidate();
        } else {
            int row, col;

            if (this.picModels.size() != 4) {
                row = index / 3;
                col = index % 3;
            } else {
                row = index / 2;
                col = index % 2;
            }

            int top = row * cellSize + row * cellMargin;
            int left = col * cellSize + col * cellMargin;

            this.invalidate(left, top, left + cellSize, top + cellSize);
        }
    }

    /**
     * Ignores an index outside the flag array. A GIF takes precedence over a long cut, and
     * anything else clears the badge.
     */
    private void updateFlag(PicViewData pic, byte[] picsMeta, int index) {
        if (index < 0 || index >= picsMeta.length) {
            return;
        }

        if (isGifPicture(pic)) {
            picsMeta[index] = FLAG_GIF;
        } else if (pic.getCutType() == PicInfo.CutType.CUT) {
            picsMeta[index] = FLAG_LONG;
        } else {
            picsMeta[index] = FLAG_NONE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first call sets a default size, which stays in place when no pictures are bound.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (picModels == null || picModels.size() == 0) {
            return;
        }

        int picSize = picModels.size();
        int mw, mh;
        if (picSize > 1 && !singlePicMode) {
            int lines, cols;
            if (picSize != 4) {
                lines = picSize / 3 + 1;
                cols = picSize % 3;
                if (cols == 0) {
                    cols = 3;
                    lines--;
                }

                if (lines > 1 || picSize == 3) {
                    cols = 3;
                }
            } else {
                lines = picSize / 2 + 1;
                cols = picSize % 2;
                if (cols == 0) {
                    cols = 2;
                    lines--;
                }

                if (lines > 1 || picSize == 2) {
                    cols = 2;
                }
            }

            // Each dimension is the cells plus the margins between them, with no margin on the
            // outer edges.
            mw = cellSize * cols + cellMargin * (cols - 1);
            mh = cellSize * lines + cellMargin * (lines - 1);

            mw = MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY);
            mh = MeasureSpec.makeMeasureSpec(mh, MeasureSpec.EXACTLY);
            super.onMeasure(mw, mh);
        } else {
            // Forced single mode is always the 197 dp square. Unequal sides are used exactly as
            // chosen by bindPicInfos, and equal sides fall back to the gridSize square.
            if (singlePicMode) {
                mw = MeasureSpec.makeMeasureSpec(singleModeWidth, MeasureSpec.EXACTLY);
                mh = MeasureSpec.makeMeasureSpec(singleModeHeight, MeasureSpec.EXACTLY);
            } else if (measuredWidth == smallWidth && measuredHeight == smallWidth) {
                mw = MeasureSpec.makeMeasureSpec(smallWidth, MeasureSpec.EXACTLY);
                mh = MeasureSpec.makeMeasureSpec(smallHeight, MeasureSpec.EXACTLY);
            } else if (measuredWidth > measuredHeight) {
                mw = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                mh = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            } else if (measuredWidth < measuredHeight) {
                mw = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                mh = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            } else {
                mw = MeasureSpec.makeMeasureSpec(gridSize, MeasureSpec.EXACTLY);
                mh = MeasureSpec.makeMeasureSpec(gridSize, MeasureSpec.EXACTLY);
            }
            super.onMeasure(mw, mh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picModels != null && picModels.size() != 0) {
            // Nothing is painted until slot 0 has content, even when later grid cells are already
            // loaded.
            if (picContents == null || picContents.length == 0 || picContents[0] == null)
                return;

            int picSize = picModels.size();
            // Each cell translates the canvas to its own origin so the shared cellRect at (0, 0)
            // fits it, then translates back at the end of the iteration.
            if (picSize > 1 && !singlePicMode) {
                if (this.picContents != null) {
                    for (int i = 0; i < picSize; i++) {
                        int row, col;
                        if (picSize != 4) {
                            row = i / 3;
                            col = i % 3;
                        } else {
                            row = i / 2;
                            col = i % 2;
                        }

                        int top = row * cellSize + row * cellMargin;
                        int left = col * cellSize + col * cellMargin;

                        Drawable flag = null;
                        // Long images get no GIF badge, and long-cut pictures get the thumbnail
                        // badge.
                        if (picFlags[i] == FLAG_GIF) {
                            flag = gifDrawable;
                            if (PicBinder.isLongImage(picModels.get(i))) {
                                flag = null;
                            }
                        } else if (picFlags[i] == FLAG_LONG) {
                            flag = thumbFlagDrawable;
                        }

                        Object obj = this.picContents[i];
                        canvas.translate(left, top);
                        if (obj instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) obj;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int tmpX = 0;
                            int tmpY = 0;

                            srcRect.left = tmpX;
                            srcRect.top = tmpY;
                            srcRect.right = width;
                            srcRect.bottom = height;

                            if (bitmap != null && !bitmap.isRecycled()) {
                                // The whole bitmap is scaled into the square cell, and a recycled
                                // bitmap is skipped.
                                canvas.drawBitmap(bitmap, srcRect, cellRect, null);
                            }
                        } else if (obj instanceof Drawable) {
                            obj = (Drawable) obj;
                            ((Drawable) obj).draw(canvas);
                        }

                        // The badge goes in the cell's bottom-right corner, and the translation is
                        // undone straight away.
                        if (flag != null) {
                            canvas.translate(cellSize - flag.getIntrinsicWidth(), cellSize
                                    - flag.getIntrinsicHeight());
                            flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
                            flag.draw(canvas);
                            canvas.translate(-cellSize + flag.getIntrinsicWidth(), -cellSize
                                    + flag.getIntrinsicHeight());
                        }

                        // save and restore keep the translation local; pictures with a blur URL
                        // get the V badge in the cell's top-right corner.
                        canvas.save();
                        if (hasBlurUrl(i)) {
                            canvas.translate(cellSize - getFlagVPlusDrawable().getBounds().width(), 0);
                            getFlagVPlusDrawable().draw(canvas);
                        }
                        canvas.restore();

                        canvas.translate(-left, -top);
                    }
                }
            } else {
                Object obj = picContents[0];
                // Badge kind for the single image: long cut, then GIF, otherwise none before the
                // ratio check below.
                Drawable flag = picFlags[0] == FLAG_LONG ? thumbFlagDrawable
                        : (picFlags[0] == FLAG_GIF ? gifDrawable : null);

                this.drawRect.left = 0;
                this.drawRect.top = 0;
                this.drawRect.right = measuredWidth;
                this.drawRect.bottom = measuredHeight;

                if (obj instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) obj;
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();

                    // Despite its name, this holds the aspect ratio, taken from loadParams or else
                    // from the bmiddle size, or 1 when the size is unknown. For example, 1000 by
                    // 250 gives 4, which is above 3, so an image with no other badge gets the
                    // long-image badge.
                    float imageWidth = loadParams.height == 0 ? (isUnknownSize ? 1.0f : firstPic
                            .getBmiddleWidth() / (float) firstPic.getBmiddleHeight()) : (loadParams.width / (float) loadParams.height);

                    // Pictures narrower than 1:3 or wider than 3:1 without a badge get the
                    // long-image badge. A GIF is switched to the long-image badge only when it is
                    // very tall.
                    if (flag == null && (imageWidth < 1 / 3.0f || imageWidth > 3.0f)) {
                        flag = longImageDrawable;
                    } else if (flag == gifDrawable && imageWidth < 1 / 3.0f) {
                        flag = longImageDrawable;
                    }
                    canvas.save();
                    // Forced single mode draws the bitmap's central square. For example, 1200 by
                    // 800 takes columns 200 to 1000 across the full height.
                    if (singlePicMode) {
                        // 单图模式下只取图片中间的正方形区域
                        if (bmpWidth > bmpHeight) {
                            dstRect.left = (bmpWidth - bmpHeight) / 2;
                            dstRect.top = 0;
                            dstRect.right = (bmpWidth + bmpHeight) / 2;
                            dstRect.bottom = bmpHeight;
                        } else {
                            dstRect.left = 0;
                            dstRect.top = (bmpHeight - bmpWidth) / 2;
                            dstRect.right = bmpWidth;
                            dstRect.bottom = (bmpHeight + bmpWidth) / 2;
                        }
                        if (bitmap.isRecycled()) {
                            String url = picModels.get(0).getUrl();
                            if (status != null) {
                                String id = status.id;
                            }
                        } else {
                            canvas.drawBitmap(bitmap, dstRect, drawRect, null);
                        }
                        // A lone picture shows its corner badge, while several pictures in forced
                        // single mode show the count badge instead.
                        if (picCount == 1) {
                            if (flag != null && getIsShowFlag()) {
                                canvas.translate(drawRect.right - flag.getIntrinsicWidth(), drawRect.bottom
                                        - flag.getIntrinsicHeight());
                                flag.draw(canvas);
                            }
                        } else {
                            drawSingleModeCue(canvas);
                        }

                    } else {
                        // Outside forced single mode, the whole bitmap is stretched into the
                        // measured rectangle.
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = bmpWidth;
                        dstRect.bottom = bmpHeight;
                        canvas.drawBitmap(bitmap, dstRect, drawRect, null);
                        if (flag != null && getIsShowFlag()) {
                            canvas.translate(drawRect.right - flag.getIntrinsicWidth(), drawRect.bottom
                                    - flag.getIntrinsicHeight());
                            flag.draw(canvas);
                        }
                    }
                    canvas.restore();
                    // The V badge sits at the top-right of the drawn rectangle when the first
                    // picture has a blur URL.
                    if (hasBlurUrl(0)) {
                        canvas.translate(drawRect.right - getFlagVPlusDrawable().getBounds().width(), drawRect.top);
                        getFlagVPlusDrawable().draw(canvas);
                    }
                } else {
                    Drawable drawable = (Drawable) obj;
                    // The failure drawable is centred at its intrinsic size when it fits. When it
                    // is too tall, it is scaled down while keeping its aspect ratio.
                    if (drawable == failureDrawable) {
                        int dw, dh;
                        dh = failureDrawable.getIntrinsicHeight();
                        dw = failureDrawable.getIntrinsicWidth();

                        if (measuredHeight >= dh && measuredWidth >= dw) {
                            // Subtraction binds tighter than the shift, so this halves the
                            // leftover space. For example, a view 300 by 200 with a 100 by 100
                            // drawable gets an offset of (100, 50).
                            int mTop = measuredHeight - dh >> 1;
                            int mLeft = measuredWidth - dw >> 1;
                            canvas.translate(mLeft, mTop);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            drawable.draw(canvas);
                            canvas.translate(-mLeft, -mTop);
                        } else if (measuredHeight < dh && measuredWidth >= dw) {
                            float ratio = measuredHeight / (float) dh;
                            dw *= ratio;
                            drawable.setBounds(0, 0, dw, measuredHeight);
                            drawable.draw(canvas);
                        } else if (measuredHeight < dh && measuredWidth < dw) {
                            float ratioh = measuredHeight / (float) dh;
                            float ratiow = measuredWidth / (float) dw;
                            ratioh = Math.min(ratioh, ratiow);

                            dw *= ratioh;
                            dh *= ratioh;
                            drawable.setBounds(0, 0, dw, dh);
                            drawable.draw(canvas);
                        }

                    } else {
                        // Placeholder and loading drawables are stretched over the whole
                        // single-image rectangle.
                        drawable.setBounds(drawRect);
                        drawable.draw(canvas);
                    }

                }
            }
        }
    }

    /**
     * Returns false for an empty list, an out-of-range index, a null model or picture info, or an
     * empty blur URL.
     */
    protected boolean hasBlurUrl(int i) {
        if (CollectionUtils.isEmpty(picModels)) {
            return false;
        } else if (i < picModels.size() && picModels.get(i) != null) {
            PicViewData picViewData = picModels.get(i);
            return picViewData != null && picViewData.getPicInfo() != null
                    && !TextUtils.isEmpty(picViewData.getPicInfo().getBlurUrl());
        } else {
            return false;
        }

    }

    /**
     * Draws the badge with the picture count at the bottom-right of the measured area, as white 11
     * dp text centred in it. It does nothing for a single picture.
     */
    protected void drawSingleModeCue(Canvas canvas) {
        if (canvas == null || picCount == 1 || singleModeCueDrawable == null)
            return;

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
                getContext().getResources().getDisplayMetrics());

        // The paint is reset before measuring so that state from earlier draws cannot change the
        // text bounds.
        paint.reset();
        paint.setTextSize(textSize);
        String text = String.format(getResources().getString(R.string.feed_mblog_pic_single_mode_cue),
                picCount);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        int width = singleModeCueDrawable.getIntrinsicWidth();
        int height = singleModeCueDrawable.getIntrinsicHeight();

        int mLeft = measuredWidth - width;
        int mTop = measuredHeight - height;

        int tempX = width / 2;
        // Computes the baseline that centres the text's ascent-to-descent box vertically inside
        // the badge.
        int tempY = height - ((height - textBounds.height()) / 2 + (int) ((textBounds.height() - (paint
                .descent() - paint.ascent())) / 2f + paint.getFontMetrics().bottom));

        // The badge is positioned by its intrinsic size, while its bounds come from
        // singleModeCueRect.
        canvas.translate(mLeft, mTop);
        singleModeCueDrawable.draw(canvas);

        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(text, tempX, tempY, paint);
        canvas.translate(-mLeft, -mTop);
    }

    protected void openGallery(int position) {
        // Opens the gallery over the status's whole picture list, which is not limited to nine,
        // starting at the tapped index.
        if (status != null && !status.getPicInfos().isEmpty()) {

            List<PicInfo> picInfoList = status.getPicInfos();
            ArrayList<String> imageurls = new ArrayList<String>();
            for (PicInfo dog : picInfoList) {
                String url = dog.getLargeUrl();
                imageurls.add(url);
            }

            VideoDataHelper.getMediaFromBlog(status);

            GalleryBuilder builder = new GalleryBuilder(getContext());
            builder.addPicInfos(status.getPicInfos()).setStartIndex(position).show();
        }
    }

    /**
     * Recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX = 0f;

    private float downY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (picModels == null || picModels.size() == 0) {
            return super.onTouchEvent(event);
        }

        // The view claims the gesture on ACTION_DOWN only when the touch lands on a picture, so
        // the parent keeps other touches. ACTION_UP or ACTION_CANCEL within 15 px of the down
        // point on both axes counts as a click. For example, down at (100, 100) and up at (110,
        // 95) is a click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int index = indexAt(event.getX(), event.getY(), picModels.size());
                if (index >= 0) {
                    flag = true;
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                flag = true;
                float currentX = event.getX();
                float currentY = event.getY();

                if (Math.abs(downX - currentX) < 15 && Math.abs(downY - currentY) < 15) {
                    onCellClick(downX, downY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                flag = true;
                break;
        }

        return flag;
    }

    /**
     * Each margin counts toward the cell before it. For example, with cellSize 348 and margin 6, a
     * tap at (400, 50) gives column 400 / 354 = 1 and row 0. More than four pictures use three
     * columns and fewer use two. An index at or beyond size, such as an empty area in the last
     * row, returns -1.
     */
    private int indexAt(float x, float y, int size) {
        int index = 0;
        // 只有一张图片或单图模式时，始终对应第一张
        if (size == 1 || singlePicMode) {
            index = 0;
        } else {
            int row = (int) (y / (cellSize + cellMargin));
            int col = (int) (x / (cellSize + cellMargin));
            if (size > 4) {
                index = row * 3 + col;
            } else {
                index = row * 2 + col;
            }
        }

        if (index >= size) {
            index = -1;
        }

        return index;
    }

    /**
     * Receives the down coordinates rather than the up coordinates, so the picture pressed is the
     * one opened.
     */
    protected void onCellClick(float x, float y) {
        int index = indexAt(x, y, picModels.size());
        if (index >= 0) {
            openGallery(index);
            this.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    private boolean isGifUrl(String url) {
        return false;
    }

    protected int getPicSize() {
        return picModels == null ? 0 : picModels.size();
    }

    /**
     * True when either the local path or the original URL passes the shared GIF URL check; picInfo
     * must not be null.
     */
    public static boolean isGifPicInfo(PicInfo picInfo) {
        // 本地GIF判断
        boolean flag1 = false;
        if (!TextUtils.isEmpty(picInfo.getLocalPath()) && WeiboUtils.isGifUrl(picInfo.getLocalPath())) {
            flag1 = true;
        }

        // 网络GIF判断
        boolean flag2 = false;
        if (!TextUtils.isEmpty(picInfo.getOriginalUrl()) && WeiboUtils.isGifUrl(picInfo.getOriginalUrl())) {
            flag2 = true;
        }
        return flag1 || flag2;
    }

    /**
     * The same test as isGifPicInfo, but on the view data's local path and its chosen URL.
     */
    public static boolean isGifPicture(PicViewData picViewData) {
        // 本地GIF判断
        boolean flag1 = false;
        if (!TextUtils.isEmpty(picViewData.getLocalPath())
                && WeiboUtils.isGifUrl(picViewData.getLocalPath())) {
            flag1 = true;
        }

        // 网络GIF判断
        boolean flag2 = false;
        if (!TextUtils.isEmpty(picViewData.getUrl()) && WeiboUtils.isGifUrl(picViewData.getUrl())) {
            flag2 = true;
        }
        return flag1 || flag2;
    }

    @Override
    public void onRefresh() {
        // Runs only when the feature switch is on. It drops the loaded contents and clears
        // loadConfig, so the next bind does a full reload even if the list is unchanged.
        if (FeatureSwitch.isRecyclerViewReplaceEnabled()) {
            if (picContents != null) {
                for (int i = 0; i < picContents.length; i++) {
                    this.picContents[i] = null;
                }
            }

            status = null;
            loadParams = null;
            loadConfig = null;
        }
    }

    /**
     * Subclasses can override this to hide the corner badges of the single image; here it always
     * returns true.
     */
    public boolean getIsShowFlag() {
        return true;
    }

    /**
     * 传入初始化时宽度，如果没有传将获取屏幕宽度
     */
    public void setViewWidth(int viewWidth) {
        // Recomputes all geometry from the given width. Call it before bindStatus so the sizes
        // chosen during binding use it.
        fixedViewWidth = viewWidth;
        computeLayout();
    }

    /**
     * Loaded on first use and sized to a 30 dp square; onDraw positions it by translating the
     * canvas.
     */
    protected Drawable getFlagVPlusDrawable() {
        if (vPlusDrawable == null) {
            this.vPlusDrawable = drawableLoader.getDrawable(R.drawable.timeline_card_v);
            int wh = DensityUtils.dpToPx(30);
            vPlusDrawable.setBounds(0, 0, wh, wh);
        }
        return vPlusDrawable;
    }
}
