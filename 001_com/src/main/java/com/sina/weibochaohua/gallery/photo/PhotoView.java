/*
 * Builds and drives one gallery page that shows a photo or GIF, first as a quick preview and then
 * as the full original. showMedia loads the preview into smallImageView, or a still frame into
 * gifImageView for GIFs. showMediaInfo then picks a loader for the original by type and metadata
 * aspect ratio, and each loader switches visibility so the original replaces the preview once it
 * arrives. Remote downloads report progress through ProgressUrl, and every progress-bar change
 * passes through MainHandler on the main looper. createView must run before the show methods,
 * because they use the views it inflates without null checks.
 */
package com.sina.weibochaohua.gallery.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sina.weibo.lightning.widget.scalimage.FingerPanGroup;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.sina.weibo.lightning.widget.scalimage.SubsamplingScaleImageView;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.image.glide.progress.ProgressListener;
import com.sina.weibo.wcff.image.glide.progress.ProgressUrl;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.gallery.data.GalleryMediaData;
import com.sina.weibochaohua.gallery.R;
import com.sina.weibochaohua.gallery.photo.core.PhotoContext;
import com.sina.weibochaohua.gallery.photo.core.PhotoContract;
import com.sina.weibochaohua.sdk.view.RoundProgressBar;

import java.io.File;
import java.util.Locale;

public class PhotoView implements View.OnClickListener, PhotoContract.View2 {


    private View rootView;
    private SubsamplingScaleImageView smallImageView;
    private SubsamplingScaleImageView originalImageView;
    private ImageView gifImageView;
    private FrameLayout videoLayout;
    private RoundProgressBar progressBar;
    /**
     * Bound to the main looper, so every progress-bar update posted through setControlsVisible or
     * updateProgress is applied on the UI thread, whichever thread posts it.
     */
    private MainHandler handler;

    private FingerPanGroup fingerPanGroup;


    private PhotoContext context;
    /**
     * Handed videoLayout as soon as both the callback and the view exist; createView and
     * attachContainer each deliver it if the other ran first.
     */
    private ResultCallback<FrameLayout> loadCallback;
    private PhotoContract.Presenter presenter;

    public PhotoView(PhotoContext delegate) {
        this.context = delegate;
        handler = new MainHandler(Looper.getMainLooper());
    }



