/*
 * Loads a feed picture from the local image cache in a background task and sizes the view to the
 * post's content width. For very large images it switches to drawing full-resolution strips from a
 * region decoder. setImageUrl starts an ImageLoadTask. The task calls loadPicture, which picks the
 * largest cached size and hands its file to decodeBitmap. That returns either a DataPair holding a
 * sampled bitmap or a Chips object holding a region decoder plus a sampled thumbnail.
 * onPostExecute installs the result, sets state and calls updateLayout. While the view is
 * attached, a pre-draw listener feeds the visible rectangle to Chips, which decodes the current
 * strip and its neighbours for onDraw to paint over the thumbnail.
 */
package com.sina.weibochaohua.feed.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.utils.BitmapRegionReflector;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.download.DownloadStateListener;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.utils.DataPair;
import com.sina.weibochaohua.sdk.utils.DeviceUtils;
import com.sina.weibochaohua.sdk.utils.PicGridLoader;

import java.io.File;
import java.lang.ref.WeakReference;

public class BigImageView extends AppCompatImageView {

    /**
     * Shared by every instance; 0 means not yet computed. setImageUrl sets it to densityDpi / 160,
     * so a 480 dpi screen gives 3.0.
     */
    private static float density = 0;

    private Paint paint;
    private Chips chips;
    private String filePath = "";
    /**
     * Set in decodeBitmap when region decoding is available and either side exceeds 2048. Cleared
     * when a plain bitmap result is installed or no region decoder can be created. onDraw paints
     * strips only while this is true.
     */
    private boolean needTiling = false;
    private SizeListener layoutListener;

    private int screenWidth;
    private boolean fromArticle;

    /**
     * Before every draw, takes the part of the view visible in its own coordinates and shifts it
     * down by getTop(). It then lets Chips pick and decode the matching strips. Returning true
     * lets the draw go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        public boolean onPreDraw() {
            Rect r = new Rect();
            getLocalVisibleRect(r);
            r.offset(0, getTop());
            if (chips != null) {
                chips.updateVisibleRect(r);
            }
            return true;
        }
    };
    /**
     * expectHeight is read in updateLayout's original-picture branch to fix the height of images
     * whose large version is relatively taller than the middle one.
     */
    private int expectWidth;
    private int expectHeight;
    private boolean retweeted;

    /**
     * Static, so every instance shares it. It starts from whether the platform class can be
     * loaded, and decodeBitmap sets it to false for all instances once a region decoder cannot be
     * created.
     */
    private static boolean regionDecoderSupported = true;
    static {
        try {
            ClassLoader.getSystemClassLoader().loadClass("android.graphics.BitmapRegionDecoder");
            regionDecoderSupported = true;
        } catch (ClassNotFoundException e) {
            regionDecoderSupported = false;
        }
    }


    /**
     * 状态字段
     *
     * @see #STATE_NORMAL
     * @see #STATE_LOADING
     * @see #STATE_COMPLETE
     * @see #STATE_ERROR
     */
    private int state = STATE_NORMAL;
    /**
     * 初始状态
     */
    public static final int STATE_NORMAL = 0;
    /**
     * 加载中状态
     */
    public static final int STATE_LOADING = 1;
    /**
     * 加载完成状态
     */
    public static final int STATE_COMPLETE = 2;
    /**
     * 加载失败状态
     */
    public static final int STATE_ERROR = 3;

    /**
     * 加载失败状态
     */
    public static final int STATE_HISTORY_COMPLETE = 4;
    /**
     * The item of the most recent request. setImageUrl compares its large URL to skip reloading,
     * and a failed load sets it back to null so the next call starts a new task.
     */
    private PicGridLoader.PicItem imageInfo;
    /**
     * The last bitmap passed to setImageBitmap. updateLayout treats null as nothing shown yet and
     * uses wrap_content, and onPostExecute uses it to tell a first failure from a failure after an
     * earlier success.
     */
    private Bitmap bitmap;


    /**
     * Static and filled once, on the first setImageUrl call, from the shorter display side. A
     * value of 0 in either field triggers the computation.
     */
    private static int contentWidth = 0;
    private static int contentInnerWidth = 0;


