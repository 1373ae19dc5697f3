/*
 * Loads the pictures of a feed item, crops or scales each loaded bitmap for display, and reports
 * results to a weakly held PicListener. bind takes a CropConfig with the picture list, ratio
 * limits and display flags. dispatchPics or loadPicAt then starts ImageManager requests, and each
 * successful bitmap passes through transform before the listener gets it. transform picks a
 * CropRect from the config, the bitmap's own size and the picture's focus point, and cropBitmap
 * cuts that region, retrying with smaller regions on OutOfMemoryError. With lazyLoad on,
 * loadedUris links the two halves: transform returns null for a URI that no load in the current
 * binding asked for.
 */
package com.sina.weibochaohua.feed.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.ImageRequest.BitmapListener;
import com.sina.weibochaohua.feed.FeedFilter;
import com.sina.weibochaohua.feed.model.PictureLoadRequest;
import com.sina.weibochaohua.feed.model.PicViewData;
import com.sina.weibochaohua.feed.state.FeatureFlags;
import com.sina.weibochaohua.sdk.debug.DebugHelper;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfo.CropRect;
import com.sina.weibochaohua.sdk.models.PicInfo.FocusPoint;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;
import com.sina.weibochaohua.sdk.utils.MainThreadUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PicBinder {
    /**
     * Held weakly so a pending image request does not keep the listener alive; every path that
     * calls the listener checks it for null first.
     */
    private WeakReference<PicListener> listenerRef;
    //最近处理的图片尺寸
    public ImageSize imageSize;
    /**
     * Same list as the CropConfig's pics. findPic searches it, and transform uses its first entry
     * to choose the crop rules.
     */
    public List<PicViewData> pics;
    /**
     * Copied from CropConfig.fullSize. When true, transform crops every non-square bitmap to a
     * square.
     */
    public boolean fromOriginal;
    private int displayMode;
    private int maxPicCount;
    /**
     * Optional gate checked by canLoad before each request; null means loading is always allowed.
     */
    private FeedFilter loadCondition;
    /**
     * 是否只处理已发起加载的图片
     */
    private boolean lazyLoad;
    /**
     * Vector's methods are synchronized, so add in the load methods and contains in transform need
     * no extra locking.
     */
    private Vector<String> loadedUris = new Vector<>();//已发起加载的URI
    /**
     * When true, cropBitmap and cropBitmapSafe outline the focus rectangle in yellow on the
     * result.
     */
    public static boolean debugDraw = false;
    //图片最大边长，取屏幕宽度，超过时会被缩小
    static int maxBitmapSize = WeiboUtils.getScreenWidth(CommonUtils.getAppContext());
    /**
     * The config from the last bind; transform and computeCrop read its ratios and flags.
     */
    public CropConfig picParams;

    /**
     * Display settings for one set of pictures. minRatio and maxRatio are the limits computeCrop
     * compares against, centerCrop and fullScreen choose transform's crop branch, and fullSize
     * becomes fromOriginal.
     */
    public static class CropConfig {
        public float minRatio;
        public float maxRatio;
        public boolean centerCrop;
        public boolean fullSize;
        public List<PicViewData> pics;
        /**
         * startIndex and loadedCount are compared in transform: when loadedCount is positive and
         * equal to startIndex, the bitmap is left uncropped.
         */
        public int startIndex;
        public int loadedCount;
        public boolean fullScreen;
    }

    /**
     * Delegates to bind, which can be called again later to reuse the binder for another set of
     * pictures.
     */
    public PicBinder(CropConfig model, ImageSize size, PicListener listener) {
        bind(model, size, listener);
    }

    public void setLoadCondition(FeedFilter listener) {
        loadCondition = listener;
    }

    /**
     * Must run before any load or transform call, since both read the fields it sets; it also
     * resets the lazy-load bookkeeping.
     */
    public void bind(CropConfig model, ImageSize size, PicListener listener) {
        picParams = model;
        pics = model.pics;
        displayMode = model.startIndex;
        maxPicCount = model.loadedCount;
        this.fromOriginal = model.fullSize;
        listenerRef = new WeakReference<>(listener);
        imageSize = size;
        loadedUris.clear();
        // Read from the feature flag on every bind, so a flag change takes effect at the next
        // binding.
        lazyLoad = !FeatureFlags.isAsyncLoadPicBugfixDisabled();
    }

    private boolean canLoad() {
        return loadCondition != null ? loadCondition.isEnabled() : true;
    }

    public PicViewData findPic(String url) {
        for (PicViewData pic : pics) {
            // Returns the first match. A PicViewData with a null URL does not match.
            if (TextUtils.equals(pic.getUrl(), url)) {
                return pic;
            }
        }
        return null;
    }

    /**
     * 计算截取图片区域
     *
     * @return 截取的区域
     */
    public CropRect computeCrop(int width, int height, FocusPoint point) {
        // Works on integer pixel sizes. ratio picks portrait or landscape, and each branch trims
        // one side toward 3:4 or 4:3 depending on minRatio or maxRatio. A ratio exactly equal to
        // 1, minRatio or maxRatio keeps the whole image.
        float w = (float) width, h = (float) height;
        float ratio = w / h;
        int dx = 0, dy = 0, destWidth = width, destHeight = height;

        if (ratio < 1) {
            if (ratio > picParams.minRatio) {
                // Portrait wider than minRatio keeps the full height and a centered width of
                // height*3/4; with minRatio below 0.9, 900x1000 gives width 750 and dx 75.
                dx = (width - height * 3 / 4) >> 1;
                destWidth = height * 3 / 4;
            } else if (ratio < picParams.minRatio) {
                // Portrait narrower than minRatio keeps the full width and the top width*4/3 rows;
                // 600x1200 keeps 600x800 starting at y 0.
                dy = 0;
                destHeight = width * 4 / 3;
            }
        } else if (ratio > 1) {
            if (ratio > picParams.maxRatio) {
                // Landscape wider than maxRatio keeps a centered width of height*4/3; 2000x1000
                // keeps 1333 columns from dx 333.
                dx = (width - height * 4 / 3) >> 1;
                destWidth = (int) (height * 4 / 3);
            } else if (ratio < picParams.maxRatio) {
                // Landscape below maxRatio keeps the full width and a vertically centered height
                // of width*3/4; 1200x1000 keeps 900 rows from dy 50.
                dy = (height - width * 3 / 4) >> 1;
                destHeight = (int) (width * 3 / 4);
            }
        }
        CropRect rect = new CropRect();
        rect.x = dx;
        rect.y = dy;
        rect.width = destWidth;
        rect.height = destHeight;
        // applyFocus may then move x or y toward the picture's focus point; the crop size stays
        // the same.
        if (FeatureFlags.isImageFocusOptEnabled()) {
            applyFocus(width, height, destWidth, destHeight, rect, point);
        }
        return rect;
    }

    /**
     * 裁剪正方形
     */
    public static CropRect computeSquareCrop(int width, int height, FocusPoint point, boolean isLocalFileAWhat) {
        // Centered square of the shorter side; 800x1200 gives an 800x800 rect at (0, 200). When
        // the last argument is true, the focus point is ignored and the crop stays centered.
        CropRect rect = new CropRect();
        int minLen = Math.min(width, height);
        rect.x = (width - minLen) >> 1;
        rect.y = (height - minLen) >> 1;
        rect.width = minLen;
        rect.height = minLen;
        if (!isLocalFileAWhat) {
            if (FeatureFlags.isImageFocusOptEnabled()) {
                applyFocus(width, height, minLen, minLen, rect, point);
            }
        }
        return rect;
    }

    /**
     * @param wholeWidth      取最能体现重点的中心区域，事先要知道整张图片的宽
     * @param wholeHeight     取最能体现重点的中心区域，事先要知道整张图片的高
     * @param destWidth       取最能体现重点的中心区域
     * @param destHeight      取最能体现重点的中心区域
     * @param cropRect        用于输出该操作之后的结果
     * @param originFocusRect 图片的焦点区域，按比例表示
     */
    private static void applyFocus(int wholeWidth, int wholeHeight, int destWidth, int destHeight, CropRect cropRect, FocusPoint originFocusRect) {
        // Does nothing for a null or invalid focus. The focus fields are fractions of the image;
        // they are scaled here to pixels and kept in focusRect for debug drawing.
        if (originFocusRect != null && !originFocusRect.isInvalid()) {
            int oLeft = (int) (originFocusRect.left * wholeWidth);
            int oTop = (int) (originFocusRect.top * wholeHeight);
            int oWidth = (int) (originFocusRect.width * wholeWidth);
            int oHeight = (int) (originFocusRect.height * wholeHeight);
            cropRect.focusRect = new Rect(oLeft, oTop, oLeft + oWidth, oTop + oHeight);
            // Only one axis moves: y when the whole image is taller than wide, otherwise x. The
            // crop centers on the focus center but is clamped to the edges; height 2000, dest
            // 1000, focus top 0.6 and height 0.2 give center 1400, more than 500 from both edges,
            // so y becomes 900.
            if (wholeHeight > wholeWidth) {
                // 焦点中心上方不足截取高度一半时top为0，
                // 焦点中心下方不足截取高度一半时top为图片总高度-截取高度
                if (oTop + oHeight / 2 <= destHeight / 2) {
                    cropRect.y = 0;
                } else if (wholeHeight - oTop - oHeight / 2 <= destHeight / 2) {
                    cropRect.y = wholeHeight - destHeight;
                } else {
                    cropRect.y = oTop + oHeight / 2 - destHeight / 2;
                }
            } else {
                if (oLeft + oWidth / 2 <= destWidth / 2) {
                    cropRect.x = 0;
                } else if (wholeWidth - oLeft - oWidth / 2 <= destWidth / 2) {
                    cropRect.x = wholeWidth - destWidth;
                } else {
                    cropRect.x = oLeft + oWidth / 2 - destWidth / 2;
                }
            }
        }
    }

    public boolean hasLocalFile(PicViewData picture) {
        String url;
        // Uses the network URL only when there is no local path and the picture is not long;
        // otherwise the local path is tested. The result is whether that string is a GIF per
        // WeiboUtils.isGifUrl, which transform uses to skip focus shifting or to take the
        // scale-only branch.
        if (TextUtils.isEmpty(picture.getLocalPath()) && !isLongImage(picture)) {
            url = picture.getUrl();
        } else {
            url = picture.getLocalPath();
        }

        return WeiboUtils.isGifUrl(url);
    }

    /**
     * （1）lazyLoad时只处理已发起加载的图片
     * （2）根据图片宽高进行裁剪
     */

    public Bitmap transform(String uri, Bitmap bmp) {
        // Runs inside the image load callback. Returns null when there is nothing to show,
        // otherwise the input bitmap unchanged, a scaled copy, or a cropped copy.
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        Bitmap ret = bmp;
        // With lazyLoad on, only URIs that loadPic or loadPicAt asked for in this binding get a
        // bitmap. A result from an earlier bind returns null, because bind clears loadedUris.
        if (lazyLoad && !loadedUris.contains(uri)) {
            return null;
        }

        // Looked up by URL, so the focus point comes from the matching picture, while the branch
        // choice below uses the first picture in the list.
        PicViewData pic = findPic(uri);
        if (pic == null) {
            return null;
        }

        FocusPoint focusPoint = pic.getFocusPoint();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        float ratio = (float) bmpWidth / bmpHeight;
        // Records this bitmap's uncropped size in the caller's ImageSize before any of the early
        // returns below.
        imageSize.width = bmpWidth;
        imageSize.height = bmpHeight;
        CropRect crop = new CropRect();
        crop.x = 0;//这里默认，不截取图片，用原图
        crop.y = 0;
        crop.width = bmpWidth;
        crop.height = bmpHeight;
        if (fromOriginal) {
            if (ratio == 1.0f) {
                return ret;
            }
            // Focus shifting is skipped when hasLocalFile reports a GIF for this picture.
            crop = computeSquareCrop(bmpWidth, bmpHeight, focusPoint, hasLocalFile(pic));
        } else {
            if (pics == null || pics.size() <= 0)
                return ret;
            // The first picture decides whether the cache path or the network-size path applies to
            // every bitmap in the set.
            PicViewData item = pics.get(0);
            boolean fromCache = hasLocalFile(item);
            if (fromCache) {
                if (crop.height <= maxBitmapSize && crop.width <= maxBitmapSize) {
                    return ret;
                }
                // Halves both sides until the height drops below maxBitmapSize; with maxBitmapSize
                // 1080, 1500x3000 becomes 375x750 after two halvings.
                while (crop.height >= maxBitmapSize) {
                    crop.height >>= 1;
                    crop.width >>= 1;
                }
                // 尺寸过大时缩小
                return Bitmap.createScaledBitmap(bmp, crop.width, crop.height, true);
            } else {
                PicInfoSize info = item.getPicInfoSize(item.urlType);
                int netImageWidth = info.getWidth();
                int netImageHeight = info.getHeight();
                // Without a known network size, a centered square of the shorter side is kept;
                // 1200x800 keeps 800x800 from x 200.
                if (netImageWidth <= 0 || netImageHeight <= 0) {
                    if (crop.width > crop.height) {
                        crop.x = (crop.width - crop.height) >> 1;
                        crop.width = crop.height;
                    } else if (crop.width < crop.height) {
                        crop.y = (bmpHeight - crop.width) >> 1;
                        crop.height = crop.width;
                    }
                } else {
                    if (picParams.centerCrop) {
                        // Downscales first into ret; the halved crop sizes then describe ret
                        // rather than bmp, and cropBitmap later recycles this intermediate copy.
                        if (crop.height > maxBitmapSize || crop.width > maxBitmapSize) {
                            while (crop.height >= maxBitmapSize) {
                                crop.height >>= 1;
                                crop.width >>= 1;
                            }
                            ret = Bitmap.createScaledBitmap(bmp, crop.width, crop.height, true);// 尺寸过大时缩小
                        }
                        if (ratio == 1.0f) {
                            return ret;
                        }
                        // Tall images keep the top square, as y stays 0; wide ones keep a
                        // horizontally centered square.
                        if (ratio < 1.0f) {
                            crop.height = crop.width;
                        } else if (ratio > 1.0f) {
                            crop.x = (crop.width - crop.height) >> 1;
                            crop.width = crop.height;
                        }
                    } else if (picParams.fullScreen) {
                        // Same square rules as centerCrop, but on the unscaled bitmap sizes.
                        if (ratio == 1.0f) {
                            return ret;
                        }
                        if (ratio < 1.0f) {
                            crop.height = bmpWidth;
                        } else if (ratio > 1.0f) {
                            crop.x = (bmpWidth - bmpHeight) >> 1;
                            crop.width = bmpHeight;
                        }
                    } else {
                        // && binds tighter than ||, so the last two terms form one condition. The
                        // ratio checks use exact float equality, so only an exact match skips
                        // cropping.
                        if (ratio == 1.0f || ratio == picParams.maxRatio || ratio == picParams.minRatio || picParams.loadedCount > 0 && picParams.loadedCount == picParams.startIndex) {
                            return ret;
                        }
                        crop = computeCrop(bmpWidth, bmpHeight, focusPoint);
                    }
                }
            }
        }
        // bmp is passed as the original, so cropBitmap never recycles the bitmap the loader handed
        // in, only an intermediate scaled copy.
        return cropBitmap(bmp, ret, crop);
    }

    public static Bitmap cropBitmap(Bitmap from, Bitmap curr, CropRect crop) {
        // On success the region is copied with createBitmap. On the retry path the crop object's
        // width and height are changed in place.
        Bitmap ret = curr;
        try {
            ret = Bitmap.createBitmap(curr, crop.x, crop.y, crop.width, crop.height);
            if (crop != null && crop.focusRect != null && debugDraw) {
                Canvas canvas = new Canvas(ret);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(0xffffff00);
                canvas.drawRect(crop.focusRect, paint);
            }
        } catch (OutOfMemoryError err) {
            // The divisor starts at 2 and doubles after each failed try, and each try divides the
            // already shrunk size again, so after tries at 2 and 4 the region is 1/8 of the
            // requested width and height; x and y stay unchanged. The loop ends on success, when a
            // side reaches 0, or once inSampleSize is 8 or more and the height is under
            // maxBitmapSize / 2.
            int inSampleSize = 2;
            // Bitmap.setConfig exists from KitKat on, hence the version check, and it only applies
            // to a mutable bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && curr.isMutable()) {
                curr.setConfig(Bitmap.Config.RGB_565);
            }
            while (crop.height >= maxBitmapSize / 2 || inSampleSize < 8) {
                crop.height /= inSampleSize;
                crop.width /= inSampleSize;
                if (crop.width > 0 && crop.height > 0) {
                    try {
                        ret = Bitmap.createBitmap(curr, crop.x, crop.y, crop.width, crop.height);
                        break;
                    } catch (OutOfMemoryError retryErr) {
                        // 内存仍不足，加大缩小倍数后重试
                    }
                    inSampleSize <<= 1;
                } else {
                    break;
                }
            }
        }
        // 尽量释放内存
        if (ret != curr && from != curr && !curr.isRecycled()) {
            curr.recycle();
        }
        return ret;
    }

    public static Bitmap cropBitmapSafe(Bitmap curr, CropRect crop) {
        // Starts as null, so when no copy could be made on the first try or any retry, the method
        // returns null.
        Bitmap ret = null;
        try {
            ret = Bitmap.createBitmap(curr, crop.x, crop.y, crop.width, crop.height);
            if (crop != null && crop.focusRect != null && debugDraw) {
                Canvas canvas = new Canvas(ret);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(0xffffff00);
                canvas.drawRect(crop.focusRect, paint);
            }
        } catch (OutOfMemoryError err) {
            int inSampleSize = 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && curr.isMutable()) {
                curr.setConfig(Bitmap.Config.RGB_565);
            }
            while (crop.height >= maxBitmapSize / 2 || inSampleSize < 8) {
                crop.height /= inSampleSize;
                crop.width /= inSampleSize;
                if (crop.width > 0 && crop.height > 0) {
                    try {
                        ret = Bitmap.createBitmap(curr, crop.x, crop.y, crop.width, crop.height);
                        break;
                    } catch (OutOfMemoryError retryErr) {
                        // 内存仍不足，加大缩小倍数后重试
                    }
                    inSampleSize <<= 1;
                } else {
                    break;
                }
            }
        }
        // Unlike cropBitmap, the source is never recycled here; the caller keeps ownership of
        // curr.
        if (ret != curr) {
            if (!curr.isRecycled()) {
                // 源图不在此回收
            }
            curr = ret;
        }
        return curr;
    }

    public void dispatchPics() {
        // Does nothing without a listener or pictures. Every picture gets onPicReady first, so all
        // slots are announced before any request starts.
        if (listenerRef == null || CollectionUtils.isEmpty(pics)) {
            return;
        }
        final PicListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        for (int position = 0; position < pics.size(); position++) {
            listener.onPicReady(position, pics.get(position));
        }
        // Requests iterate a copy of pics, so the positions and items passed to loadPic do not
        // shift if pics is modified while requests are started.
        List<PicViewData> copyPics = new ArrayList<>(pics);
        for (int position = 0; position < copyPics.size(); position++) {
            PicViewData item = copyPics.get(position);
            loadPic(position, item);
        }
    }

    private void loadPic(final int position, final PicViewData pic) {
        // Pictures without a URL, and any picture while canLoad is false, are skipped silently: no
        // request and no callback.
        if (pic != null && !TextUtils.isEmpty(pic.getUrl())) {
            if (canLoad()) {
                if (lazyLoad) {
                    // Recorded before the request starts, so transform in the callback finds the
                    // URL in loadedUris.
                    loadedUris.add(pic.getUrl());
                }

                // Requests the bitmap at the size stored for the picture's urlType.
                PicInfoSize size = pic.getPicInfoSize(pic.urlType);
                int width = size.getWidth();
                int height = size.getHeight();
                ImageManager.builder(CommonUtils.getAppContext())
                        .setUrl(pic.getUrl())
                        .setPriority(PriorityMode.IMMEDIATE)
                        .setOverrideSize(width, height)
                        .loadBitmap(new BitmapListener() {
                            @Override
                            public void onSuccess(String url, Bitmap result) {
                                // The feed crop is applied to the loaded bitmap here.
                                result = PicBinder.this.transform(pic.getUrl(), result);
                                // notifyLoaded moves delivery to the main thread; a null from
                                // transform is still delivered as the bitmap.
                                PicBinder.this.notifyLoaded(position, pic, result);
                            }

                            @Override
                            public void onFailure() {
                                PicBinder.this.notifyFailed(position, pic);
                            }
                        });
            }
        }
    }

    private void notifyFailed(final int position, final PicViewData pic) {
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        final PicListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        // Delivers directly on the main thread; otherwise it posts, and the posted task reads the
        // listener from listenerRef again, so a listener collected in between gets nothing.
        if (DebugHelper.isMainThread()) {
            listener.onPicFailed(position, pic);
        } else {
            MainThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (PicBinder.this.listenerRef != null && PicBinder.this.listenerRef.get() != null) {
                        PicBinder.this.listenerRef.get().onPicFailed(position, pic);
                    }
                }
            });
        }
    }

    private void notifyLoaded(final int position, final PicViewData pic, final Bitmap bmp) {
        if (listenerRef == null) {
            return;
        }
        final PicListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        if (DebugHelper.isMainThread()) {
            listener.onPicLoaded(position, pic, bmp);
        } else {
            // The posted task calls the listener captured above, which stays reachable until the
            // task runs; listenerRef is only checked for still holding a value.
            MainThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (PicBinder.this.listenerRef != null && PicBinder.this.listenerRef.get() != null) {
                        listener.onPicLoaded(position, pic, bmp);
                    }
                }
            });
        }
    }

    public void loadPicAt(final int position, final PicViewData pic) {
        // A null picture or one without a URL gets only a synchronous onPicReady and no request.
        if (pic == null || TextUtils.isEmpty(pic.getUrl())) {
            if (listenerRef != null && listenerRef.get() != null) {
                PicListener listener = listenerRef.get();
                listener.onPicReady(position, pic);
            }
            return;
        }

        // Unlike dispatchPics, no onPicReady is sent for a picture that is requested, and a false
        // canLoad produces no callback at all.
        if (canLoad()) {
            if (lazyLoad) {
                loadedUris.add(pic.getUrl());
            }
            PicInfoSize size = pic.getPicInfoSize(pic.urlType);
            int width = size.getWidth();
            int height = size.getHeight();
            ImageManager.builder(CommonUtils.getAppContext())
                    .setUrl(pic.getUrl())
                    .setPriority(PriorityMode.IMMEDIATE)
                    .setOverrideSize(width, height)
                    .loadBitmap(new BitmapListener() {
                        @Override
                        public void onSuccess(String url, Bitmap result) {
                            // The feed crop is applied to the loaded bitmap here.
                            result = PicBinder.this.transform(pic.getUrl(), result);
                            // Unlike loadPic, the listener is called on whichever thread
                            // ImageManager uses for this callback, without the main-thread hop of
                            // notifyLoaded.
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onPicLoaded(position, pic, result);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onPicFailed(position, pic);
                            }
                        }
                    });
        }
    }

    public static boolean isLongImage(PicViewData picture) {
        // Long means the medium-size width over height is below 1/3; 300x1000 gives 0.3 and
        // counts. A missing PicInfo or a zero height means not long.
        boolean isLongImage = false;
        if (picture != null && picture.getPicInfo() != null) {
            PicInfo info = picture.getPicInfo();
            if (info.getBmiddleHeight() > 0
                    && ((float) info.getBmiddleWidth() / (float) info.getBmiddleHeight()) < (1.0f / 3.0f)) {
                isLongImage = true;
            }
        }
        return isLongImage;
    }


    /**
     * position is the index the request was started with; in dispatchPics that is the index in
     * pics.
     */
    public interface PicListener {
        void onPicReady(int position, PicViewData picViewData);

        void onPicLoaded(int position, PicViewData picViewData, Bitmap bitmap);

        void onPicFailed(int position, PicViewData picViewData);
    }

    /**
     * Plain mutable holder; the caller passes one in and can read it after transform runs.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }
}
