/*
 * Shows a post's images, or its attached card, inside a detail page, and sizes this layout to fit
 * them. bindStatus hides every child, then either binds the card when the status has no pictures,
 * a paid-picture view, a single picture, or a grid of up to nine cells. A single still image loads
 * straight into singlePicView; single gifs and grids go through a PicGridLoader whose callbacks
 * resize the views and set badges. Screen-derived widths are static and computed once, so every
 * instance shares them. setPicSize writes this view's own layout params, so binding needs the view
 * to already have them.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.sina.gifdecoder.GifDrawable;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.composer.view.gifview.WeiboGifView;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.image.PicBinder;
import com.sina.weibochaohua.feed.detail.model.OriginalPicItem;
import com.sina.weibochaohua.feed.state.FeatureFlags;
import com.sina.weibochaohua.feed.view.BigImageView;
import com.sina.weibochaohua.feed.view.FeedItemPicView;
import com.sina.weibochaohua.feed.view.SizeListener;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.pagecard.card.view.MainCardView;
import com.sina.weibochaohua.sdk.progress.ProgressCallback;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.models.PicTag;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.utils.ExifUtils;
import com.sina.weibochaohua.sdk.utils.ImageMatrixUtils;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.PicGridLoader;
import com.sina.weibochaohua.sdk.utils.PicGridLoader.PicItem;
import com.sina.weibochaohua.sdk.view.PicTagView;
import com.sina.weibochaohua.sdk.view.RoundProgressBar;
import com.sina.weibochaohua.video.detect.DetectedViewProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that is also the size listener for its own BigImageView, so layout updates from
 * that child resize this container.
 */
public class MblogDetailPicView extends RelativeLayout implements SizeListener, DetectedViewProvider {

	private static int contentWidth; // 最外层的内容宽度(减去左右padding)
	private static int innerContentWidth; // 内部的内容宽度
	private Matrix imageMatrix = new Matrix();

	/**
	 * Shared across instances; set once from densityDpi / 160, e.g. 480 dpi gives 3.0, and used by
	 * dpToPx.
	 */
	private static float density2;
	private RoundProgressBar loadingProgress;
	/**
	 * Passed to the loader's setAutoLoad and to the paid-picture view, so the caller controls
	 * whether binding starts downloads at once.
	 */
	private boolean executeTask = true;
	private boolean isWifi;
	private ImageView singleIcon;
	private ImageView singleVFlag;
	private Status blog;

	private PicGridLoader multiPicLoader;
	private ImageView[] multiPicViews;
	private ImageView[] multiPicIcons;
	private ImageView[] multiPicVFlags;
	private BigImageView singlePicView;
	private WeiboGifView gifPicView;
	private Handler handler = new Handler();
    /**
     * Refreshed on every bind from the screen density; picks the larger url types and sizes below.
     */
    private boolean highResEnabled;
	private int singlePicWidth;
	private int singlePicHeight;
	private String uicode;
	private String fid;
	private boolean disablePicClick;
	private Drawable flagVPlusDrawable;
	/**
	 * The items of the current bind; load callbacks compare against it to drop results that belong
	 * to an earlier status.
	 */
	private List<PicGridLoader.PicItem> picItems;

	private String cardPageId;
	private StatisticInfo4Serv statisticInfo;

	/**
	 * Fixed 3x3 cells from the inflated layout; grid positions map onto them as row = i / mod, col
	 * = i % mod.
	 */
	private ImageView[][] picGrid = new ImageView[3][3];
	private ImageView[][] iconGrid = new ImageView[3][3];
	private ImageView[][] vFlagGrid = new ImageView[3][3];

	/**
	 * Only read by shouldUseFullWidth; while false every status uses the full content width.
	 */
	private boolean isRetweetNarrow = false;

	private boolean showCard = true;

	public boolean getShowCard() {
		return showCard;
	}

	public void setShowCard(boolean mShowCard) {
		showCard = mShowCard;
	}

	private MainCardView cardView;

	/**
	 * Side margin applied to the view when a card of any type but 30 is shown.
	 */
	private int cardMargin = DensityUtils.dip2px(12);
    private FeedItemPicView vipPicView;

	/**
	 * Tapping a picture tag opens its mobile url as a scheme with an empty bundle.
	 */
	private PicTagView.OnPicTagClickListener picTagClickListener = new PicTagView.OnPicTagClickListener() {
		@Override
		public void onPicTagClick(PicTag picTag) {
			String scheme = picTag.getMobileUrl();
			Bundle bundle = new Bundle();
			SchemeHelper.openSchemeWithBundle(getContext(), scheme, bundle);
		}
	};

	public MblogDetailPicView(Context context) {
		super(context);
		initView(context);
	}

	public MblogDetailPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The density is cached in a static, so only the first instance reads the display metrics.
	 */
	private void initView(Context context) {
		if (density2 == 0) {
			density2 = getResources().getDisplayMetrics().densityDpi / 160f;
		}
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as root, so all findViewById calls below search the children it
		// just added.
		mInflater.inflate(R.layout.mblog_detail_pic_layout, this, true);
		picGrid[0][0] = (ImageView) findViewById(R.id.ivPic11);
		picGrid[0][1] = (ImageView) findViewById(R.id.ivPic12);
		picGrid[0][2] = (ImageView) findViewById(R.id.ivPic13);
		picGrid[1][0] = (ImageView) findViewById(R.id.ivPic21);
		picGrid[1][1] = (ImageView) findViewById(R.id.ivPic22);
		picGrid[1][2] = (ImageView) findViewById(R.id.ivPic23);
		picGrid[2][0] = (ImageView) findViewById(R.id.ivPic31);
		picGrid[2][1] = (ImageView) findViewById(R.id.ivPic32);
		picGrid[2][2] = (ImageView) findViewById(R.id.ivPic33);

		iconGrid[0][0] = (ImageView) findViewById(R.id.ivIcon11);
		iconGrid[0][1] = (ImageView) findViewById(R.id.ivIcon12);
		iconGrid[0][2] = (ImageView) findViewById(R.id.ivIcon13);
		iconGrid[1][0] = (ImageView) findViewById(R.id.ivIcon21);
		iconGrid[1][1] = (ImageView) findViewById(R.id.ivIcon22);
		iconGrid[1][2] = (ImageView) findViewById(R.id.ivIcon23);
		iconGrid[2][0] = (ImageView) findViewById(R.id.ivIcon31);
		iconGrid[2][1] = (ImageView) findViewById(R.id.ivIcon32);
		iconGrid[2][2] = (ImageView) findViewById(R.id.ivIcon33);

		vFlagGrid[0][0] = (ImageView) findViewById(R.id.ivVFlag11);
		vFlagGrid[0][1] = (ImageView) findViewById(R.id.ivVFlag12);
		vFlagGrid[0][2] = (ImageView) findViewById(R.id.ivVFlag13);
		vFlagGrid[1][0] = (ImageView) findViewById(R.id.ivVFlag21);
		vFlagGrid[1][1] = (ImageView) findViewById(R.id.ivVFlag22);
		vFlagGrid[1][2] = (ImageView) findViewById(R.id.ivVFlag23);
		vFlagGrid[2][0] = (ImageView) findViewById(R.id.ivVFlag31);
		vFlagGrid[2][1] = (ImageView) findViewById(R.id.ivVFlag32);
		vFlagGrid[2][2] = (ImageView) findViewById(R.id.ivVFlag33);

		singlePicView = (BigImageView) findViewById(R.id.livSinglePic);
        // Registers this view so BigImageView can call onSizeChanged and resize the container.
        singlePicView.setOnLayoutUpdateListener(this);
		loadingProgress = (RoundProgressBar) findViewById(R.id.loading_image);
		singleIcon = (ImageView) findViewById(R.id.ivSingleIcon);
		singleVFlag = (ImageView) findViewById(R.id.ivVFlagSingle);
		cardView = (MainCardView) findViewById(R.id.mcvCard);
        vipPicView = (FeedItemPicView) findViewById(R.id.vip_for_paid_pic_view);
	}