    public BigImageView(Context context) {
        super(context);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The paint is created here, so it exists only once the view is attached. Dithering and bitmap
     * filtering smooth the downscaled strips drawn in onDraw. screenWidth is cached for article
     * mode in updateLayout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        screenWidth = DeviceUtils.getScreenWidth(getContext());

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before super so the tree observer stops pushing visible rectangles into
        // Chips once the view is detached.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Only tiled images with a drawable get custom sizing; every other case keeps the ImageView
    // measurement from super.
    if (chips != null && chips.imageRect != null) {
      if (getDrawable() == null) {
        return;
      }
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      int mdrawableWidth = getDrawable().getIntrinsicWidth();
      int drawableHeight = getDrawable().getIntrinsicHeight();
      // The matrix stretches the thumbnail to the spec width and to displayRect's height, which
      // comes from the previous setScale call. Example: a 1000x6000 image sampled by 4 gives a
      // 250x1500 thumbnail; with a width of 500, scaleX is 2. The first measure follows
      // setScale(1), so scaleY is 6000/1500 = 4.
      float scaleX = (float) width / (float) mdrawableWidth;
      float scaleY = (float) chips.displayRect.height() / (float) drawableHeight;
      Matrix matrix = new Matrix();
      matrix.setScale(scaleX, scaleY);
      setImageMatrix(matrix);

      if (chips != null) {
        // The ratio of full image width to view width becomes the Chips scale. In the example,
        // 1000/500 = 2 gives a 500x3000 display rectangle, which becomes the measured size.
        chips.setScale((float) chips.imageRect.width() / width);
        setMeasuredDimension(width, chips.displayRect.height());
      }
    }

  }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // Recording the bitmap lets updateLayout and onPostExecute know whether anything has been
        // shown yet.
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing a recycled bitmap makes Canvas throw, so the whole draw is skipped in that case.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bmp != null && bmp.isRecycled()) {
                return;
            }
        }
        // super draws the drawable first, either the plain bitmap or the stretched thumbnail; the
        // full-resolution strips are then painted on top of it.
        super.onDraw(canvas);

        if (!needTiling) {
            return;
        }
        if (chips != null) {

            Matrix matrix = new Matrix();
            // Strips are decoded at full image resolution, so drawing them at 1/scale shrinks them
            // to view width; scale 2 draws a 1000-wide strip at 500. When scale is still 1, the
            // ratio is recomputed with int division, so a 1000-wide strip on a 500-wide view gives
            // 2. A strip narrower than the view gives 0, and drawing stops.
            float scale = 1 / chips.scale;
            if (chips.getCurrentTile() != null && scale == 1) {
                scale = chips.getCurrentTile().getWidth() / getMeasuredWidth();
                if (scale == 0) {
                    return;
                }
            }

            matrix.setScale(scale, scale);


            if (chips != null && chips.getCurrentTile() != null) {
                // Each strip spans tileHeight display pixels, so the current one sits at offset,
                // the previous one a strip above and the next one a strip below. Every translate
                // is undone right after its draw so the three placements stay independent.
                canvas.translate(0, chips.offset);
                canvas.drawBitmap(chips.getCurrentTile(), matrix, paint);
                canvas.translate(0, -chips.offset);
            }

            if (chips != null && chips.getPreviousTile() != null) {

                canvas.translate(0, chips.offset - chips.tileHeight);
                canvas.drawBitmap(chips.getPreviousTile(), matrix, paint);
                canvas.translate(0, -chips.offset + chips.tileHeight);
            }
            if (chips != null && chips.getNextTile() != null) {

                canvas.translate(0, chips.offset + chips.tileHeight);
                canvas.drawBitmap(chips.getNextTile(), matrix, paint);
                canvas.translate(0, -chips.offset - chips.tileHeight);
            }
        }
    }


    /**
     * 设置图片的方法
     *
     * @param url 图片信息
     */
    public void setImageUrl(PicGridLoader.PicItem url, DownloadStateListener idownLoad) {
        // The density is cached statically before the first layout, because scaleToDensity depends
        // on it.
        if (density == 0) {
            density = getResources().getDisplayMetrics().densityDpi / 160F;
        }
        // Needs an Activity context and a nine-patch popup drawable, or the casts fail. Example: a
        // 1080-pixel short side with 24-pixel timeline padding gives 1080 - 48 = 1032, and popup
        // padding of 10 each side leaves 1012 for retweeted posts.
        if (contentWidth == 0 || contentInnerWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            NinePatchDrawable bg = (NinePatchDrawable) ThemeManager.getInstance(getContext()).getDrawable(R.drawable.popup);
            Rect rect = new Rect();
            bg.getPadding(rect);
            contentWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.timeline_padding_left) * 2;
            contentInnerWidth = contentWidth - rect.left - rect.right;
        }

        // The same large URL, already loaded or loading, starts no new task. When complete, the
        // new listener is told success at once with the stored path. While loading, only the
        // layout is refreshed, and the running task reports to the listener it was started with.
        if (imageInfo != null && imageInfo.getPicInfo().getLargeUrl().equals(url.getPicInfo().getLargeUrl()) && (state == STATE_COMPLETE || state == STATE_LOADING)) {
            if (state == STATE_COMPLETE) {
                idownLoad.onLoadSuccess(filePath);
            }
            updateLayout(imageInfo);
        } else {
            // The state is set to loading before the task runs, so a repeat call for the same URL
            // meanwhile takes the branch above. The item and listener travel together in one
            // DataPair.
            imageInfo = url;
            state = STATE_LOADING;
            ImageLoadTask task = new ImageLoadTask();
            task.setmParams(new DataPair[]{new DataPair(url, idownLoad)});
            AsyncTaskManager.getInstance().execute(task);
        }
    }


    private Object decodeBitmap(String filePath, String url, boolean isOptionalImage, int type, PicInfo.PicType picType) {
        // An empty path yields null, which callers treat as no cached image.
        if (TextUtils.isEmpty(filePath)) {

            return null;
        }
        // Types 3 and 4 never ask for a download. For the others, the caller's original-picture
        // flag decides, and the flag travels back as the DataPair's Boolean.
        boolean isNeedDownLoad = isOptionalImage && type != 3 && type != 4;
        this.filePath = filePath;
        Bitmap bitmap = null;
        int scale = 1;
        int tries = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Rect rect = new Rect();
        // A bounds-only decode reads the size without pixels. rect keeps the full size for Chips,
        // while options.outHeight is halved below to pick the sample size.
        BitmapFactory.decodeFile(filePath, options);
        rect.top = 0;
        rect.left = 0;
        rect.right = options.outWidth;
        rect.bottom = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (regionDecoderSupported) {

            // Sampling halves the height only, until it drops below 2048. Example: a height of
            // 6000 becomes 3000 and then 1500, giving inSampleSize 4. A wide but short image, such
            // as 3000x1000, sets needTiling but keeps inSampleSize 1.
            if (options.outHeight > 2048 || options.outWidth > 2048) {
                needTiling = true;
                while (options.outHeight >= 2048) {
                    scale *= 2.0;
                    options.outHeight /= 2.0;
                }
                options.inSampleSize = scale;
            }
        } else {
            // Without region decoding, only hardware-accelerated views are downsampled, with a
            // 4096 limit. Other views decode at full size.
            if (DeviceUtils.isHardwareAccelerated(this)) {
                if (options.outHeight > 4096 || options.outWidth > 4096) {

                    while (options.outHeight >= 4096) {
                        scale *= 2.0;
                        options.outHeight /= 2.0;
                    }
                    options.inSampleSize = scale;
                }
            }
        }
        // An OutOfMemoryError during decoding is caught, leaving bitmap null; System.gc() is
        // requested and the sample size doubled.
        while (tries < 1) {
            try {

                bitmap = BitmapFactory.decodeFile(filePath, options);
                break;
            } catch (OutOfMemoryError e) {
                bitmap = null;
                System.gc();
                scale *= 2.0;
                options.inSampleSize = scale;
                ++tries;
            }
        }
        if (needTiling) {


            // The reflector builds the region decoder for the file. A null result disables tiling
            // here and, through the static flag, for all later loads, and the sampled bitmap is
            // returned as a plain result.
            Object regionDecoder = BitmapRegionReflector.newBitmapRegionDecoder(filePath, true);
            if (regionDecoder == null) {
                regionDecoderSupported = false;
                needTiling = false;

                return new DataPair(bitmap, isNeedDownLoad);
            }
            // Chips receives the full-size rectangle and the sampled bitmap as its thumbnail.
            // setScale(1) sizes the strip array against the full height until onMeasure supplies
            // the real ratio.
            chips = new Chips(this, this.filePath, regionDecoder, rect, bitmap);
            chips.setScale(1);
            return chips;
        } else {
            return new DataPair(bitmap, isNeedDownLoad);
        }

    }



    /**
     * Scale the image drawable to the context density.
     *
     * @return The scaled size.
     */
    private int scaleToDensity(int i) {
        // Truncates toward zero: with density 3, 200 becomes 600, and with density 1.5, 3 becomes
        // 4.
        return (int) (density * i);
    }

    /**
     * 设置期望的大图宽高
     *
     * @param width
     * @param height
     */
    public void setExpectPicSize(int width, int height) {
        expectWidth = width;
        expectHeight = height;
    }

    /**
     * 根据图片类型,类别,宽高,调整图片view的大小
     * . 显示所占的size:{原创:contentWidth,转发:contentInnerWidth}
     * . 如果是原图开关模式,根据原图宽高调整
     * . 默认模式,按密度缩放,超出显示宽度时缩放至显示宽度
     */
    private void updateLayout(PicGridLoader.PicItem info) {
        // Callers must have set layout params, since they are changed in place and reapplied.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (bitmap == null) {

            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        } else {
            int mimgWidth, mimgHeight;
            // For tiled images, the drawable is only the thumbnail, so the full image size comes
            // from imageRect instead.
            if (chips == null) {

                mimgWidth = getDrawable().getIntrinsicWidth();
            } else {
                mimgWidth = chips.imageRect.width();

            }
            if (chips == null) {
                mimgHeight = getDrawable().getIntrinsicHeight();
            } else {
                mimgHeight = chips.imageRect.height();
            }
            int showWidth;
            // Retweeted posts sit inside the popup background, so they get the narrower inner
            // width; article mode overrides both with the screen width.
            if (isRetweetedBlog()) {
                //是转发的博文
                showWidth = contentInnerWidth;
            } else {
                //原创
                showWidth = contentWidth;
            }
            if (fromArticle) {
                // 全文模式
                showWidth = screenWidth;
            }
            boolean showOriginalPicOpt = DeviceUtils.isOriginalPicMode(getContext());

            // This branch applies only with the original-picture setting on and when loadPicture
            // settled on the type 2 file.
            if (showOriginalPicOpt && info.getUrlType() == 2) {

                if (info.getPicInfo().getLargeWidth() == 0) {

                    // Without a known large width, the image is assumed to be twice the loaded
                    // size. Example: 300x200 becomes 600x400, and with density 3 that is 1800
                    // wide; on a 1032 width it shows at 1032x688.
                    mimgWidth *= 2;
                    mimgHeight *= 2;
                    if (scaleToDensity(mimgWidth) > showWidth) {
                        params.width = showWidth;
                        params.height = showWidth * mimgHeight / mimgWidth;
                    } else {
                        params.width = scaleToDensity(mimgWidth);
                        params.height = scaleToDensity(mimgHeight);
                    }
                } else {

                    int largeWidth = info.getPicInfo().getLargeWidth();
                    int largeHeight = info.getPicInfo().getLargeHeight();
                    int middleWidth = info.getPicInfo().getBmiddleWidth();
                    int middleHeight = info.getPicInfo().getBmiddleHeight();
                    // Cross-multiplying compares aspect ratios without division: middle 440x300
                    // against large 2000x3000 gives 1,320,000 > 600,000. Then the width follows
                    // the large width, capped at showWidth. Otherwise the height is fixed to
                    // expectHeight and the width follows the loaded aspect ratio.
                    if (middleWidth * largeHeight > middleHeight * largeWidth) {

                        if (scaleToDensity(largeWidth) > showWidth) {
                            params.width = showWidth;
                            params.height = showWidth * mimgHeight / mimgWidth;
                        } else {
                            params.width = scaleToDensity(largeWidth);
                            params.height = scaleToDensity(largeWidth) * mimgHeight / mimgWidth;
                        }
                    } else {
                        params.width = expectHeight * mimgWidth / mimgHeight;
                        params.height = expectHeight;
                    }
                }


            } else {

                // Default mode scales by density and caps at showWidth, keeping the aspect ratio.
                // Example: 500x300 at density 3 is 1500 wide, above 1032, so it becomes 1032x619;
                // 200x150 stays 600x450. In article mode an oversized image leaves the params at
                // their current values.
                if (scaleToDensity(mimgWidth) > showWidth) {
                    if (fromArticle) {

                    } else {
                        params.width = showWidth;
                        params.height = showWidth * mimgHeight / mimgWidth;
                    }
                } else {

                    params.width = scaleToDensity(mimgWidth);
                    params.height = scaleToDensity(mimgHeight);
                }
            }

            setLayoutParams(params);

            if (layoutListener != null) {
                // The listener receives the chosen content width rather than params.width, along
                // with the new height.
                layoutListener.onSizeChanged(info, showWidth, params.height);
            }

        }

    }

    /**
     * 是否是转发的微博
     *
     * @return
     */
    private boolean isRetweetedBlog() {
        return retweeted;
    }

    /**
     * 是否是转发的微博
     */
    /**
     * When the list stops scrolling the visible tiles are drawn again.
     */
    public void onScrollStateChanged(int scrollState) {
        // 0 is the idle scroll state in Android's list scroll constants, so a redraw happens only
        // once scrolling settles.
        if (scrollState == 0) {
            invalidate();
        }
    }

    public void setRetweetedBlog(boolean retweeted) {
        this.retweeted = retweeted;
    }

    public void setFromArticle(boolean fromArticle) {
        this.fromArticle = fromArticle;
    }

    /**
     * 通过图片信息,获取图片显示类型,加载图片,并解码为bitmap/chip
     *
     * @return bitmap/chip
     */
    private Object loadPicture(DataPair<PicGridLoader.PicItem, DownloadStateListener> params) {
        if (params == null) {
            return null;
        }
        // Passed to decodeBitmap as the original-picture flag; a photo tag counts the same as the
        // global original-picture setting.
        boolean showOriginalPic = DeviceUtils.isOriginalPicMode(getContext())
                || params.first.getPicInfo().hasPhotoTag();


        // Cached files are tried from large (3) through middle-plus (5) and bmiddle (2) to
        // thumbnail (1), and the first that exists wins. setUrlType records which one, so
        // updateLayout can check for type 2.
        int type = 3;
        String url = params.first.getPicInfo().getLargeUrl();
        PicInfo.PicType cacheType = params.first.getPicInfo().getLargeType();
        //先查找大图缓存
        File file = ImageManager.builder(getContext()).setUrl(url).fetchFile();
        if (file != null && file.exists()) {
            /*在加载已有图片,应该更改图片类型*/
            params.first.setUrlType(type);
            return decodeBitmap(file.getPath(), url, showOriginalPic, type, cacheType);
        }
        //标签图片,因为在ImageLoadTask中会加载一次大图,故不再加载
        if (params.first.getPicInfo().hasPhotoTag()) {

            return null;
        }


        type = 5;
        cacheType = params.first.getPicInfo().getMiddlePlusType();
        url = params.first.getPicInfo().getMiddlePlusUrl();
        file = ImageManager.builder(getContext()).setUrl(url).fetchFile();
        // The unbraced if guards the whole inner check; the next size is tried when the file is
        // null, the URL is empty or the file is missing.
        if (file != null)

            if (!TextUtils.isEmpty(url) && file.exists()) {
                params.first.setUrlType(type);
                return decodeBitmap(file.getPath(), url, showOriginalPic, type, cacheType);
            }

        type = 2;
        cacheType = params.first.getPicInfo().getBmiddleType();
        url = params.first.getPicInfo().getBmiddleUrl();
        file = ImageManager.builder(getContext()).setUrl(url).fetchFile();
        if (file != null)

            if (!TextUtils.isEmpty(url) && file.exists()) {
                params.first.setUrlType(type);
                return decodeBitmap(file.getPath(), url, showOriginalPic, type, cacheType);
            }


        type = 1;
        cacheType = params.first.getPicInfo().getThumbnailType();
        url = params.first.getPicInfo().getThumbnailUrl();
        file = ImageManager.builder(getContext()).setUrl(url).fetchFile();
        if (file != null)

            if (!TextUtils.isEmpty(url) && file.exists()) {
                params.first.setUrlType(type);
                return decodeBitmap(file.getPath(), url, showOriginalPic, type, cacheType);
            }


        return null;
    }


    /**
     * Carries the item and listener in a single DataPair; its result is null, a plain-bitmap
     * DataPair or a Chips.
     */
    private class ImageLoadTask extends ExtendedAsyncTask<DataPair<PicGridLoader.PicItem, DownloadStateListener>, Void, Object> {
        private DataPair<PicGridLoader.PicItem, DownloadStateListener> mParams;

        @Override
        protected Object doInBackground(DataPair<PicGridLoader.PicItem, DownloadStateListener>... objects) {
            return loadImageInBackground(objects);
        }

        protected Object loadImageInBackground(DataPair<PicGridLoader.PicItem, DownloadStateListener>... params) {
            // Kept in a field because onPostExecute needs the same item and listener.
            mParams = params[0];
            if (mParams == null) {
                return null;
            }

            boolean showOriginalPic = DeviceUtils.isOriginalPicMode(getContext())
                    || mParams.first.getPicInfo().hasPhotoTag();


            Object result = loadPicture(new DataPair<>(mParams.first, mParams.second));
            if (result == null) {

                int type;
                PicInfo.PicType cacheType;
                String url;
                // With nothing cached, one more fetch is made with PriorityMode.IMMEDIATE: the
                // large image in original-picture mode or for tagged pictures, and the thumbnail
                // otherwise.
                if (showOriginalPic) {
                    type = 3;
                    cacheType = mParams.first.getPicInfo().getLargeType();
                    url = mParams.first.getPicInfo().getLargeUrl();
                } else {
                    type = 1;
                    cacheType = mParams.first.getPicInfo().getThumbnailType();
                    url = mParams.first.getPicInfo().getThumbnailUrl();
                }

                File file = ImageManager.builder(getContext()).setUrl(url).setPriority(PriorityMode.IMMEDIATE).fetchFile();

                result = null;
                if (file != null) {
                    if (file.exists()) {
                        mParams.first.setUrlType(type);
                        result = decodeBitmap(file.getPath(), url, showOriginalPic, type, cacheType);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {

            // On failure, a view that never showed a bitmap gets the failure drawable at
            // wrap_content and STATE_ERROR. A view that already shows an earlier image keeps it
            // under STATE_HISTORY_COMPLETE. In both cases imageInfo is cleared so the next request
            // reloads, and the listener gets the last path decodeBitmap stored.
            if (result == null) {

                //如果之前没有加载成功过
                if (bitmap == null) {

                    state = STATE_ERROR;
                    ViewGroup.LayoutParams params = getLayoutParams();

                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                    setImageDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_failure));
                } else {
                    //原图加载失败
                    state = STATE_HISTORY_COMPLETE;

                }
                imageInfo = null;
                mParams.second.onLoadFailed(filePath);
            } else {

                // A plain bitmap clears chips and needTiling so onDraw paints only the bitmap. A
                // Chips result uses MATRIX scaling so the image matrix set in onMeasure stretches
                // the thumbnail.
                if (result instanceof DataPair) {
                    setScaleType(ImageView.ScaleType.FIT_CENTER);
                    DataPair<Bitmap, Boolean> params1 = (DataPair<Bitmap, Boolean>) result;
                    chips = null;
                    needTiling = false;
                    setImageBitmap(params1.first);

                } else {
                    chips = (Chips) result;
                    setScaleType(ScaleType.MATRIX);
                    setImageBitmap(chips.thumbnail);

                }
                // Kept on success, so a later setImageUrl call for the same URL reuses this load.
                state = STATE_COMPLETE;
                // updateLayout sizes the view from the new drawable or imageRect. requestLayout
                // reruns onMeasure, where a Chips result gets its real scale.
                updateLayout(mParams.first);
                requestLayout();
                mParams.second.onLoadSuccess(filePath);
            }

        }
    }

    public void setOnLayoutUpdateListener(SizeListener onLayoutUpdateListener) {
        this.layoutListener = onLayoutUpdateListener;
    }

    public Matrix getPicMatrix() {
        // Returns a new identity matrix on every call.
        return new Matrix();
    }

    public int getDisplayBitmapWidth() {
        // Reads layout params directly, so before a bitmap is shown this can be WRAP_CONTENT
        // rather than a pixel size.
        return getLayoutParams().width;
    }

    public int getDisplayBitmapHeight() {
        return getLayoutParams().height;
    }


    String getFilePath() {
        // Never returns null.
        return filePath == null ? "" : filePath;
    }

    PicGridLoader.PicItem getImageInfo() {
        return imageInfo;
    }

    void setImageInfo(PicGridLoader.PicItem imageInfo) {
        this.imageInfo = imageInfo;
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    Chips getChips() {
        return chips;
    }

    /**
     * Holds the region decoder, the full image rectangle, the display rectangle after scaling and
     * the sampled thumbnail. It also holds an array of strips, each one window-height of display
     * pixels tall. Only the current strip and its neighbours are kept decoded. The view is held
     * weakly, so Chips does not by itself keep it reachable.
     */
    private static class Chips {
        private int currentIndex = 0;
        private int tileHeight;
        private int offset;
        private Bitmap thumbnail;
        private float scale;
        private Bitmap[] tiles;
        private Object regionDecoder;
        private Rect imageRect;
        private Rect displayRect;
        private int lastIndex = -1;
        private boolean tilingEnabled = true;
        private WeakReference<View> viewRef;

        public Chips(View view, String filePath, Object object, Rect limit, Bitmap thumbnail) {
            this.viewRef = new WeakReference<View>(view);
            this.regionDecoder = object;
            this.imageRect = limit;
            // displayRect shares imageRect's object until setScale replaces it with a new
            // rectangle.
            this.displayRect = imageRect;
            this.thumbnail = thumbnail;

        }

        /**
         * scale is full image pixels per display pixel; displayRect is the image size divided by
         * it. If the frame query throws NullPointerException, the method returns with tileHeight
         * and tiles unchanged.
         */
        public void setScale(float scale) {
            this.scale = scale;
            displayRect = new Rect();
            displayRect.top = 0;
            displayRect.left = 0;
            displayRect.right = (int) (imageRect.right / scale);
            displayRect.bottom = (int) (imageRect.bottom / scale);

            Rect visibleRect = new Rect();
            View view = viewRef.get();
            if (view != null) {
                try {
                    view.getWindowVisibleDisplayFrame(visibleRect);
                } catch (NullPointerException e) {
                    return;
                }
            }
            // One strip spans the window's visible height; the count rounds up. Example: a display
            // height of 3000 with tileHeight 1800 gives 1 with remainder 1200, so 2 strips.
            tileHeight = visibleRect.height();
            int numChips = displayRect.height() / tileHeight;
            int rem = displayRect.height() % tileHeight;
            if (!(rem <= 0)) {
                numChips++;
            }
            if (numChips < 0) {
                numChips = 0;
            }
            tiles = new Bitmap[numChips];

        }

        public Bitmap getPreviousTile() {
            // There is no previous strip at index 0, and null is returned.
            if (tiles == null || currentIndex <= 0 || tiles.length <= currentIndex - 1) {
                return null;
            }
            return tiles[currentIndex - 1];
        }

        public Bitmap getNextTile() {
            // The last index has no next strip; with an empty array the check also yields null.
            if (tiles == null || currentIndex >= tiles.length - 1) {
                return null;
            }
            return tiles[currentIndex + 1];
        }

        public Bitmap getCurrentTile() {
            if (tiles == null || currentIndex >= tiles.length) {
                return null;
            }
            return tiles[currentIndex];
        }

        /**
         * Runs inside the pre-draw callback, so any decoding here happens before the frame is
         * drawn. A negative top or a zero tileHeight skips the update.
         */
        public void updateVisibleRect(Rect rect) {
            if (rect.top < 0 || tileHeight <= 0) {
                return;
            }
            // Walks strips from 0 to the one containing rect.top. Example: tileHeight 1800, top
            // 2000 and bottom 3500 stop at index 1 with bounds 1800 to 3600.
            int index = 0, top = 0, bottom = tileHeight;
            while (top < rect.top && bottom < rect.top) {
                top += tileHeight;
                bottom += tileHeight;
                index++;
            }

            // Steps one strip further only if the strip's midpoint lies above the visible top and
            // the following strip ends before the visible bottom. In the example the midpoint is
            // 2700, which is not above 2000, so index 1 and offset 1800 stay.
            int testTop = (top + bottom) >> 1;
            if (testTop < rect.top && testTop + tileHeight < rect.bottom) {
                top += tileHeight;
                bottom += tileHeight;
                index++;
            }
            currentIndex = index;
            offset = top;
            // An index past the end resets to the first strip.
            if (tiles != null && currentIndex > tiles.length - 1) {
                currentIndex = 0;
                offset = 0;
            }

            loadTiles();
        }

        private void loadTiles() {
            if (tiles == null || tiles.length <= 0) {
                return;

            }
            if (!tilingEnabled) {
                return;
            }
            if (tiles != null && currentIndex > tiles.length - 1) {
                currentIndex = 0;
                offset = 0;
            }
            // Nothing is decoded again while the index is unchanged and its strip is still
            // present.
            if (currentIndex == lastIndex && tiles[currentIndex] != null) {
                return;
            }
            // Strips more than one index away are dropped from the array, which bounds the decoded
            // pixels to three strips.
            for (int i = 0; i < tiles.length; i++) {
                if (i < currentIndex - 1 || i > currentIndex + 1) {
                    tiles[i] = null;
                }
            }
            Rect rect = new Rect();
            // Converts one strip from display to image pixels. Example: tileHeight 1800 and scale
            // 2 give 3600, so index 1 decodes image rows 3600 to 7200 at full width.
            int boundsheight = Math.round(tileHeight * scale);
            rect.top = currentIndex * boundsheight;
            rect.bottom = rect.top + boundsheight;
            rect.left = 0;
            rect.right = imageRect.width();
            tiles[currentIndex] = BitmapRegionReflector.decodeBitmapRegion(regionDecoder, rect, null);


            if (currentIndex != 0) {
                // Shifts up one strip to decode the previous one, then restores rect so the next
                // step starts from the current strip.
                rect.top -= boundsheight ;
                rect.bottom -= boundsheight;
                tiles[currentIndex - 1] = BitmapRegionReflector.decodeBitmapRegion(regionDecoder, rect, null);
                rect.top += boundsheight ;
                rect.bottom += boundsheight;
            }
            if (currentIndex != tiles.length - 1) {
                rect.top += boundsheight;
                rect.bottom += boundsheight;
                // The next strip is clipped to the image bottom so the region stays inside the
                // image.
                if (rect.bottom > imageRect.bottom) {
                    rect.bottom = imageRect.bottom;
                }
                tiles[currentIndex + 1] = BitmapRegionReflector.decodeBitmapRegion(regionDecoder, rect, null);
            }
            // Recording the index makes the early return above work, and invalidate makes onDraw
            // paint the new strips.
            lastIndex = currentIndex;

            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
