/*
 * Shows the first picture of a comment as an animated GIF inside an image frame whose size is
 * picked from the picture's dimensions. applyConfig must run first: it finds the child views,
 * derives every frame size from the configured width and loads the placeholders. showPictures then
 * starts a GifLoadTask, which sizes the frame on the UI thread, downloads and decodes the file on
 * a worker thread, and shows the result in the frame. List scroll events pause the GIF, and the
 * isScrolling flag, the loadTask field and the PicInfo kept in the image view's tag connect
 * scrolling, cancelling and reloading.
 */
package com.sina.weibochaohua.feed.detail.comment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.gifdecoder.GifDrawable;
import com.sina.gifdecoder.GifIOException;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.helper.PictureContract;
import com.sina.weibochaohua.feed.detail.model.OriginalPicItem;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfoSize;
import com.sina.weibochaohua.sdk.utils.ExifUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.sdk.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentGifView extends FrameLayout implements AbsListView.OnScrollListener, PictureContract.PictureView {
    /**
     * Base side length taken from the config's imageWidth; the landscape, portrait, mid and
     * default frame sizes are all derived from it.
     */
    protected int pictureSize = 0;
    protected int defaultSize = 0;

    /**
     * Output of resolveSize, read right after by setImageSize; each resolveSize call overwrites
     * both values.
     */
    protected int targetWidth;
    protected int targetHeight;
    /**
     * Both this flag and preferLarge are refreshed on each showPictures call and decide which size
     * variant resolveSize and computeScaledSize read.
     */
    protected boolean isWifi;

    private ImageView imageView;
    private RoundProgressBar progressBar;
    private List<PicInfo> picInfos;
    private Drawable loadingDrawable;
    private Drawable failureDrawable;

    private final int retryLimit = 10;
    private int defaultWidth;
    private int defaultHeight;
    /**
     * Portrait frames use portraitHeight2 as the narrow side (pictureSize * ratio) and
     * portraitHeight as the long side.
     */
    private int portraitHeight2;
    private int portraitHeight;
    private int landscapeHeight;
    private int landscapeWidth;
    private int midWidth;
    private int midHeight;

    protected boolean preferLarge = false;
    private JsonComment comment;

    /**
     * The one task this view still refers to; cancelAndReset cancels it before a new one is
     * assigned.
     */
    private GifLoadTask loadTask = null;
    /**
     * Only a GifIOException carrying exactly this message marks a load as decodeFailed; any other
     * message ends with the failure drawable.
     */
    private final String gifErrorMessage = "GifError 500: Giflib open failed";

    // 竖图的宽度、横图的高度按此比例缩放
    float ratio = 0.75f;

    private PictureContract.PictureCallback pictureCallback = null;

    /**
     * Set by pauseGif and cleared by resumeGif; read by showPictures and by a finishing task to
     * decide whether to load or play now.
     */
    private boolean isScrolling = false;

    private int maxDisplaySize = 256;

    /**
     * Passed unchanged to every GifDrawable constructor.
     */
    private int sampleSize = 5;
    private GifDrawable gifDrawable = null;
    /**
     * Handler() binds to the looper of the thread that constructs this view; downloadFile posts to
     * it from the worker thread.
     */
    private Handler handler = new Handler();

    public CommentGifView(Context context) {
        super(context);
        inflateLayout();
    }

    public CommentGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public CommentGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) CommonUtils.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stub_comment_gif_view_layout, this);
    }

    /**
     * 应用图片配置
     */
    public void applyConfig(CommentPictureConfig commentPictureConfig) {
        // Must run before showPictures: until it does, imageView and progressBar are null and
        // setImageSize does nothing.
        NullSafety.requireNonNull(commentPictureConfig);
        progressBar = (RoundProgressBar) findViewById(R.id.comment_round_progress_bar);
        imageView = (ImageView) findViewById(R.id.comment_git_view);
        // A click hands the stored picture list to buildPicItems.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buildPicItems(picInfos);
            }
        });

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WeiboUtils.enableSoftwareLayer(this);

        pictureSize = commentPictureConfig.imageWidth;
        defaultSize = commentPictureConfig.spacing;

        // Example with imageWidth 400 and ratio 0.75: landscape 400x300, portrait 300 wide by 400
        // high, mid 300x300, default 400x400.
        landscapeWidth = pictureSize;
        landscapeHeight = (int) (pictureSize * ratio);
        portraitHeight = pictureSize;
        portraitHeight2 = (int) (pictureSize * ratio);
        defaultHeight = defaultWidth = pictureSize;
        midWidth = (int) (pictureSize * ratio);
        midHeight = midWidth;
        loadPlaceholders();
    }

    /**
     * Returns at once on a null or empty list; otherwise wraps each PicInfo, in order, in its own
     * OriginalPicItem.
     */
    private void buildPicItems(List<PicInfo> picInfos) {
        if (picInfos == null || picInfos.isEmpty()) {
            return;
        }
        ArrayList<OriginalPicItem> picList = new ArrayList<>();
        for (PicInfo picInfo : picInfos) {
            OriginalPicItem picItem = new OriginalPicItem();
            picItem.setPicInfo(picInfo);
            picList.add(picItem);
        }
    }

    /**
     * A null list is ignored and the previous pictures stay; an empty list is stored with the
     * comment but starts nothing. Only the first picture is shown.
     */
    @Override
    public void showPictures(List<PicInfo> picInfos, JsonComment comment, boolean isGif) {
        if (picInfos != null) {
            this.picInfos = picInfos;
            this.comment = comment;
            PicInfo picInfo = picInfos.isEmpty() ? null : picInfos.get(0);
            if (picInfo != null) {
                isWifi = NetUtils.isWifi(CommonUtils.getAppContext());
                preferLarge = WeiboUtils.isXxhdpi(CommonUtils.getAppContext());

                // While the list scrolls, the earlier task is cancelled, only the frame is sized
                // and the PicInfo is kept in the tag. setImageSize puts the loading placeholder
                // in, so resumeGif later finds a non-GIF drawable and starts the load from the tag.
                if (isScrolling) {
                    cancelAndReset();
                    resolveSize(picInfo);
                    setImageSize(targetWidth, targetHeight);
                    imageView.setTag(picInfo);
                } else {
                    // Cancels any earlier task first, so a result for a recycled row's old picture
                    // cannot land in this view; the tag keeps this picture for resumeGif.
                    cancelAndReset();
                    imageView.setTag(picInfo);
                    loadTask = new GifLoadTask(picInfo);
                    AsyncTaskManager.getInstance().execute(loadTask);
                }
            }
        }
    }

    /**
     * Cancels the task only if it is not already cancelled, recycles the GIF this view owns, then
     * shrinks the frame to a defaultSize square holding the loading placeholder. Releasing comes
     * before setImageSize so the owned GIF is freed before its drawable is replaced.
     */
    private void cancelAndReset() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        releaseGif();
        setImageSize(defaultSize, defaultSize);
    }

    /**
     * 滚动时暂停播放
     */
    public void pauseGif() {
        // The flag is set first, so a task that finishes later pauses its own GIF in showResult.
        isScrolling = true;
        try {
            if (imageView != null) {
                Drawable gifDrawable = imageView.getDrawable();
                if ((null != gifDrawable) && (gifDrawable instanceof GifDrawable)) {
                    ((GifDrawable) gifDrawable).setCallback(imageView);
                    ((GifDrawable) gifDrawable).pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止滚动后恢复播放
     */
    private void resumeGif() {
        // A GIF in the view is resumed; any other drawable means nothing was loaded yet, so the
        // picture in the tag is loaded again. A null drawable, as left by a decodeFailed result,
        // starts no load.
        isScrolling = false;
        try {
            if (imageView != null) {
                Drawable gifDrawable = imageView.getDrawable();
                if (null != gifDrawable) {
                    if (gifDrawable instanceof GifDrawable) {
                        ((GifDrawable) gifDrawable).setCallback(imageView);
                        ((GifDrawable) gifDrawable).resume();
                    } else {
                        // 当前不是 GIF，按 tag 中的图片信息重新加载
                        cancelAndReset();
                        // If the tag holds no picture, the task skips sizing, returns null and
                        // ends with the failure drawable.
                        PicInfo picInfo = (PicInfo) imageView.getTag();
                        loadTask = new GifLoadTask(picInfo);
                        AsyncTaskManager.getInstance().execute(loadTask);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles only the GIF stored by showResult and nulls the field, so a second call does
     * nothing; exceptions from recycle are printed, not thrown.
     */
    private void releaseGif() {
        try {
            if (gifDrawable != null) {
                gifDrawable.recycle();
                gifDrawable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsPlace(boolean isPlace) {
    }

    /**
     * Changes existing layout params in place, or creates FrameLayout params when there are none.
     * The loading placeholder it always sets is what resumeGif later reads as not loaded yet.
     */
    private void setImageSize(int width, int height) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            }
            imageView.setImageDrawable(loadingDrawable);
        }
    }

    /**
     * Scales decision by the chosen variant's width over the original width, using the same
     * variant rules as resolveSize. Example: original 1000, bmiddle 500, decision 300 on Wi-Fi
     * without preferLarge gives 500 * 300 / 1000 = 150. Multiplying before the integer division
     * keeps precision. decision is returned unchanged when originalWidth or bmiddleWidth is not
     * positive.
     */
    private int computeScaledSize(PicInfo picInfo, int decision) {
        int realDecision = decision;
        if (picInfo.getOriginalWidth() > 0 && picInfo.getBmiddleWidth() > 0) {
            if (isWifi) {
                realDecision = picInfo.getBmiddleWidth() * decision / picInfo.getOriginalWidth();
                if (preferLarge && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                    realDecision = picInfo.getMiddlePlusWidth() * decision / picInfo.getOriginalWidth();
                }
            } else {
                realDecision = picInfo.getThumbnailWidth() * decision / picInfo.getOriginalWidth();
                if (preferLarge) {
                    realDecision = picInfo.getBmiddleWidth() * decision / picInfo.getOriginalWidth();
                }
            }
        }
        return realDecision;
    }

    /**
     * Picks the variant's width and height, then chooses a frame. Example with pictureSize 400 on
     * Wi-Fi: original 1000, bmiddle 500x700, so realDecision is 150; 500 > 150 and 500/700 < 1, so
     * the frame is 300 wide by 400 high.
     */
    private void resolveSize(PicInfo picInfo) {
        boolean iskeepSize = picInfo.isKeepSize();
        int realDecision = computeScaledSize(picInfo, midWidth);
        int width, height;
        if (TextUtils.isEmpty(picInfo.getLocalPath())) {
            if (isWifi) {
                width = picInfo.getBmiddleWidth();
                height = picInfo.getBmiddleHeight();
                if (preferLarge && picInfo.getMiddleplus() != PicInfoSize.NULL) {
                    width = picInfo.getMiddlePlusWidth();
                    height = picInfo.getMiddlePlusHeight();
                }
            } else {
                width = picInfo.getThumbnailWidth();
                height = picInfo.getThumbnailHeight();
                if (preferLarge) {
                    width = picInfo.getBmiddleWidth();
                    height = picInfo.getBmiddleHeight();
                }
            }
        } else {
            int exifRotation = ExifUtils.getRotationFromExif(picInfo.getLocalPath());
            // When the EXIF rotation value is 1 or 3, the local width and height are swapped; any
            // other value keeps them as stored.
            if (exifRotation != 1 && exifRotation != 3) {
                width = picInfo.getLocalWidth();
                height = picInfo.getLocalHeight();
            } else {
                width = picInfo.getLocalHeight();
                height = picInfo.getLocalWidth();
            }
        }

        // Zero or negative sides also pass this test, so the default branch below runs only when
        // one side exceeds maxDisplaySize and the other is not positive.
        if (height <= maxDisplaySize && width <= maxDisplaySize) {
            iskeepSize = true;
        }

        if (iskeepSize) {
            targetWidth = defaultSize;
            targetHeight = defaultSize;
        } else {
            if (width > 0 && height > 0) {
                if (width <= realDecision && height <= realDecision) {
                    targetWidth = midWidth;
                    targetHeight = midHeight;
                } else {
                    // This local ratio shadows the field and only compares the sides; a square
                    // picture falls through to the pictureSize frame.
                    float ratio = (float) width / height;
                    if (ratio > 1) {
                        targetWidth = landscapeWidth;
                        targetHeight = landscapeHeight;
                    } else if (ratio < 1) {
                        targetWidth = portraitHeight2;
                        targetHeight = portraitHeight;
                    } else {
                        targetWidth = pictureSize;
                        targetHeight = pictureSize;
                    }
                }
            } else {
                targetWidth = defaultWidth;
                targetHeight = defaultHeight;
            }
        }
    }


    /**
     * Resolved through ThemeManager with this view's context; applyConfig calls it last, after the
     * sizes are set.
     */
    public void loadPlaceholders() {
        loadingDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_loading);
        failureDrawable = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.timeline_image_failure);
    }

    /**
     * Each task serves one picture: onPreExecute sizes the frame on the UI thread, doInBackground
     * fetches and decodes the file, and onPostExecute shows it. It reads and writes the outer
     * view's fields.
     */
    private class GifLoadTask extends ExtendedAsyncTask<Void, Void, GifDrawable> {
        private boolean decodeFailed = false;
        private final PicInfo picInfo;

        public GifLoadTask(PicInfo picInfo) {
            this.picInfo = picInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (picInfo != null) {
                resolveSize(picInfo);
                setImageSize(targetWidth, targetHeight);
            }
        }

        @Override
        protected GifDrawable doInBackground(Void... params) {
            GifDrawable dralier = null;
            try {
                if (picInfo != null) {
                    Uri uri = getLocalUri(picInfo);
                    if (uri != null) {
                        dralier = new GifDrawable(uri.getPath(), sampleSize);
                    } else {
                        uri = downloadUri(picInfo);
                        // A null uri from downloadUri makes this line throw; the generic catch
                        // below turns that into a null result, which shows the failure drawable.
                        dralier = new GifDrawable(uri.getPath(), sampleSize);
                    }
                }
            } catch (final GifIOException e) {
                if (e == null || !TextUtils.equals(gifErrorMessage, e.getMessage())) {
                    //ignore others except gifErrorMessage
                } else {
                    decodeFailed = true;
                }
                if (dralier != null) {
                    dralier.recycle();
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            }
            return dralier;
        }

        @Override
        protected void onPostExecute(GifDrawable gifDrawable) {
            showResult(gifDrawable);
        }

        /**
         * Hides progress, then handles three cases. A decode failure clears the image and passes
         * the list and comment to the callback. Any other null result shows the failure drawable.
         * A decoded GIF is stored, started and paused at once if the list is scrolling. Any
         * exception recycles the GIF and shows failure.
         */
        protected void showResult(GifDrawable gifDrawable) {
            super.onPostExecute(gifDrawable);
            try {

                progressBar.setVisibility(View.GONE);

                if (gifDrawable == null) {
                    if (decodeFailed) {
                        imageView.setImageDrawable(null);
                        if (pictureCallback != null) {
                            pictureCallback.onPicturesSelected(picInfos, comment);
                        }
                    } else {
                        imageView.setImageDrawable(failureDrawable);
                    }
                } else {
                    // Stored so that releaseGif and cancelAndReset can recycle it later.
                    CommentGifView.this.gifDrawable = gifDrawable;
                    imageView.setImageDrawable(gifDrawable);
                    gifDrawable.start();

                    // 滚动中则暂停
                    if (isScrolling) {
                        gifDrawable.pause();
                    }
                }
            } catch (Exception e) {
                if (gifDrawable != null)
                    gifDrawable.recycle();

                imageView.setImageDrawable(failureDrawable);
            }
        }

        @Override
        protected void onCancelled(GifDrawable gifDrawable) {
            super.onCancelled(gifDrawable);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // A cancelled task frees the GIF it decoded, not the one a later task shows, and
            // progress stops showing.
            if (gifDrawable != null) {
                gifDrawable.recycle();
            }
        }
    }

    @Override
    public void setPictureCallBack(PictureContract.PictureCallback pictureCallBack) {
        pictureCallback = pictureCallBack;
    }


    /**
     * Returns null for every picture, so doInBackground always takes the download branch.
     */
    private Uri getLocalUri(PicInfo picInfo) {
        return null;
    }


    private Uri downloadUri(PicInfo picInfo) {
        Uri uri = null;
        String url = (picInfo.getOriginalUrl());

        if (!TextUtils.isEmpty(url)) {
            try {

                String path = downloadFile(url);
                if (TextUtils.isEmpty(path)) {
                    return uri;
                }
                uri = Uri.parse("file://" + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uri;
    }

    /**
     * ImageManager fetches the file on the task's worker thread; the path stays null if fetching
     * throws.
     */
    private String downloadFile(String url) {
        String path = null;
        try {
            File file = ImageManager
                    .builder(getContext())
                    .setUrl(url)
                    .fetchFile();

            // The progress bar is filled and hidden only if it is currently visible.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(100);
                // This runs on the task's worker thread, so the view is hidden on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            path = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                pauseGif();
                break;
            // 惯性滑动时
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                pauseGif();
                break;
            default:
                resumeGif();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onDetachedFromWindow() {
        releaseGif();
        PicInfo picInfo;
        if (picInfos == null || picInfos.isEmpty()) {
            picInfo = null;
        } else {
            picInfo = picInfos.get(0);
        }
        super.onDetachedFromWindow();
    }
}