    @Override
    public View createView(ViewGroup container) {
        rootView = LayoutInflater.from(context.getActivity()).inflate(R.layout.fragment_photo, container, false);
        smallImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.siv_small);
        originalImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.siv_original);
        // These are starting limits only: showOriginalFile and loadOriginalImage later replace the
        // original view's max, min and double-tap scales with values derived from the fit scale
        // they compute.
        smallImageView.setMaxScale(10f);
        smallImageView.setDoubleTapZoomDuration(200);
        smallImageView.setMinimumScaleType(1);
        originalImageView.setMaxScale(3f);
        originalImageView.setDoubleTapZoomDuration(200);
        originalImageView.setDoubleTapZoomScale(2);
        originalImageView.setMinimumScaleType(1);
        originalImageView.setMinScale(0.5f);
        gifImageView = (ImageView) rootView.findViewById(R.id.iv_gif);
        videoLayout = (FrameLayout) rootView.findViewById(R.id.ly_video);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.pb_loading);
        // Clicks on any of these views and on the root all go to onClick, which closes the
        // activity.
        videoLayout.setOnClickListener(this);
        smallImageView.setOnClickListener(this);
        originalImageView.setOnClickListener(this);
        gifImageView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // Covers the case where attachContainer ran before the view was inflated.
        if (loadCallback != null) {
            loadCallback.onSuccess(videoLayout);
        }

        fingerPanGroup = (FingerPanGroup) rootView.findViewById(R.id.fingerGroup);
        fingerPanGroup.setOnAlphaChangeListener(new FingerPanGroup.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha) {

            }

            @Override
            public void onTranslationChanged(float translationY) {
                // The page counts as being dragged once the vertical pan passes 20dp in either
                // direction. For example, a 30dp pan sets the flag and a 15dp pan clears it. Only
                // a presenter of type PhotoPresenter is told.
                float dis = DensityUtils.dpToPx(20f);
                if (Math.abs(translationY) > dis) {
                    if (presenter != null && presenter instanceof PhotoPresenter) {
                        ((PhotoPresenter) presenter).setDragging(true);
                    }
                } else {
                    if (presenter != null && presenter instanceof PhotoPresenter) {
                        ((PhotoPresenter) presenter).setDragging(false);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void setPresenter(PhotoContract.Presenter presenter) {
        this.presenter = presenter;
    }



    @Override
    public void onClick(View v) {
        // Any tap on the page finishes the whole activity; the view that was tapped is not
        // checked.
        context.getActivity().finish();
    }

    @Override
    public void attachContainer(ResultCallback<FrameLayout> callBack) {
        this.loadCallback = callBack;
        // Before createView, videoLayout is null, so delivery waits for createView.
        if (loadCallback != null && videoLayout != null) {
            loadCallback.onSuccess(videoLayout);
        }
    }

    @Override
    public void setControlsVisible(boolean visible) {
        // A message is posted instead of touching progressBar directly, so callers on any thread
        // reach it only on the main thread. MainHandler shows the bar for what 0 and hides it for
        // what 1.
        Message msg = Message.obtain(handler);
        if (visible) {
            msg.what = 0;
        } else {
            msg.what = 1;
        }
        msg.sendToTarget();
    }

    private void updateProgress(int progress) {
        Message msg = Message.obtain(handler);
        // Code 2 carries the percentage in arg1 for MainHandler.
        msg.what = 2;
        msg.arg1 = progress;
        msg.sendToTarget();
    }


    @Override
    public void showMedia(GalleryMediaData small) {
        // Only the preview may show here; a null item returns with the other three views hidden
        // and smallImageView left as it was.
        originalImageView.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);

        if (small == null) {
            return;
        }
        // GIF previews are loaded as a single static bitmap through ImageManager; every other type
        // is decoded by Glide in loadSmallImage.
        if (small.getType() == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            loadSmallGif(small);
        } else {
            loadSmallImage(small);
        }

    }


    private void loadSmallGif(GalleryMediaData small) {
        ImageManager.builder(context.getActivity())
                .setUrl(small.getUrl())
                .loadBitmap(new ImageRequest.BitmapListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // A late preview is dropped if the original or the GIF view is already
                        // visible, so it never covers the full-quality content.
                        if (originalImageView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (gifImageView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    private void loadSmallImage(final GalleryMediaData small) {
        // setSkipMemoryCache(true) keeps this decoded preview out of Glide's memory cache.
        GlideHelper.with(context.getActivity()).asBitmap().setSkipMemoryCache(true).load(small.getUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A preview that arrives after the original is already visible is ignored.
                if (originalImageView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (resource == null) {
                    return;
                }

                int mScreenWidth = DensityUtils.getScreenWidth();

                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();

                smallImageView.setVisibility(View.VISIBLE);

                // ori uses the item's metadata size, not the decoded bitmap's size.
                float ori = small.getHeight() * 1f / small.getWidth();

                // The decoded height-to-width ratio is taken with integer division: 300x900 gives
                // 3 and is shown as a long image, while 300x899 gives 2 and is not. The width
                // check keeps the division from dividing by zero.
                if (bitmapWidth > 0 && bitmapHeight / bitmapWidth >= 3) {
                    // Fits the width with the view starting at the top-left (0,0). For example, a
                    // 1080px screen and a 360px bitmap give a scale of 3.0.
                    float fixScale = mScreenWidth * 1f / bitmapWidth;
                    smallImageView.setLongPic(true);
                    smallImageView.setMinimumScaleType(4);
                    smallImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(fixScale, new PointF(0, 0), 0));
                } else {
                    // This is the screen's height-to-width ratio, about 1.78 on a 1080x1920
                    // screen. Metadata taller than that, such as 600x1200 (ratio 2.0), opens at a
                    // width-fit computed from the metadata width. Otherwise the view chooses its
                    // own initial scale.
                    float minMaxScale = DensityUtils.getScreenHeight() * 1f / DensityUtils.getScreenWidth();
                    if (ori > minMaxScale) {
                        float fixScale = mScreenWidth * 1f / small.getWidth();
                        smallImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(fixScale, new PointF(0, 0), 0));
                    } else {
                        smallImageView.setImage(ImageSource.bitmap(resource));
                    }
                }
            }
        });

    }


    @Override
    public void showMediaInfo(GalleryMediaData original) {
        // All media views, including the pan group, stay hidden until a loader finishes. For null
        // input only the pan group is shown again and nothing loads.
        originalImageView.setVisibility(View.GONE);
        fingerPanGroup.setVisibility(View.GONE);
        gifImageView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);

        if (original == null) {
            fingerPanGroup.setVisibility(View.VISIBLE);
            return;
        }

        if (original.getType() == GalleryMediaData.WB_MEDIA_TYPE.GIF) {
            loadOriginalGif(original);
        } else {
            // The metadata ratio picks the loader. For example, 400x1200 gives 3.0 and goes to
            // loadLongOriginal, which downloads a file and shows it from its path; any lower ratio
            // is decoded to a bitmap by loadOriginalImage.
            float ori = original.getHeight() * 1f / original.getWidth();
            if (ori >= 3) {
                loadLongOriginal(original);
            } else {
                loadOriginalImage(original);
            }
        }
    }

    @Override
    public void clear() {
        // This only makes videoLayout visible again; nothing is loaded or released.
        videoLayout.setVisibility(View.VISIBLE);
    }


    private void loadOriginalGif(final GalleryMediaData original) {
        // gifImageView is shown at once. A local path loads without progress reporting, while a
        // remote URL is wrapped in ProgressUrl so the bar follows the download.
        gifImageView.setVisibility(View.VISIBLE);
        if (isLocalUrl(original.getUrl())) {
            GlideHelper.with(context.getActivity()).asGif().load(original.getUrl()).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    // Once decoded, the animation starts, the other image views and the pan group
                    // are hidden, videoLayout is shown and the bar is hidden.
                    gifImageView.setImageDrawable(resource);
                    resource.start();
                    smallImageView.setVisibility(View.GONE);
                    originalImageView.setVisibility(View.GONE);
                    fingerPanGroup.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    setControlsVisible(false);
                }
            });
        } else {
            ProgressUrl progressUrl = new ProgressUrl(original.getUrl(), new ProgressListener() {
                @Override
                public void onStart(String url) {
                    setControlsVisible(true);

                }

                @Override
                public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone) {
                    if (isDone) {
                        setControlsVisible(false);
                    } else {
                        // The percentage is computed in long arithmetic before the int cast, so
                        // large byte counts do not overflow. For example, 512 of 2048 bytes gives
                        // 25.
                        updateProgress((int) (100 * bytesRead / totalBytes));
                    }

                }
            });
            GlideHelper.with(context.getActivity()).asGif().load(progressUrl).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    gifImageView.setImageDrawable(resource);
                    resource.start();
                    smallImageView.setVisibility(View.GONE);
                    originalImageView.setVisibility(View.GONE);
                    fingerPanGroup.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    setControlsVisible(false);
                }
            });
        }

    }


    private void loadLongOriginal(final GalleryMediaData originalPicInfo) {
        if (isLocalUrl(originalPicInfo.getUrl())) {
            // Both branches request IMMEDIATE priority and an override size taken from the
            // metadata through toSafeValue. Only the remote branch wraps the URL in ProgressUrl to
            // drive the bar.
            ImageManager.builder(context.getActivity())
                    .setSource(originalPicInfo.getUrl())
                    .setPriority(PriorityMode.IMMEDIATE)
                    .setOverrideSize(toSafeValue(originalPicInfo.getWidth()), toSafeValue(originalPicInfo.getHeight()))
                    .downloadFile(new ImageRequest.DownloadListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, File resource) {
                            // Display, scaling and the visibility switch all happen in
                            // showOriginalFile.
                            showOriginalFile(resource, originalPicInfo);
                        }

                        @Override
                        public void onFailure(String url) {

                        }
                    });
        } else {
            ImageManager.builder(context.getActivity())
                    .setSource(new ProgressUrl(originalPicInfo.getUrl(),
                            new ProgressListener() {
                                @Override
                                public void onStart(String url) {
                                    setControlsVisible(true);
                                }

                                @Override
                                public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone) {
                                    if (isDone) {
                                        setControlsVisible(false);
                                    } else {
                                        updateProgress((int) (100 * bytesRead / totalBytes));
                                    }
                                }
                            }))
                    .setPriority(PriorityMode.IMMEDIATE)
                    .setOverrideSize(toSafeValue(originalPicInfo.getWidth()), toSafeValue(originalPicInfo.getHeight()))
                    .downloadFile(new ImageRequest.DownloadListener() {
                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, File resource) {
                            showOriginalFile(resource, originalPicInfo);
                        }

                        @Override
                        public void onFailure(String url) {

                        }
                    });

        }
    }


    private void showOriginalFile(File resource, GalleryMediaData originalPicInfo) {
        // Runs the same way for local and remote downloads.
        if (originalPicInfo == null) {
            return;
        }
        int mScreenWidth = DensityUtils.getScreenWidth();
        int bitmapWidth = originalPicInfo.getWidth();
        // inJustDecodeBounds reads only the file header to get the real pixel width, without
        // allocating a bitmap. If the header cannot be read, outWidth stays non-positive and the
        // metadata width is used instead.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
        if (options != null) {
            bitmapWidth = options.outWidth;
            if (bitmapWidth <= 0) {
                bitmapWidth = originalPicInfo.getWidth();
            }
        }

        // Fits the width and derives the limits from that scale. For example, 1080/540 gives 2.0,
        // so max 5.0, double-tap 4.0 and minimum 1.5. 1080/3600 gives 0.3, and the minimum becomes
        // 0.3. For scales from 0.5 to 1.0 inclusive, the minimum set earlier stays in place.
        float targetScale = mScreenWidth * 1f / bitmapWidth;
        setControlsVisible(false);
        originalImageView.setLongPic(true);
        originalImageView.setMaxScale(3f + targetScale);
        originalImageView.setDoubleTapZoomScale(2f + targetScale);
        if (targetScale - 0.5f > 0.5f) {
            originalImageView.setMinScale(targetScale - 0.5f);
        } else if (targetScale < 0.5f) {
            originalImageView.setMinScale(targetScale);
        }
        originalImageView.setMinimumScaleType(4);
        // The image is shown from the file's URI rather than from a decoded bitmap. The original
        // and the pan group become visible, and the preview is hidden, only after the image has
        // been set.
        originalImageView.setImage(ImageSource.uri(resource.getAbsolutePath()),
                new ImageViewState(targetScale, new PointF(0, 0), 0));
        originalImageView.setVisibility(View.VISIBLE);
        fingerPanGroup.setVisibility(View.VISIBLE);
        smallImageView.setVisibility(View.GONE);
    }

    private void loadOriginalImage(final GalleryMediaData original) {
        // The override size comes from the metadata through toSafeValue. A remote URL goes through
        // ProgressUrl so the bar tracks it, while a local one is set with setUrl and shows no
        // progress.
        ImageRequest.Builder builder = ImageManager.builder(context.getActivity()).setOverrideSize(toSafeValue(original.getWidth()), toSafeValue(original.getHeight()));
        if (!isLocalUrl(original.getUrl())) {
            ProgressUrl progressUrl = new ProgressUrl(original.getUrl(),
                    new ProgressListener() {
                        @Override
                        public void onStart(String url) {
                            setControlsVisible(true);
                        }

                        @Override
                        public void onProgress(String url, long bytesRead, long totalBytes, boolean isDone) {
                            if (isDone) {
                                setControlsVisible(false);
                            } else {
                                updateProgress((int) (100 * bytesRead / totalBytes));
                            }
                        }
                    });
            builder.setSource(progressUrl);
        } else {
            builder.setUrl(original.getUrl());
        }
        builder.setPriority(PriorityMode.IMMEDIATE)
                .loadBitmap(new ImageRequest.BitmapListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // The original replaces the preview and the bar is hidden before the zoom
                        // limits are chosen.
                        originalImageView.setVisibility(View.VISIBLE);
                        fingerPanGroup.setVisibility(View.VISIBLE);
                        smallImageView.setVisibility(View.GONE);
                        setControlsVisible(false);

                        int screenWidth = DensityUtils.getScreenWidth();
                        int screenHeight = DensityUtils.getScreenHeight();

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();

                        float initScale;

                        // Wide or square images take initScale from the screen height. For
                        // example, 1920/960 gives 2.0, so max 3.0 and double-tap 2.0, and the view
                        // keeps its default initial state.
                        if (bitmapHeight <= bitmapWidth) {
                            originalImageView.setLongPic(false);
                            initScale = screenHeight * 1f / bitmapHeight;
                            originalImageView.setMaxScale(1 + initScale);
                            originalImageView.setDoubleTapZoomScale(initScale);
                            originalImageView.setImage(ImageSource.bitmap(bitmap));
                        } else if (bitmapHeight > bitmapWidth && bitmapHeight > screenHeight && bitmapWidth >= screenWidth) {
                            // aspect ratios compared as whole numbers
                            if (bitmapHeight / bitmapWidth > screenHeight / screenWidth) {
                                // Marked long only when the integer height ratio beats the
                                // screen's. For example, 1080x4000 gives 3 against 1920/1080,
                                // which gives 1.
                                originalImageView.setLongPic(true);
                                originalImageView.setMinimumScaleType(4);
                            }
                            // Because the width is at least the screen width, initScale is at most
                            // 1.0 here. The minimum is therefore set only when initScale falls
                            // below 0.5, for example 1080/2700 gives 0.4. A 1440-wide image gives
                            // 0.75, with max 2.75 and double-tap 1.75.
                            initScale = screenWidth * 1f / bitmapWidth;
                            originalImageView.setMaxScale(2 + initScale);
                            if ((initScale) - 0.5f > 0.5f) {
                                originalImageView.setMinScale((initScale));
                            } else if ((initScale) < 0.5f) {
                                originalImageView.setMinScale((initScale));
                            }
                            originalImageView.setDoubleTapZoomScale(1 + initScale);
                            originalImageView.setImage(ImageSource.bitmap(bitmap),
                                    new ImageViewState(initScale, new PointF(0, 0), 0));
                        } else if (bitmapHeight < screenHeight && bitmapWidth < screenWidth) {
                            // Images smaller than the screen in both directions are scaled up to
                            // fill the width. For example, 1080/540 gives 2.0, so minimum 2.0,
                            // double-tap 4.0 and max 5.0.
                            originalImageView.setLongPic(false);
                            initScale = screenWidth * 1f / bitmapWidth;
                            originalImageView.setMinimumScaleType(1);
                            originalImageView.setMinScale(initScale);
                            originalImageView.setDoubleTapZoomScale(2f + initScale);
                            originalImageView.setMaxScale(3f + initScale);
                            originalImageView.setImage(ImageSource.bitmap(bitmap),
                                    new ImageViewState(initScale, new PointF(0, 0), 0));
                        } else {
                            // Every other case, such as a tall image that is narrower than the
                            // screen but taller than it, uses a fixed 2.0 with max 3.0.
                            originalImageView.setLongPic(false);
                            initScale = 2f;
                            originalImageView.setMaxScale(1 + initScale);
                            originalImageView.setDoubleTapZoomScale(initScale);
                            originalImageView.setImage(ImageSource.bitmap(bitmap));
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    // A size of 1 is passed on as Integer.MIN_VALUE for the override size.
    int toSafeValue(int value) {
        if (value == 1) {
            value = Integer.MIN_VALUE;
        }

        return value;
    }



    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // These codes match setControlsVisible (0 shows the bar, 1 hides it) and
            // updateProgress (2 sets the percentage from arg1); any other code is ignored.
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    progressBar.setProgress(msg.arg1);
                    break;
            }
        }
    }

    private boolean isLocalUrl(String url) {
        // Anything that does not start with "http", ignoring case, counts as local, so both http
        // and https URLs are treated as remote. url must be non-null.
        return !url.toLowerCase(Locale.ENGLISH).startsWith("http");
    }


}