	public void setUicode(String uicode) {
		this.uicode = uicode;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * Resets every child to GONE before choosing a layout, so a recycled view shows nothing from
	 * its previous status. getPicInfos must not be null, since isEmpty is called on it.
	 */
	public void bindStatus(Status mblog, boolean executeTask) {
		isWifi = WeiboUtils.isWifiConnected(getContext());
        highResEnabled = WeiboUtils.isXxhdpi(getContext());

		blog = mblog;
		this.executeTask = executeTask;

		picGrid[0][0].setVisibility(View.GONE);
		picGrid[0][1].setVisibility(View.GONE);
		picGrid[0][2].setVisibility(View.GONE);
		picGrid[1][0].setVisibility(View.GONE);
		picGrid[1][1].setVisibility(View.GONE);
		picGrid[1][2].setVisibility(View.GONE);
		picGrid[2][0].setVisibility(View.GONE);
		picGrid[2][1].setVisibility(View.GONE);
		picGrid[2][2].setVisibility(View.GONE);

		iconGrid[0][0].setVisibility(View.GONE);
		iconGrid[0][1].setVisibility(View.GONE);
		iconGrid[0][2].setVisibility(View.GONE);
		iconGrid[1][0].setVisibility(View.GONE);
		iconGrid[1][1].setVisibility(View.GONE);
		iconGrid[1][2].setVisibility(View.GONE);
		iconGrid[2][0].setVisibility(View.GONE);
		iconGrid[2][1].setVisibility(View.GONE);
		iconGrid[2][2].setVisibility(View.GONE);

		vFlagGrid[0][0].setVisibility(View.GONE);
		vFlagGrid[0][1].setVisibility(View.GONE);
		vFlagGrid[0][2].setVisibility(View.GONE);
		vFlagGrid[1][0].setVisibility(View.GONE);
		vFlagGrid[1][1].setVisibility(View.GONE);
		vFlagGrid[1][2].setVisibility(View.GONE);
		vFlagGrid[2][0].setVisibility(View.GONE);
		vFlagGrid[2][1].setVisibility(View.GONE);
		vFlagGrid[2][2].setVisibility(View.GONE);

		singlePicView.setVisibility(View.GONE);

		loadingProgress.setVisibility(View.GONE);
		singleIcon.setVisibility(View.GONE);
		singleVFlag.setVisibility(GONE);
		cardView.setVisibility(View.GONE);
        vipPicView.setVisibility(GONE);

		// No pictures means the card path; otherwise bindPics chooses between the paid view, a
		// single picture and the grid.
		List<PicInfo> picInfos = mblog.getPicInfos();
		if (picInfos.isEmpty()) {
			bindBlogCard(mblog);
		} else {
			bindPics(picInfos);
		}
	}

	/**
	 * The card is bound only when the status has no pictures, has card info, and showCard is true;
	 * otherwise nothing stays visible.
	 */
	public void bindBlogCard(Status blog) {
		if (blog != null && blog.getPicInfos().isEmpty()) {
			MblogCardInfo cardInfo = blog.getCardInfo();
			if (cardInfo != null && getShowCard()) {
				bindCard(cardInfo);
				setPicSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * False only for a retweeted status while isRetweetNarrow is set; then the narrower inner
	 * width is used.
	 */
	private boolean shouldUseFullWidth() {
		return !blog.isRetweetedBlog() || !isRetweetNarrow;
	}

	/**
	 * Sizes and fills the picture views for one status; the single-picture and grid paths set
	 * regionWidth and regionHeight, which become the loader's target size.
	 */
	private void bindPics(List<PicInfo> picInfos) {
		int size = picInfos.size();

		// Computed once per process: e.g. a 1080 x 1920 screen with 36 px padding gives
		// contentWidth 1080 - 72 = 1008, and popup nine-patch padding of 20 per side gives
		// innerContentWidth 968.
		if (contentWidth == 0 || innerContentWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int minSide = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            NinePatchDrawable drawable = ((NinePatchDrawable) ThemeManager.getInstance(getContext()).getDrawable(R.drawable.popup));
            Rect rect = new Rect();
            drawable.getPadding(rect);
			// Uses the smaller side of the screen so the widths are the same in landscape and
			// portrait.
			contentWidth = minSide - getResources().getDimensionPixelSize(R.dimen.timeline_padding_left) * 2;
            innerContentWidth = contentWidth - rect.left - rect.right;
		}

		// Per instance: the box for single gifs that show picture info, 4:3 tall, e.g. a width of
		// 1008 gives a height of 1344.
		if (singlePicWidth <= 0 || singlePicHeight <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = Math.min(dm.widthPixels, dm.heightPixels);
			singlePicWidth = width - getContext().getResources().getDimensionPixelSize(R.dimen.timeline_padding_left)
					- getContext().getResources().getDimensionPixelSize(R.dimen.timeline_padding_right);
			// Floating-point division keeps the fraction until the final cast, e.g. 1008 * 4 /
			// 3.0f = 1344.0 gives 1344.
			singlePicHeight = (int) (singlePicWidth * 4 / 3.0f);
		}

		DownloadStateListener downloadState = null;

		List<PicGridLoader.PicItem> picPaths = new ArrayList<PicGridLoader.PicItem>();

		int adapterBitmapSize = 1;
		int requestType = 0;
        boolean multiPic = false;
        int regionWidth = 0;
        int regionHeight = 0;
        
		// A single picture on a status that passes shouldShowVipPic is handed to the paid-picture
		// view, and no loader is created.
		if (shouldShowVipPic(blog, size)) {
            bindVipPicView(blog, size);
            return;
        } else if (size == 1) {
			// Only the single-picture path gets a download listener; it drives the round progress
			// bar and records the downloaded file path for gifs.
			downloadState = new DownloadStateListener();
			singlePicView.setVisibility(View.VISIBLE);
			singlePicView.setOnClickListener(new OnClickPicListener(0));
            // Tells BigImageView whether the narrower retweet width is in effect.
            singlePicView.setRetweetedBlog(!shouldUseFullWidth());

			PicInfo picInfo = picInfos.get(0);

			PicGridLoader.PicItem pic = new PicGridLoader.PicItem();
			pic.setPicInfo(picInfo);

			int imageWidth = 0;
			int imageHeight = 0;

			// For gifs the width and height come from the large or original size, matching url
			// type 3 or 4 given to the item and the loader.
			if (WeiboUtils.isGifUrl(picInfo.getLargeUrl())) {
				// gif 图片
				//先根据blog是否是置顶blog来判断是否需要加载原图
				if (isPinnedBlog(blog) && !isLongPic(pic)) {
					imageWidth = picInfo.getLargeWidth();
					imageHeight = picInfo.getLargeHeight();
					pic.setUrlType(3);
					requestType = 3;
				} else {
					imageWidth = picInfo.getOriginalWidth();
					imageHeight = picInfo.getOriginalHeight();
					pic.setUrlType(4);
					requestType = 4;
				}
			} else {
				// 普通图片
				// 普通图片，本地地址优先
				if (TextUtils.isEmpty(picInfo.getLocalPath())) {
					if (isWifi) {
						imageWidth = picInfo.getBmiddleWidth();
						imageHeight = picInfo.getBmiddleHeight();
                        if (highResEnabled && picInfo.getMiddleplus() != null) {
                            imageWidth = picInfo.getMiddlePlusWidth();
                            imageHeight = picInfo.getMiddlePlusHeight();
                        }
					} else {
						imageWidth = picInfo.getThumbnailWidth();
						imageHeight = picInfo.getThumbnailHeight();
                        if (highResEnabled) {
                            imageWidth = picInfo.getBmiddleWidth();
                            imageHeight = picInfo.getBmiddleHeight();
                        }
					}
				} else {
					// A local file's stored size is swapped when the EXIF rotation value is 1 or
					// 3, so the width used below is the one shown on screen.
					int rotation = ExifUtils.getRotationFromExif(picInfo.getLocalPath());
					if (rotation == 1 || rotation == 3) {
						imageWidth = picInfo.getLocalHeight();
						imageHeight = picInfo.getLocalWidth();
					} else {
						imageWidth = picInfo.getLocalWidth();
						imageHeight = picInfo.getLocalHeight();
					}
				}

				// The url type depends on connection: wifi or no network uses type 5 with high
				// resolution (on wifi only if a middleplus exists) or else 2; a mobile network
				// uses 2 or 1.
				if (isWifi) {
					if (highResEnabled && picInfo.getMiddleplus() != null) {
						pic.setUrlType(5);
					} else {
						pic.setUrlType(2);
					}
				} else if (!NetUtils.isNetworkAvailable(getContext())) {
					if (highResEnabled) {
						pic.setUrlType(5);
					} else {
						pic.setUrlType(2);
					}
				} else {
					if (highResEnabled && picInfo.getBmiddle() != null) {
						pic.setUrlType(2);
					} else {
						pic.setUrlType(1);
					}
				}
			}

			picPaths.add(pic);

            int showWidth;
            int showHeight;
            // Scales the picture to the chosen width. With contentWidth 1008 and density 3, a 400
            // x 300 image is 1200 px wide, so the box is 1008 x 756; a 200 x 100 image stays under
            // it, so the box is 1008 wide and 300 tall.
            if (imageWidth > 0 && imageHeight > 0) {
                if (shouldUseFullWidth()) {
                    if (dpToPx(imageWidth) > contentWidth) {
                        showWidth = contentWidth;
                        showHeight = (int) (contentWidth * imageHeight / imageWidth);
                    } else {
                        // When the image is narrower than the content, the width is still the full
                        // content width while the height is the dp-scaled height, so the aspect is
                        // not kept here.
                        showWidth = contentWidth;
                        showHeight = dpToPx(imageHeight);
                    }
                } else {
                    if (dpToPx(imageWidth) > innerContentWidth) {
                        showWidth = innerContentWidth;
                        showHeight = (int) (innerContentWidth * imageHeight / imageWidth);
                    } else {
                        showWidth = innerContentWidth;
                        showHeight = dpToPx(imageHeight);
                    }
                }
            } else {
                // Without a known size the height is left to wrap the content.
                if (shouldUseFullWidth()) {
                    showWidth = contentWidth;
                    showHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    showWidth = innerContentWidth;
                    showHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }

			// Gifs that are not long get a fixed box: the 4:3 single box when picture info is
			// shown, otherwise 16:9, e.g. 1008 / 1.7778 gives 567.
			if (WeiboUtils.isGifUrl(pic.getUrl()) && !isLongPic(pic)) {
				if (WeiboUtils.shouldShowPicInfo(pic.getPicInfo())) {
					showWidth = singlePicWidth;
					showHeight = singlePicHeight;
				} else {
					showWidth = contentWidth;
					showHeight = (int) (showWidth / 1.777777777777f);
				}
			}

			// The container takes the full box, and the picture view inside it is 2 px smaller in
			// each direction, e.g. 1008 x 756 gives 1006 x 754.
			setPicSize(showWidth, showHeight);

			ViewGroup.LayoutParams params = singlePicView.getLayoutParams();
			params.width = showWidth - 2;
			params.height = showHeight - 2;
			singlePicView.setLayoutParams(params);

            // Gives BigImageView the size it should expect before any bitmap arrives.
            singlePicView.setExpectPicSize(params.width, params.height);
            
            regionWidth = showWidth;
            regionHeight = showHeight;
		} else {
            // Grid items use url type 6 whenever a blur size exists; otherwise the connection
            // rules match the single-picture path, except that a mobile network here checks only
            // highResEnabled.
            for (PicInfo picInfo : picInfos) {
                PicGridLoader.PicItem pic = new PicGridLoader.PicItem();
                pic.setPicInfo(picInfo);
                if (picInfo.getBlur() != PicInfoSize.NULL) {
                    pic.setUrlType(6);
                } else if (isWifi) {
                    if (highResEnabled && picInfo.getMiddleplus() != null) {
                        pic.setUrlType(5);
                    } else {
                        pic.setUrlType(2);
                    }
                } else if (!NetUtils.isNetworkAvailable(getContext())) {
                    if (highResEnabled) {
                        pic.setUrlType(5);
                    } else {
                        pic.setUrlType(2);
                    }
                } else {
                    if (highResEnabled) {
                        pic.setUrlType(2);
                    } else {
                        pic.setUrlType(1);
                    }
                }
                picPaths.add(pic);
            }

            multiPicViews = new ImageView[size];
            // 当正好显示4张图或2张图时，强制安排为2X2
            // 显示9张图时，强制安排为3X3

            multiPicIcons = new ImageView[size];
            multiPicVFlags = new ImageView[size];
            // mod is the number of columns and countOfLine the number of gaps between them.
            int mod = 3;

            int countOfLine = 2;
            // Two or four pictures use two columns with one gap, giving 1x2 or 2x2; any other
            // count uses three columns.
            if (size == 4 || size == 2) {
                mod = 2;
                countOfLine = 1;
            }

            int width;
            // Cell side = (width - gap * gaps) / columns, e.g. (1008 - 2 * 10) / 3 = 329 for three
            // columns, or (1008 - 10) / 2 = 499 for two.
            if (shouldUseFullWidth()) {
                width = (contentWidth - getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin)
                        * countOfLine)
                        / mod;
            } else {
                width = (innerContentWidth - getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin)
                        * countOfLine)
                        / mod;
            }

            for (int i = 0; i < size; i++) {
                int row = i / mod;
                int col = i % mod;
                // Positions past the ninth cell fall on row 3 and get no view, so their
                // multiPicViews entries stay null.
                if (row < 3 && col < 3) {
                    multiPicViews[i] = picGrid[row][col];
                    multiPicViews[i].setOnClickListener(new OnClickPicListener(i));
                    multiPicViews[i].setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams paramsPic = (LayoutParams) multiPicViews[i].getLayoutParams();
                    paramsPic.width = width;
                    paramsPic.height = width;
                    multiPicViews[i].setLayoutParams(paramsPic);
                    multiPicIcons[i] = iconGrid[i / mod][i % mod];
                    multiPicVFlags[i] = vFlagGrid[i / mod][i % mod];
                }
            }

            // The grid's height comes from its cells, so the container wraps its content.
            setPicSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            regionWidth = width;
            regionHeight = width;
            
            multiPic = true;
        }
		// Stored before loading starts, so callbacks from this bind match their items while those
		// from an earlier bind are rejected.
		picItems = picPaths;
		// A single still image bypasses PicGridLoader and loads straight into BigImageView with
		// the download listener; single gifs and grids use the loader.
		if ((picPaths.size() == 1) && !WeiboUtils.isGifUrl(picInfos.get(0).getLargeUrl())) {
			singlePicView.setScaleType(ScaleType.MATRIX);
			singlePicView.setImageUrl(picPaths.get(0), downloadState);
			setPicIcon(picPaths.get(0), singleIcon);
			if (hasPlusFlag(0)) {
				singleVFlag.setVisibility(View.VISIBLE);
				singleVFlag.setImageDrawable(getFlagVPlusDrawable());
			}
		} else {
			// FIT_START is set for the loader path; the single-gif branch of the callback may
			// switch to MATRIX once a bitmap is in.
			singlePicView.setScaleType(ScaleType.FIT_START);
			final DownloadStateListener gifDownloadState = downloadState;
			multiPicLoader = new PicGridLoader(getContext(), picPaths, regionWidth, regionHeight, multiPic,
					new PicGridLoader.OnPicLoadListener() {

				@Override
				public void onLoadSuccess(int position, PicItem mPicPath, Bitmap bmp) {
					// total值等于1时，做两个特殊处理：1.变成大图浏览形式进行展示，2.限定显示区域的大小
					if (bmp == null || position >= picItems.size() || !picItems.get(position).equals(mPicPath)) {
						return;
					}

					if (mPicPath == null) {
						return;
					}

					// On this path only a single gif reaches here, since a single still image
					// never creates a loader.
					if (picPaths.size() == 1) {
						// Original-size gifs (url type 4) play in WeiboGifView from the downloaded
						// file instead of showing the decoded bitmap.
						if (WeiboUtils.isGifUrl(mPicPath.getUrl()) && mPicPath.getUrlType() == 4) {
							singlePicView.setVisibility(View.GONE);
							loadingProgress.setVisibility(View.GONE);
							singleIcon.setVisibility(View.GONE);
							// The gif view is inflated from its ViewStub on first use and reused
							// after that, because a stub can only be inflated once.
							if (gifPicView == null) {
								ViewStub stub = (ViewStub) findViewById(R.id.stub_wgfGifPic);
								View view = stub.inflate();
								gifPicView = (WeiboGifView) view.findViewById(R.id.wgfGifPic);
								gifPicView.setOnClickListener(new OnClickPicListener(0));
							}
							gifPicView.setVisibility(View.VISIBLE);

							int width = contentWidth;
							int height = Integer.MAX_VALUE;
							// The path was recorded by DownloadStateListener.onCancel when the
							// download finished; the file url is built from it.
							final String file = gifDownloadState.getFilePath();
							// A long gif keeps its dp-scaled bitmap size, capped at contentWidth
							// with unlimited height, and the container wraps its height.
							if (isLongPic(mPicPath)) {
								width = dpToPx(bmp.getWidth());
								height = dpToPx(bmp.getHeight());
								gifPicView.showGifWithSize(Uri.parse("file://" + file), width, height, contentWidth, Integer.MAX_VALUE);
								setPicSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							} else {

								// A gif that is not long plays in the same fixed 4:3 or 16:9 box
								// used at bind time.
								if (WeiboUtils.shouldShowPicInfo(mPicPath.getPicInfo())) {
									width = singlePicWidth;
									height = singlePicHeight;
								} else {
									width = contentWidth;
									height = (int) (width / 1.777777777777f);
								}
								gifPicView.showGifWithSize(Uri.parse("file://" + file), width, height, width, height);
								
								setPicSize(width, height);

								WeiboGifView.NativeGifView gifNativeView = gifPicView.getNativeGifView();
                                if (gifNativeView != null) {
                                    gifNativeView.setScaleType(ScaleType.MATRIX);
                                    GifDrawable dr = (GifDrawable) gifNativeView.getDrawable();
                                    // Starts at the 16:9 ratio, so with no drawable the background
                                    // is black; otherwise the frame's own ratio decides.
                                    float bratio = 1.7777778f;
                                    if (dr != null) {
                                        Bitmap bmpGif = dr.getBitmap();
                                        int picWidth = bmpGif.getWidth();
                                        int picHeight = bmpGif.getHeight();
                                        bratio = picWidth / (float) picHeight;
                                        Matrix localMatrix = ImageMatrixUtils.buildMatrix(bmpGif.getWidth(), bmpGif.getHeight(), width, height, imageMatrix);
                                        gifNativeView.setImageMatrix(localMatrix);
                                    }

                                    // Frames at 16:9 or wider get a black background behind the
                                    // matrix-fitted image; narrower ones get a transparent one.
                                    if (bratio >= 1.7777778f) {
                                        gifNativeView.setBackgroundColor(getResources().getColor(R.color.black));
                                    } else {
                                        gifNativeView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    }
                                }
                            }

                        } else {
                            singlePicView.setVisibility(View.VISIBLE);
                            if (gifPicView != null) {
                                gifPicView.setVisibility(GONE);
                            }

                            // The container width set at bind time bounds the picture; a
                            // WRAP_CONTENT or MATCH_PARENT value is negative, and then no resizing
                            // happens.
                            int quo = getLayoutParams().width;
                            int width = quo;

							// All size work in this branch writes into singlePicView's params,
							// applied together at the end.
							if (width > 0) {
                                ViewGroup.LayoutParams params;

                                params = singlePicView.getLayoutParams();
                                // On wifi with url type 2 and a wrapping height, the bitmap is
                                // doubled before scaling, e.g. 300 x 200 becomes 600 x 400, 1800
                                // px at density 3, so the result is capped at width 1008 and
                                // height 400 * 1008 / 600 = 672.
                                if (isWifi && mPicPath.getUrlType() == 2) {
                                    if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                        int viewWidth = bmp.getWidth() * 2;
                                        int viewHeight = bmp.getHeight() * 2;
                                        if (dpToPx(viewWidth) > width) {
                                            params.width = width;
                                            params.height = (int) (viewHeight * width / viewWidth);
                                        } else {
                                            params.width = dpToPx(viewWidth);
                                            params.height = dpToPx(viewHeight);
                                        }
                                    } else {
                                        int picWith;
                                        int picHeight;
                                        if (WeiboUtils.isGifUrl(mPicPath.getUrl())) {
                                            picWith = mPicPath.getPicInfo().getOriginalWidth();
                                            picHeight = mPicPath.getPicInfo().getOriginalHeight();
                                        } else {
                                            picWith = mPicPath.getPicInfo().getLargeWidth();
                                            picHeight = mPicPath.getPicInfo().getLargeHeight();
                                        }
                                        // Cross-multiplying compares the middle-size aspect with
                                        // the large or original aspect without dividing, so a zero
                                        // height cannot cause a division by zero here.
                                        if (mPicPath.getPicInfo().getBmiddleWidth() * picHeight > mPicPath.getPicInfo()
                                                .getBmiddleHeight() * picWith) {
                                            if (!shouldUseFullWidth()) {
                                                if (dpToPx(picWith) > contentWidth) {
                                                    params.width = contentWidth;
                                                    params.height = (int) (contentWidth * bmp.getHeight() / bmp.getWidth());
                                                } else {
                                                    params.width = dpToPx(picWith);
                                                    params.height = (int) (bmp.getHeight() * dpToPx(picWith) / bmp.getWidth());
                                                }
                                            } else {
                                                if (dpToPx(picWith) > innerContentWidth) {
                                                    params.width = innerContentWidth;
                                                    params.height = (int) (innerContentWidth * bmp.getHeight() / bmp.getWidth());
                                                } else {
                                                    params.width = dpToPx(picWith);
                                                    params.height = (int) (bmp.getHeight() * dpToPx(picWith) / bmp.getWidth());
                                                }
                                            }
                                        } else {
                                            // Otherwise the height stays at the container's and
                                            // the width follows the bitmap aspect; gifs are
                                            // instead stretched to contentWidth.
                                            params.width = (int) (bmp.getWidth()
                                                    * getLayoutParams().height / bmp.getHeight());
                                            params.height = getLayoutParams().height;

                                            if (WeiboUtils.isGifUrl(mPicPath.getUrl())) {
                                                params.width = contentWidth;
                                                params.height = (int) (contentWidth * bmp.getHeight() / bmp.getWidth());
                                            }
                                        }
                                    }
                                } else {

                                    // Other cases scale the decoded bitmap itself, capped at the
                                    // container width with the aspect kept.
                                    int viewWidth = bmp.getWidth();
                                    int viewHeight = bmp.getHeight();

                                    if (dpToPx(viewWidth) > width) {
                                        params.width = width;
                                        params.height = (int) (viewHeight * width / viewWidth);
                                    } else {
                                        params.width = dpToPx(viewWidth);
                                        params.height = dpToPx(viewHeight);

                                        if (WeiboUtils.isGifUrl(mPicPath.getUrl())) {
                                            params.width = contentWidth;
                                            params.height = (int) (contentWidth * viewHeight / viewWidth);
                                        }
                                    }
                                }
                                // A gif that is not long is forced back into its fixed box and
                                // placed by a matrix, whatever was computed above.
                                if (WeiboUtils.isGifUrl(mPicPath.getUrl()) && !isLongPic(mPicPath)) {
                                    if (WeiboUtils.shouldShowPicInfo(mPicPath.getPicInfo())) {
                                        params.width = singlePicWidth;
                                        params.height = singlePicHeight;
                                    } else {
                                        params.width = contentWidth;
                                        params.height = (int) (params.width / 1.777777777777f);
                                    }
                                    // 宽高比大于16:9时背景为黑色，否则透明
                                    float imgRatio = bmp.getWidth() / (float) bmp.getHeight();

                                    Matrix localMatrix = ImageMatrixUtils.buildMatrix(bmp.getWidth(), bmp.getHeight(),
                                            params.width, params.height, imageMatrix);

                                    singlePicView.setScaleType(ScaleType.MATRIX);
                                    singlePicView.setImageMatrix(localMatrix);
                                    if (imgRatio > 1.7777778f) {
                                        singlePicView.setBackgroundColor(getResources().getColor(R.color.black));
                                    } else {
                                        singlePicView.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    }
                                }
                                // The container keeps its bind-time width and takes the new
                                // picture height.
                                setPicSize(width, params.height);
                                singlePicView.setLayoutParams(params);
                            }

							loadingProgress.setVisibility(View.GONE);
							singlePicView.setImageBitmap(bmp);
                            setPicIcon(mPicPath, singleIcon);
							// The badge wraps its content, but it is narrowed to the picture width
							// when its bitmap background is wider than the picture.
							ViewGroup.LayoutParams paramsIcon = singleIcon.getLayoutParams();
							paramsIcon.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
							if (singleIcon.getVisibility() == View.VISIBLE && singleIcon.getBackground() instanceof BitmapDrawable
									&& singlePicView.getLayoutParams().width < ((BitmapDrawable) singleIcon.getBackground()).getBitmap().getWidth()) {
								paramsIcon.width = singlePicView.getLayoutParams().width;
							}
							singleIcon.setLayoutParams(paramsIcon);
							// The V-plus flag shows only when the picture info has a non-empty
							// blur url.
							if (hasBlurUrl(mPicPath)) {
								singleVFlag.setImageDrawable(getFlagVPlusDrawable());
								singleVFlag.setVisibility(View.VISIBLE);
                            } else {
                                singleVFlag.setVisibility(GONE);
                            }
						}
					} else {
						// Grid callbacks for position 9 or higher are ignored, since only nine
						// cells exist.
						if (position < 9) {
							// Grid cells are square, so the bitmap may first be cropped to a
							// square around its focus point.
							multiPicViews[position].setImageBitmap(applyCropToBitmap(mPicPath, bmp));
                            setPicIcon(mPicPath, multiPicIcons[position]);
							if (hasBlurUrl(mPicPath)) {
								multiPicVFlags[position].setVisibility(View.VISIBLE);
								multiPicVFlags[position].setImageDrawable(getFlagVPlusDrawable());
							} else {
								multiPicVFlags[position].setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onLoadFailed(int position, PicItem mPicPath) {
					// Same staleness check as on success; a failure for an item from an earlier
					// bind is ignored.
					if (position >= picItems.size() || !picItems.get(position).equals(mPicPath)) {
						return;
					}

					if (picPaths.size() == 1) {
						ViewGroup.LayoutParams params = singlePicView.getLayoutParams();
						// A failed gif keeps its fixed box and shows the failure drawable centred;
						// a still image falls back to wrapping content.
						if (WeiboUtils.isGifUrl(mPicPath.getUrl())) {
							if (WeiboUtils.shouldShowPicInfo(mPicPath.getPicInfo())) {
								params.width = singlePicWidth;
								params.height = singlePicHeight;
							} else {
								params.width = contentWidth;
								params.height = (int) (params.width / 1.777777777777f);
							}
							setPicSize(params.width, params.height);
							singlePicView.setLayoutParams(params);
							singlePicView.setScaleType(ScaleType.CENTER_INSIDE);
						} else {
							params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
							params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
							setPicSize(getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
							singlePicView.setLayoutParams(params);
						}
						loadingProgress.setProgress(1);
						loadingProgress.setVisibility(View.GONE);
						singlePicView.setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_loading_failure));
					} else if (position < 9) {
						multiPicViews[position]
                                .setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_failure));
					}
				}
			});
			// requestType stays 0 for grids and is 3 or 4 for a single gif.
			multiPicLoader.setAdapterBitmapSize(adapterBitmapSize);
			multiPicLoader.setRequestType(requestType);

			// Only a single picture passes the download listener to the loader, so grid loads
			// never drive the progress bar.
			if (size == 1) {
				multiPicLoader.setAutoLoad(executeTask);
                if (!isPinnedBlog(blog)) {
                    multiPicLoader.setDownloadState(downloadState);
                }
				multiPicLoader.loadAll();
			} else {
				multiPicLoader.setAutoLoad(executeTask);
				multiPicLoader.loadAll();
			}

		}
	}

    /**
     * With the focus feature on, a non-square bitmap is cropped to a square chosen by PicBinder
     * around the focus point; square bitmaps and the feature-off case return the input. With the
     * feature on, a null or recycled bitmap yields null.
     */
    private Bitmap applyCropToBitmap(PicItem mPicPath, Bitmap bmp) {
        Bitmap cropBmp = null;
        if (com.sina.weibochaohua.feed.state.FeatureFlags.isImageFocusOptEnabled()) {
            if (bmp != null && !bmp.isRecycled()) {
                PicInfo.FocusPoint focusPoint = mPicPath.getFocusPoint();
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                // The ratio is compared in float, so, for example, 300 x 300 passes uncropped
                // while 300 x 301 is cropped.
                if ((float) width / height != 1) {
                    boolean isLargeUrl = hasLargeUrl(mPicPath);
                    PicInfo.CropRect cropRect = PicBinder.computeSquareCrop(width, height, focusPoint, isLargeUrl);
                    cropBmp = PicBinder.cropBitmapSafe(bmp, cropRect);
                } else {
                    cropBmp = bmp;
                }
            }        
        } else {
            cropBmp = bmp;
        }
        
        return cropBmp;
    }

    /**
     * Gif urls count as large, which changes how PicBinder computes the crop.
     */
    private boolean hasLargeUrl(PicGridLoader.PicItem mPicPath) {
        String url = mPicPath.getUrl();
        boolean isLargeUrl = false;
        if (WeiboUtils.isGifUrl(url)) {
            isLargeUrl = true;
        }
        
        return isLargeUrl;
    }

	/**
	 * Resizes this view through its current layout params, so it must only run once a parent has
	 * given the view params; getLayoutParams would otherwise be null.
	 */
	void setPicSize(int width, int height) {
		ViewGroup.LayoutParams paramsPic = getLayoutParams();
		paramsPic.width = width;
		paramsPic.height = height;
		setLayoutParams(paramsPic);
	}


    /**
     * True only when the feature flag is on, there is exactly one picture, and the status, or for
     * a retweet the retweeted status, counts as non-VIP-pay.
     */
    private boolean shouldShowVipPic(Status blog, int picSize) {
        boolean isAbTestEnable = FeatureFlags.isDetailVipPhotoExpandDisabled();
        boolean isSizeGood = picSize == 1;
        boolean isMBlogNoExpand = blog != null && !blog.isRetweetedBlog() && isNonVipPayBlog(blog);
        boolean isRetweetedBlogNoExpand = blog != null && blog.isRetweetedBlog() && isNonVipPayBlog(blog.getRetweeted_status());
        return isAbTestEnable && isSizeGood && (isMBlogNoExpand || isRetweetedBlogNoExpand);
    }

    /**
     * Counts as non-VIP-pay when the status is not a known VIP-pay status, or when it is one but
     * neither a normal post nor paid; a null status never counts.
     */
    private boolean isNonVipPayBlog(Status blog) {
        return blog != null && (
                !blog.isKnownVipPayBlog() ||
                blog.isKnownVipPayBlog() && !blog.isNormalMBlog() && !blog.isPaid()
        );
    }

    /**
     * Rebinding on attach restores the paid-picture view for a status bound earlier;
     * bindVipPicView repeats the same check, so other statuses are left as they are.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blog != null) {
            List<PicInfo> picInfos = blog.getPicInfos();
            if (picInfos != null && picInfos.size() > 0) {
                bindVipPicView(blog, picInfos.size());
            }
        }
    }

    /**
     * The paid view reports its own size changes, and each one resizes this container to match.
     */
    private void bindVipPicView(Status blog, int size) {
        if (shouldShowVipPic(blog, size)) {
            vipPicView.setSizeChangeListener(new FeedItemPicView.OnSizeChangeListener() {
                @Override
                public void onSizeChange(int w, int h, int oldw, int oldh) {
                    setPicSize(w, h);
                }
            });
            
            vipPicView.bindStatus(blog, executeTask, 
                    new int[]{ViewMarginUtils.getCommonMarginLR(), ViewMarginUtils.getCommonMarginLR()});
            vipPicView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Gifs that are not long get the gif badge, cut pictures get the thumbnail badge, and
	 * everything else hides the badge.
	 */
	private void setPicIcon(PicGridLoader.PicItem pic, ImageView ivIcon) {
		if (WeiboUtils.isGifUrl(pic.getUrl())) {
			if (isLongPic(pic)) {
				ivIcon.setVisibility(View.GONE);
			} else {
				ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_gif));
			}
		} else if (pic.getCutType() == PicInfo.CutType.CUT) {
			ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_thumbnail));
		} else {
			ivIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Truncates toward zero, e.g. 33 dp at density 2.625 gives 86.625, which becomes 86 px.
	 */
	private int dpToPx(int dp) {
		return (int) (density2 * dp);
	}


	/**
	 * The card gets the statistic info, the status and its mark before binding, so its layout can
	 * use them.
	 */
	private void bindCard(MblogCardInfo cardInfo) {
		cardView.setVisibility(View.VISIBLE);
		cardView.setStatisticInfo(statisticInfo);
		cardView.setStatus(blog);
        cardView.setMark(blog.getMblogType(), blog.getMark());
        cardView.setContainerId(blog.getId());

        if (blog.isRetweetedBlog()) {
            blog.getRetweeted_status().getId();
        }

		if (cardInfo.isAsyn()) {
			cardPageId = cardInfo.getPageId();
			loadCardAsync(true);
		}
		bindCardLayout(cardInfo);
	}

	private void loadCardAsync(boolean isEnable) {
		if (!isEnable) {
			return;
		}
	}

	/**
	 * Applies the margins again before the card view rescans its cards, so a card type change also
	 * updates the spacing.
	 */
	public void updateCard(MblogCardInfo cardInfo) {
		applyCardMargin(cardInfo);
		if (cardView != null) {
			cardView.scanCards(cardInfo);
		}
	}

	/**
	 * The card is bound with 9 for an original status and 10 for a retweet.
	 */
	private void bindCardLayout(MblogCardInfo cardInfo) {
		applyCardMargin(cardInfo);
		if (!blog.isRetweetedBlog()) {
            cardView.bind(cardInfo, 9);
		} else {
            cardView.bind(cardInfo, 10);
		}
	}

	/**
	 * Only takes effect when the params support margins; card type 30 spans edge to edge, and the
	 * rest get 12 dp on each side.
	 */
	private void applyCardMargin(MblogCardInfo cardInfo) {
		if (cardInfo != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
			if (cardInfo.getType() == 30) {
				lp.leftMargin = 0;
				lp.rightMargin = 0;
			} else {
				lp.leftMargin = cardMargin;
				lp.rightMargin = cardMargin;
			}
			setLayoutParams(lp);
		}
	}

	/**
	 * Each picture view gets its own listener, so the double-click timing is tracked per view.
	 */
	class OnClickPicListener implements OnClickListener {
		private int index;
        private long lastClickTime = 0;

		OnClickPicListener(int index) {
			this.index = index;
		}

        /**
         * A click within 500 ms of the last accepted click is treated as a double click and does
         * not move the timestamp, so clicks at 0, 300 and 600 ms open, skip, open.
         */
        public boolean isDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            boolean isDoubleClick = false;
            if (timeD > 0 && timeD < 500) {
                isDoubleClick = true;
            } else {
                lastClickTime = time;
            }
            return isDoubleClick;
        }
        
		@Override
		public void onClick(View v) {
		    // With this flag on, disablePicClick also blocks opening; with it off, only the
		    // double-click check applies.
		    if (FeatureFlags.getFlag("feed_detailactivity_touch_dispatch_bugfix")) {
    		    if (!isDoubleClick() && !disablePicClick) {
                    openGallery(index);
                }
	        } else {
                if (!isDoubleClick()) {
                    openGallery(index);
                }
	        }
		}
	}

	/**
	 * Opens the gallery over all of the status's pictures, starting at the tapped index.
	 */
	private void openGallery(int index) {
		if (blog == null || blog.getPicInfos().isEmpty()) {
			return;
		}

		ArrayList<String> picPaths = new ArrayList<String>();
		for (PicInfo item : blog.getPicInfos()) {
			OriginalPicItem originalPicItem = new OriginalPicItem();
			originalPicItem.setPicInfo(item);
			picPaths.add(item.getLargeUrl());
		}

        new GalleryBuilder(getContext())
                .addPicInfos(blog.getPicInfos())
                .setStartIndex(index).show();
	}

	/**
	 * Cancels pending loads and drops the loader, so no later callback from it updates these
	 * views.
	 */
	public void releaseLoader() {
		if (multiPicLoader != null) {
			multiPicLoader.cancelAll();
			multiPicLoader = null;
		}
	}

	/**
	 * Only a gif view that was already inflated is released.
	 */
	public void stopGif() {
		if (gifPicView != null) {
			gifPicView.release();
		}
	}

	public void onScrollStateChanged(int scrollState) {
		if (singlePicView != null) {
			singlePicView.onScrollStateChanged(scrollState);
		}
	}

	/**
	 * Returns the single picture's bitmap, or the top-left grid cell's bitmap, and null when the
	 * drawable is not a BitmapDrawable or nothing is loaded.
	 */
	public Bitmap getFirstPicutre() {
		List<PicInfo> picInfos = blog.getPicInfos();
		Bitmap firstImage = null;
		if (!picInfos.isEmpty()) {
			int size = picInfos.size();
			if (size == 1) {
				Drawable drawable = singlePicView.getDrawable();
				firstImage = drawableToBitmap(drawable);
			} else if (size > 1) {
				Drawable drawable = picGrid[0][0].getDrawable();
				firstImage = drawableToBitmap(drawable);
			}
		}
		return firstImage;
	}

	/**
	 * Only a BitmapDrawable yields a bitmap; any other drawable gives null.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap firstImage = null;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			firstImage = bd.getBitmap();
		}
		return firstImage;
	}

	/**
	 * Tracks the download of a single picture, driving the round progress bar and keeping the
	 * downloaded file path for the gif player. Every UI change goes through handler, so it runs on
	 * the thread that created this view.
	 */
	private class DownloadStateListener implements com.sina.weibochaohua.sdk.download.DownloadStateListener {

		private String filePath;

		/**
		 * Success goes through onCancel, which records the path and shows the picture only if the
		 * file exists.
		 */
		@Override
		public void onLoadSuccess(String path) {
			onCancel(path);
		}

		@Override
		public void onLoadFailed(String path) {
			onError(path);
		}

		@Override
		public void onResult(Object result) {
			// A result shows the progress bar at its lowest value until progress updates arrive.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadingProgress.setVisibility(View.VISIBLE);
					loadingProgress.setProgress(1);
				}
			});
		}

