/*
 * Shows a gif either natively, in an ImageView child holding a GifDrawable, or in a web view child
 * that loads a small HTML page pointing at the gif. initViews rebuilds the single child from the
 * nativeMode and scaleEnabled flags. showGif stores the uri and sizes, fits the child to them,
 * then tries loadNativeGif; if that fails it turns nativeMode off, rebuilds, and calls itself
 * again, now taking the web branch. setScaleEnabled must come before the first showGif, and
 * release destroys the web view and makes later showGif calls do nothing.
 */
package com.sina.weibochaohua.composer.view.gifview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.gifdecoder.GifDecoder;
import com.sina.gifdecoder.GifDrawable;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;
import com.sina.weibochaohua.view.WeiboWebGifView;

public class WeiboGifView extends FrameLayout {

    public interface OnGifViewLoadCompleteListener {
        public void onPageLoaded(View view);
    }

    /**
     * Static, so one listener is shared by every WeiboGifView; the last
     * setOnGifViewLoadCompleteListener call on any instance replaces it for all.
     */
    private static OnGifViewLoadCompleteListener loadCompleteListener;

    private int defaultWidth = 0;
    private int defaultHeight = 0;

    private boolean fillParent = false;
    /**
     * Starts true and is set false only by the fallback in showGif and showGifWithSize; nothing
     * sets it back, so later calls go straight to the web view.
     */
    private boolean nativeMode = true;
    private WeiboWebGifView webGifView;

    private NativeGifView nativeGifView;

    private NativeScaleGifView nativeScaleGifView;

    /**
     * Set only on the native branches of initViews; rebuilding in web mode leaves it as it was.
     */
    private ImageView currentView;

    private Uri uri;

    private int originalWidth;
    private int originalHeight;
    private int maxWidth;
    private int maxHeight;

    private boolean scaleEnabled = false;

    private boolean emotionGif = false;
    /**
     * Set when a shown uri differs from the stored one; loadNativeGif reloads the drawable when
     * this is set or no GifDrawable is shown, and clears it only on the non-scale path.
     */
    private boolean uriChanged = false;
    private boolean released = false;

    public WeiboGifView(Context context) {
        super(context);
        initViews();
    }

