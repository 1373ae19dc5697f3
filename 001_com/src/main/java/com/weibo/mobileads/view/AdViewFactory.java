/*
 * Builds the Android view that displays one ad and wires its events back to the controller's ad
 * container. The ad's type selects an image, video, HTML5 or GIF view. A single process-wide
 * factory holds the application context, and every view it builds uses that context. Image ads
 * decode their bitmap off the main thread and report the outcome to the controller, and HTML5 ads
 * report through AdWebViewClient. Video ads report start, completion and errors to the container.
 * Sizes come either from the controller's AdSize in dip, converted to pixels, or from a percentage
 * rectangle scaled to the screen.
 */
package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.mobileads.controller.BaseAdController;
import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.model.AdInfo.AdType;
import com.weibo.mobileads.model.AdInfo.ContentRect;
import com.weibo.mobileads.model.AdSize;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.BitmapLoader;
import com.weibo.mobileads.util.DeviceInfo;

/**
 * 广告展现的View类，不同的模板，展现不同类型的View
 */
public class AdViewFactory {
    
    /**
     * Created on the first getInstance call; every later call returns this same object, whatever
     * context it passes.
     */
    private static AdViewFactory instance = null;
    
    private Context context;
    
    private AdViewFactory(Context context) {
        this.context = context;
    }
    
    public static AdViewFactory getInstance(Context context) {
        if(instance == null) {
            // Only the application context is stored, so the factory does not hold on to the
            // caller's activity.
            instance = new AdViewFactory(context.getApplicationContext());
        }
        return instance;
    }
    
    private Bitmap cachedBitmap = null;
    
    /**
     * Returns null when either argument is null, and also when the ad type matches none of the
     * four cases, since view then stays null. A builder can also return null itself, as
     * createImageView does when the controller has no container.
     */
    public View createView(AdInfo adInfo, BaseAdController controller) {
        if (adInfo == null || controller == null) {
            return null;
        }
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
        View view = null;
        switch (adInfo.getAdType()) {
        case IMAGE:
            view = createImageView(adInfo, controller);
            break;
        case VIDEO:
            view = createVideoView(adInfo, controller);
            break;
        case HTML5:
            view = createHtml5View(adInfo, controller);
            break;
        case GIF:
            view = createGifView(adInfo, controller);
            break;
        }
        return view;
    }