		@Override
		public void onProgress(final float percent) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Progress never drops below 1, e.g. 0.4 percent shows as 1.
					int per = Math.max((int) percent, 1);
					loadingProgress.setProgress(per);
				}
			});
		}

		@Override
		public void onError(Object error) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadingProgress.setProgress(1);
					loadingProgress.setVisibility(View.GONE);
					singleIcon.setVisibility(View.GONE);
				}

			});

		}

		/**
		 * The path is stored before the existence check, so getFilePath returns it even if the
		 * file is missing.
		 */
		@Override
		public void onCancel(Object obj) {
			if (obj != null) {
                this.filePath = obj.toString();
                File file = new File(filePath);
                if (file.exists()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            singlePicView.setVisibility(VISIBLE);
                            singleIcon.setVisibility(VISIBLE);
                            loadingProgress.setProgress(100);
                            loadingProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }
		}

		public String getFilePath() {
			return filePath;
		}

	}

	/**
	 * Called by BigImageView when its layout changes, to make the container match the picture.
	 */
	@Override
	public void onSizeChanged(PicItem picture, int w, int h) {
		setPicSize(w, h);
	}

	/**
	 * 长图的判断标准：bmiddle 的宽高比小于 1/3，即 height > 3 * width
	 * 
	 * @param picture
	 * @return
	 */
	public static boolean isLongPic(PicItem picture) {
		// A long picture has a middle-size aspect below 1/3, e.g. 300 x 1000 gives 0.3; a zero
		// height or missing info is never long.
		boolean isLongPic = false;
		if (picture != null && picture.getPicInfo() != null) {
			PicInfo picInfo = picture.getPicInfo();

			if (picInfo.getBmiddleHeight() > 0 && (float) picInfo.getBmiddleWidth() / (float) picInfo.getBmiddleHeight() < 1 / 3.f) {
				isLongPic = true;
			}
		}
		return isLongPic;
	}


    private static boolean isPinnedBlog(Status status) {
        return false;
    }

	/**
	 * Checks the index against the current items before testing for a blur url, so an out-of-range
	 * index gives false.
	 */
	private boolean hasPlusFlag(int index) {
		boolean hasFlag = false;
		if (!CollectionUtils.isEmpty(picItems) && index < picItems.size() && picItems.get(index) != null) {
			PicItem picture = picItems.get(index);
			hasFlag = hasBlurUrl(picture);
		}
		return hasFlag;
	}

    private boolean hasBlurUrl(PicItem picture) {
        return picture != null && picture.getPicInfo() != null && !TextUtils.isEmpty(picture.getPicInfo().getBlurUrl());
    }

    /**
     * Loaded once and cached with 30 dp square bounds; the same drawable is shared by the single
     * view and every grid flag.
     */
    private Drawable getFlagVPlusDrawable() {
		if (flagVPlusDrawable == null) {
            flagVPlusDrawable = ThemeManager.getDefaultInstance().getDrawable(R.drawable.timeline_card_v);
			 int flagVPlusSize = DensityUtils.dip2px(30);
			 flagVPlusDrawable.setBounds(0, 0, flagVPlusSize, flagVPlusSize);
		}
		return flagVPlusDrawable;
	}

	/**
	 * Only a visible card can supply a detected view; pictures never do.
	 */
	@Override
	public View getDetectedView() {
        DetectedViewProvider provider = getActiveCard();
        return provider != null ? provider.getDetectedView() : null;
    }
    
    /**
     * Returns the card view only if it is visible and implements DetectedViewProvider, otherwise
     * null.
     */
    private DetectedViewProvider getActiveCard() {
        DetectedViewProvider card = null;
        if (cardView != null && cardView.getVisibility() == View.VISIBLE) {
            if (cardView instanceof DetectedViewProvider) {
                card = cardView;
            }
        }
        
        return card;
    }
    
    public Status getBlog() {
        return blog;
    }
    
	/**
	 * Read by the picture click listener only when the touch-dispatch feature flag is on.
	 */
	public void setDisablePicClick(boolean disablePicClick) {
		this.disablePicClick = disablePicClick;
	}
}