    public WeiboGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * removeAllViews drops the previous child before one new child is added. Fields for views of
     * other modes keep their old objects, so a non-null field does not prove that view is
     * attached.
     */
    private void initViews() {
        removeAllViews();
        defaultWidth = WeiboUtils.dipToPx(getContext(), 135f);
        defaultHeight = WeiboUtils.dipToPx(getContext(), 135f);
        if(!nativeMode) {
            LayoutParams params;
            if (fillParent) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.gravity = Gravity.CENTER;
            webGifView = new WeiboWebGifView(getContext());
            webGifView.setFocusable(false);
            addView(webGifView, params);
        } else {
            if(scaleEnabled) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                nativeScaleGifView = new NativeScaleGifView(getContext());
                addView(nativeScaleGifView, params);
                currentView = nativeScaleGifView;
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                nativeGifView = new NativeGifView(getContext());
                nativeGifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(nativeGifView, params);
                currentView = nativeGifView;
            }
        }
    }

    public ImageView getCurrentGifView() {
        return currentView;
    }

    /**
     * Prefers the zoomable view's own long-press handling. With only a web view, a view-level long
     * click forwards to the listener and returns false, so the long click is not reported as
     * consumed. Does nothing when neither view exists.
     */
    public void setOnLongClick(final TouchImageView.OnLongPressListener listener) {
        if(nativeScaleGifView != null){
            nativeScaleGifView.setLongpressEnabled(true);
            nativeScaleGifView.setOnLongPressListener(listener);
        } else if(webGifView != null) {
            this.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null) {
                        listener.onLongPress();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reaches the listener only to a GifDrawable already set on the child, so it has effect only
     * after a gif is loaded; earlier calls are dropped.
     */
    public void setOnCompleteListener(GifDecoder.OnCompleteListener listener){
        if(scaleEnabled && nativeScaleGifView != null ){
            nativeScaleGifView.setGifCompleteListener(listener);
        } else if(nativeGifView != null ){
            nativeGifView.setOnCompleteListener(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a web view exists, this layout intercepts every touch event, so none reach its
        // children.
        if (webGifView != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void applyWebSize(int width, int height) {
        if (webGifView != null) {
            webGifView.setMeasureSpec(width, height);
        }
    }

    /**
     * Switches to the zoomable native view; must be called before a gif is shown.
     * @param scaleEnable
     * @param clickListener
     * @throws Exception
     */
    public void setScaleEnabled(boolean scaleEnable, View.OnClickListener clickListener)throws Exception{
        // The check runs before initViews rebuilds the children, so a view that already shows a
        // gif is left intact.
        if(uri != null){
            throw new Exception("scaleEnabled must invoked before showGif");
        }
        scaleEnabled = scaleEnable;
        initViews();
        if(nativeScaleGifView != null){
            nativeScaleGifView.setOnClickListener(clickListener);
        }
    }

    public void setEmotionGif(boolean isEmotionGif) {
        emotionGif = isEmotionGif;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void showGif(Uri path, int originalWidth, int originalHeight, int maxwidth, int maxheight) {
        if(!released) {
            // Uses Uri.equals, so passing the same uri again keeps the current drawable; the first
            // call never marks a change because uri is still null.
            if (this.uri != null && !this.uri.equals(path)) {
                uriChanged = true;
            }

            this.uri = path;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
            this.maxWidth = maxwidth;
            this.maxHeight = maxheight;
            fitSizeIfKnown();
            if (!nativeMode) {
                if (webGifView != null) {
                    // Shows the web view and hides both native views before loading, so only the
                    // web content is visible.
                    String html = buildHtml(path.toString());

                    if (webGifView != null) {
                        webGifView.setVisibility(View.VISIBLE);
                    }
                    if (nativeScaleGifView != null) {
                        nativeScaleGifView.setVisibility(View.GONE);
                    }
                    if (nativeGifView != null) {
                        nativeGifView.setVisibility(View.GONE);
                    }
                    webGifView.loadDataWithBaseURL(path.toString(), html, "text/html", "utf-8", null);
                    // The load-complete listener is notified only from this client, so it fires
                    // for page loads in web mode and never for native gifs.
                    webGifView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (loadCompleteListener != null) {
                                loadCompleteListener.onPageLoaded(view);
                            }
                        }
                    });
                }
            } else {
                // fall back to the web view when native decoding fails
                if (!loadNativeGif(path)) {
                    // Fallback: web mode is kept for good and scaling is dropped before the
                    // rebuild. The nested showGif takes the web branch, so recursion is one level
                    // deep. uri already equals path, so uriChanged is not set again.
                    nativeMode = false;
                    scaleEnabled = false;
                    initViews();
                    showGif(path, originalWidth, originalHeight, this.maxWidth, this.maxHeight);
                }
            }
        }
    }

    /**
     * Like showGif, but fits to maxWidth alone, keeping the aspect ratio and ignoring maxHeight.
     * It has no released check, and in web mode it reloads without changing visibility or the web
     * view client.
     */
    public void showGifWithSize(Uri path, int originalWidth,  int originalHeight, int maxwidth, int maxheight) {
        if(this.uri != null && !this.uri.equals(path)) {
            uriChanged = true;
        }

        this.uri = path;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.maxWidth = maxwidth;
        this.maxHeight = maxheight;
        if(this.originalWidth > 0 && this.originalHeight > 0) {
            resizeToMaxWidth();
        }

        if (!nativeMode) {
            String html = buildHtml(path.toString());
            webGifView.loadDataWithBaseURL(path.toString(), html, "text/html", "utf-8", null);
        } else {
            // fall back to the web view when native decoding fails
            if(!loadNativeGif(path)) {
                nativeMode = false;
                scaleEnabled = false;
                initViews();
                showGif(path, originalWidth, originalHeight, this.maxWidth, this.maxHeight);
            }
        }
    }

    private void resizeToMaxWidth() {
        int outputWidth = maxWidth;
        // Scales height with the width ratio, truncating in integer math, and also enlarges small
        // images: 400x300 with maxWidth 200 gives 200x150, and 100x50 gives 200x100.
        int outputHeight = originalHeight * maxWidth / originalWidth;
        if(!nativeMode) {
            applyWebSize(outputWidth, outputHeight);
        } else {
            // The zoomable view keeps its MATCH_PARENT params and is never resized here.
            if(!scaleEnabled) {
                LayoutParams params = (LayoutParams) nativeGifView.getLayoutParams();
                params.width = outputWidth;
                params.height = outputHeight;
                nativeGifView.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns false when the needed native view is null or decoding throws, which sends the caller
     * to the web fallback. The scale path changes no visibility.
     */
    private boolean loadNativeGif(Uri path) {//返回是否成功
        if(scaleEnabled){
            if (nativeScaleGifView != null) {
                try {
                    // A GifDrawable already shown for an unchanged uri is kept, so it is not
                    // decoded a second time.
                    if (nativeScaleGifView.getDrawable() instanceof GifDrawable && !uriChanged) {
                    } else {
                        // Only the uri's path component is handed to the decoder.
                        nativeScaleGifView.loadGifDrawable(path.getPath());
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            if (nativeGifView != null) {
                try {
                    if (webGifView != null) {
                        webGifView.setVisibility(View.GONE);
                    }
                    if (nativeScaleGifView != null) {
                        nativeScaleGifView.setVisibility(View.GONE);
                    }
                    if (nativeGifView != null) {
                        nativeGifView.setVisibility(View.VISIBLE);
                    }
                    // Re-adds the native view if it has no parent, with the same centred
                    // wrap-content params and CENTER_INSIDE scaling as initViews.
                    if (nativeGifView.getParent() == null) {
                        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        nativeGifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        addView(nativeGifView, params);
                    }

                    if (nativeGifView.getDrawable() instanceof GifDrawable && !uriChanged) {
                    } else {
                        nativeGifView.setGifDrawable(path.getPath());
                        // Cleared only after a successful decode; if setGifDrawable throws, the
                        // flag stays set and the next call tries again.
                        uriChanged = false;
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Wraps path in an img element at 100% width with zero body margins, so the image fills the
     * web view's width.
     */
    private String buildHtml(String path){
        return "<HTML>" +
                "<body leftmargin=0 topmargin=0>" +
                "<IMG src=\"" + path +"\" width=\"100%\" />" +
                "</body></html>";
    }
    /**
     * Skips sizing when either original dimension is zero or negative, which also keeps fitSize
     * from dividing by zero.
     */
    private void fitSizeIfKnown() {
        if(originalWidth > 0 && originalHeight > 0) {
            fitSize();
        }
    }

    /**
     * Shrinks to fit both limits, keeping the aspect ratio, and never enlarges: 800x600 in 400x200
     * first gives height 300, which is over 200, so the result is 266x200; 100x80 stays 100x80.
     */
    private void fitSize() {
        int outputWidth;
        int outputHeight;
        if (this.originalWidth > this.maxWidth) {
            outputHeight = this.originalHeight * this.maxWidth / this.originalWidth;
            if (outputHeight > this.maxHeight) {
                outputWidth = this.originalWidth * this.maxHeight / this.originalHeight;
                outputHeight = this.maxHeight;
            } else {
                outputWidth = this.maxWidth;
            }
        } else if (this.originalHeight > this.maxHeight) {
            outputWidth = this.originalWidth * this.maxHeight / this.originalHeight;
            outputHeight = this.maxHeight;
        } else {
            outputHeight = this.originalHeight;
            outputWidth = this.originalWidth;
        }
        // Only the plain native view is resized. The zoomable view fills the layout, and the web
        // view gets the size through setMeasureSpec.
        if(!nativeMode) {
            applyWebSize(outputWidth, outputHeight);
        } else {
            if(!scaleEnabled) {
                LayoutParams params = (LayoutParams) nativeGifView.getLayoutParams();
                params.width = outputWidth;
                params.height = outputHeight;
                nativeGifView.setLayoutParams(params);
            }
        }
    }

    public NativeGifView getNativeGifView() {
        return nativeGifView;
    }

    /**
     * Only the web view is destroyed; native views stay attached and recycle their GifDrawables
     * when detached. Afterwards showGif returns at once, but showGifWithSize does not check the
     * flag.
     */
    public void release() {
        if(webGifView != null) {
            removeView(webGifView);
            webGifView.setFocusable(true);
            webGifView.removeAllViews();
            webGifView.clearCache(false);
            webGifView.destroy();
            webGifView = null;
        }
        released = true;
    }

    public void setOnGifViewLoadCompleteListener(OnGifViewLoadCompleteListener l) {
        loadCompleteListener = l;
    }
    /**
     * Zoomable TouchImageView child that shows a GifDrawable and recycles it when detached; unlike
     * NativeGifView it keeps the recycled drawable set.
     */
    private static class NativeScaleGifView extends TouchImageView {

        public NativeScaleGifView(Context context) {
            super(context);
        }

        /**
         * The first bitmap is set and then replaced as the image by the GifDrawable itself; a
         * decode failure throws out to loadNativeGif's catch.
         */
        public void loadGifDrawable(String path) {
            GifDrawable gifDrawable = new GifDrawable(path);
            this.setImageBitmap(gifDrawable.getBitmap());
            this.setImageDrawable(gifDrawable);
        }

        public void setGifCompleteListener(GifDecoder.OnCompleteListener listener){
            if(getDrawable() != null && getDrawable() instanceof GifDrawable){
                ((GifDrawable)getDrawable()).setOnCompleteListener(listener);
            }
        }

        @Override
        public void onDetachedFromWindow() {
            if(getDrawable() != null && getDrawable() instanceof GifDrawable){
                ((GifDrawable)getDrawable()).recycle();
            }
            super.onDetachedFromWindow();
        }
    }

    /**
     * Plain ImageView child used by the non-zoomable native mode; setGifDrawable decodes a gif
     * from a file path and shows it.
     */
    public static class NativeGifView extends ImageView {

        private String gifPath;

        public NativeGifView(Context context) {
            super(context);
        }

        public NativeGifView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NativeGifView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void setGifDrawable(String path) {
            gifPath = path;
            GifDrawable gifDrawable = new GifDrawable(path);
            this.setImageBitmap(gifDrawable.getBitmap());
            this.setImageDrawable(gifDrawable);
        }

        public void setOnCompleteListener(GifDecoder.OnCompleteListener listener){
            if(getDrawable() != null && getDrawable() instanceof GifDrawable){
                ((GifDrawable)getDrawable()).setOnCompleteListener(listener);
            }
        }
        @Override
        public void onDetachedFromWindow() {
            // Clearing the image after recycling leaves no GifDrawable set, so a later
            // loadNativeGif on this view decodes the gif again instead of keeping it.
            if(getDrawable() != null && getDrawable() instanceof GifDrawable){
                ((GifDrawable)getDrawable()).recycle();
                setImageDrawable(null);
            }
            super.onDetachedFromWindow();
        }
    }

}