    /**
     * Stacks a centred placeholder ImageView, the video and an ad label in one FrameLayout. With
     * no container, or with an invalid content rect, only the layout with the placeholder is
     * returned. In the invalid-rect case the container is first told playback stopped, so it does
     * not wait for a video that never starts.
     */
    private View createVideoView(AdInfo adInfo, BaseAdController controller) {
        // 第一层，主layout，用于放AD标记和videoView
        FrameLayout resultLayout = new FrameLayout(context);
        resultLayout.setTag(AdType.VIDEO);
        
        // 第二层，居中的ImageView
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        resultLayout.addView(imageView);
        
        // 第三层为videoView，占位尺寸也根据rect来部署
        ContentRect rect = adInfo.getParsedContentRect();
        final AdContainer container = controller.getAdContainer();
        if (container == null) {
            return resultLayout;
        }
        if (!ContentRect.isValid(rect)) {
            container.onPlaybackStopped(false);
            return resultLayout;
        } else {
            DisplayMetrics dm = DeviceInfo.getDisplayMetrics(context);
            int heightPixels = dm.heightPixels;
            // For a FlashAd whose switch background makes AdUtil.shouldShowAd return false, the
            // status bar height is taken off, so vertical percentages are measured against the
            // height below the status bar.
            if (container instanceof FlashAd) {
                if (!AdUtil.shouldShowAd(context, ((FlashAd) container).getSwitchBackground(), AdType.VIDEO)) {
                    heightPixels = dm.heightPixels - AdUtil.getStatusBarHeight(context);
                }
            }
            // Rect values are percentages of the screen. For example, left 10 and right 90 on a
            // 1080-pixel width give 1080 * 0.8 + 0.5, which truncates to 864. The 0.5 rounds to
            // the nearest pixel instead of always down.
            int videoWidth = (int)(dm.widthPixels * ((rect.right - rect.left) / 100.0) + 0.5);
            int videoHeight = (int)(heightPixels * ((rect.bottom - rect.top) / 100.0) + 0.5);
            WeiboVideoView videoView = new WeiboVideoView(context, videoWidth , videoHeight);
            // The video source is the cache file URL that AdUtil derives from the ad's image URL
            // field.
            videoView.setVideoURI(Uri.parse(AdUtil.getCacheFileUrl(adInfo.getImageUrl())));
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // With MATCH_PARENT params, these margins alone place the video inside the rect.
            // Continuing the example, the left margin is 10% of 1080 = 108 and the right margin is
            // (100 - 90)% = 108, and 108 + 864 + 108 fills the 1080 width.
            int leftMargin = (int)(dm.widthPixels * (rect.left / 100.0) + 0.5);
            int rightMargin = (int)(dm.widthPixels * ((100.0 - rect.right) / 100.0) + 0.5);
            int topMargin = (int)(heightPixels * (rect.top / 100.0) + 0.5);
            int bottomMargin = (int)(heightPixels * ((100.0 - rect.bottom) / 100.0) + 0.5);
            // TOP gravity makes the top margin count from the frame's top edge, matching the
            // percentage taken from rect.top.
            videoLayoutParams.gravity = Gravity.TOP;
            videoLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            videoView.setClickable(true);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.onClicked();
                }
            });
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    container.onPlaybackStopped(false);
                }
            });
            videoView.setLayoutParams(videoLayoutParams);
            // Playback is started here, before the view is added to the layout and before the
            // FlashAd-only listeners below are set.
            videoView.start();
            resultLayout.addView(videoView);
            // Only a FlashAd container gets rendering-start and error callbacks. Any other
            // container hears only clicks and completion.
            if (container instanceof FlashAd) {
                // From API 17 the video view takes an info listener directly. On older versions
                // the listener is attached to the MediaPlayer once it is prepared, so both paths
                // handle the same first-frame event.
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
                    videoView.setOnInfoListener(new OnInfoListener() {
                        
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            boolean isOnPlaying = false;
                            // On the first rendered frame an INVISIBLE container is made visible
                            // and told playback started. Returning true marks this info as
                            // handled, while every other info code returns false.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                if (((FlashAd) container).getVisibility() == View.INVISIBLE) {
                                    ((FlashAd) container).setVisibility(View.VISIBLE);
                                }
                                container.onPlaybackStarted();
                                isOnPlaying = true;
                            }
                            return isOnPlaying;
                        }
                    });
                } else {
                    videoView.setOnPreparedListener(new OnPreparedListener() {
                        
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setOnInfoListener(new OnInfoListener() {
                                
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    boolean isOnPlaying = false;
                                    // Same handling as the API 17 branch: show an INVISIBLE
                                    // container and report playback started on the first frame.
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        if (((FlashAd) container).getVisibility() == View.INVISIBLE) {
                                            ((FlashAd) container).setVisibility(View.VISIBLE);
                                        }
                                        container.onPlaybackStarted();
                                        isOnPlaying = true;
                                    }
                                    return isOnPlaying;
                                }
                            });
                        }
                    });
                }
                // An error reports playback stopped to the container. Returning false leaves the
                // video view's own default error handling in place.
                videoView.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        container.onPlaybackStopped(false);
                        return false;
                    }
                });
            }
            // 第四层，广告标记
            TextView adLabel = new TextView(context);
            // Translucent white text with a translucent black shadow, offset 15 dip from the left
            // and 21 dip from the top of the frame.
            adLabel.setTextColor(0x9affffff);
            adLabel.setTextSize(8);
            adLabel.setShadowLayer(2, 2, 2, 0x4d000000);
            adLabel.setText("广告");
            FrameLayout.LayoutParams adLabelParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adLabelParam.gravity = Gravity.TOP;
            adLabelParam.setMargins(AdViewFactory.this.dipToPx(context, 15), AdViewFactory.this.dipToPx(context, 21), 0, 0);
            adLabel.setLayoutParams(adLabelParam);
            resultLayout.addView(adLabel);
        }
        return resultLayout;
    }
    
    /**
     * Sets the static WeiboAdGifView.notFlashAd flag from the container type before the GIF is
     * loaded. Because the flag is static, it holds the value from the most recently built GIF
     * view. When there is no container, it keeps whatever value it had before.
     */
    private View createGifView(AdInfo adInfo, BaseAdController controller) {
        WeiboAdGifView gifView = new WeiboAdGifView(context);
        if(controller != null && controller.getAdContainer() != null){
            if(controller.getAdContainer() instanceof FlashAd){
                WeiboAdGifView.notFlashAd = false;
            } else {
                WeiboAdGifView.notFlashAd = true;
            }
        }
        AdSize adSize = controller.getAdSize();
        String fileUrl = AdUtil.getCacheFileUrl(adInfo.getImageUrl());
        // Without an AdSize, -1 is passed for both width and height. Otherwise the dip size is
        // converted to pixels, so 320 dip at density 2.0 becomes 640.
        if (adSize == null) {
            gifView.setGifUri(Uri.parse(fileUrl), -1, -1);
        } else {
            int width = adSize.getWidth();
            int height = adSize.getHeight();
            width = dipToPx(width);
            height = dipToPx(height);
            gifView.setGifUri(Uri.parse(fileUrl), width, height);
        }
        gifView.setTag(AdType.GIF);
        gifView.setClickable(true);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is looked up at click time rather than captured, and a null
                // container makes the click do nothing.
                if (controller.getAdContainer() != null) {
                    controller.getAdContainer().onClicked();
                }
            }
        });
        return gifView;
    }
    
    /**
     * Receives whether an image load produced a bitmap. createImageView passes the controller
     * itself as this callback.
     */
    public interface ImageLoadCallback {
        void onResult(boolean result);
    }
    
    /**
     * Decodes the bitmap on a background thread, then applies it on the main thread in
     * onPostExecute. A decoded bitmap is set on the view and reported as true; a null bitmap
     * leaves the view empty and is reported as false.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private ImageLoadCallback callback;
        private String url;
        
        ImageLoadTask(ImageView imageView, String url, ImageLoadCallback callback) {
            this.imageView = imageView;
            this.url = url;
            this.callback = callback;
        }
        
        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap();
        }
        
        @Override
        protected void onPostExecute(Bitmap bitmap) {
           showBitmap(bitmap);
        }
        
        protected Bitmap loadBitmap() {
            return BitmapLoader.decodeBitmap(url);
        }
        
        protected void showBitmap(Bitmap bitmap){
            if(bitmap != null){
                imageView.setImageBitmap(bitmap);
                callback.onResult(true);
            }else{
                callback.onResult(false);
            }
        }

    }
    
    /**
     * Returns null without starting a load when the controller has no container. Without an AdSize
     * the image fills its parent; with one it gets exactly that size in pixels. FIT_XY stretches
     * the bitmap to that box whatever its aspect ratio.
     */
    private ImageView createImageView(AdInfo adInfo, BaseAdController controller) {
        ImageView imageView = new ImageView(context);
        final AdContainer container = controller.getAdContainer();
        AdSize adSize = controller.getAdSize();
        if (container == null) {
            return null;
        }

        LinearLayout.LayoutParams params;
        if (adSize == null) {
           params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            int width = adSize.getWidth();
            int height = adSize.getHeight();
            width = dipToPx(width);
            height = dipToPx(height);
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setTag(AdType.IMAGE);
        // The load runs asynchronously, so the returned view can be shown before its bitmap
        // arrives. The controller learns the result through onResult.
        new ImageLoadTask(imageView, AdUtil.getCacheFileUrl(adInfo.getImageUrl()), controller).execute();
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.onClicked();
            }
        });
        return imageView;
    }
    
    /**
     * Sizes the web view from the controller's AdSize when there is one, otherwise it fills its
     * parent. AdWebViewClient reports the page load result to the controller.
     */
    public WebView createHtml5View(AdInfo data, BaseAdController controller) {
        if(data == null){
            return null;
        }
        Html5View webView = new Html5View(context);
        if (controller != null && controller.getAdSize() != null) {
            AdSize adSize = controller.getAdSize();
            int width = adSize.getWidth();
            int height = adSize.getHeight();
            width = dipToPx(width);
            height = dipToPx(height);
            webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        webView.setTag(AdType.HTML5);
        webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(controller.getAdContainer() != null) {
                    controller.getAdContainer().onClicked();
                }
            }
        });
        webView.setWebViewClient(new AdWebViewClient(context, controller));
        // The page loaded is index.html inside a WBAdRootDir folder under the cached location that
        // AdUtil derives from the ad's image URL field.
        webView.loadUrl(AdUtil.getCacheFileUrl(data.getImageUrl()) + "/" + "WBAdRootDir"+ "/" + "index.html");
        
        return webView;
    }
    
    /**
     * createSkipButton gives the button RelativeLayout parameters, so its rules only take effect
     * inside a RelativeLayout parent such as this one.
     */
    public ViewGroup createLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }
    
    /**
     * Truncates the TypedValue result instead of rounding, so it can be one pixel below the
     * two-argument dipToPx. At density 1.5, 25 dip gives 37 here but 38 there.
     */
    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                .getResources().getDisplayMetrics());
    }
    
    /**
     * The 43 by 24 dip size matches the button rectangle SkipView draws, and the button is pinned
     * 12 dip from the right and 15 dip from the top.
     */
    public SkipView createSkipButton(){
        SkipView skipView = new SkipView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            dipToPx(context, 43), dipToPx(context, 24));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.rightMargin = dipToPx(context, 12);
        params.topMargin = dipToPx(context, 15);
        skipView.setLayoutParams(params);
        return skipView;
    }
    
    /**
     * Rounds to the nearest pixel: 43 dip at density 1.5 gives 64.5 + 0.5, which truncates to 65.
     */
    public int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

}
