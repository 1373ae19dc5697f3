/*
 * Describes one image load and hands it to the loader returned by ImageLoaderManager.getLoader().
 * Callers get a Builder, set a source and options on it, then call one terminal method. display or
 * into shows the image in a View, and loadBitmap and its aliases deliver a Bitmap to a
 * BitmapListener. decodeBitmap or getBitmap returns a Bitmap directly, downloadFile reports to a
 * DownloadListener, and fetchFile returns a File. Each terminal call copies the builder's fields
 * into a new ImageRequest and calls the matching private method. The loader then reads the request
 * through the getters, and getSource picks which source field is used.
 */
package com.sina.weibo.wcff.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.config.Animation;
import com.sina.weibo.wcff.image.config.CacheStrategy;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.config.ShapeMode;

import java.io.File;

public class ImageRequest {
    private Context context;
    /**
     * Takes priority over every other source field in getSource.
     */
    private Object source;// 一般请求用的optionalUrl或uri或path
    private String url;// URL
    private Uri uri;// URI
    private String path;// 文件路径
    private File file;// 文件对象
    private String assetName;
    private String assetPath;
    /**
     * getSource uses this only when it is greater than 0, so 0 means no resource.
     */
    private int resId;// 本地资源id
    private String fallbackUrl;
    private View targetView;
    private boolean skipMemoryCache; //不使用内存缓存
    private boolean bitmapLoad; 	//是否读取bitmap
    private BitmapListener bitmapListener;
    private boolean loadToFile = false;
    private DownloadListener fileListener;
    private int thumbWidth;
    private int thumbHeight;
    private Animation animation = Animation.NONE;
    private int maxWidth, maxHeight;
    private int overrideWidth, overrideHeight;  // override加载图片请求的宽高
    private float thumbnailRatio;
    private int placeholderResId;
    private int errorResId;

    private CacheStrategy cacheStrategy;
    private boolean preload;
    private boolean autoRotate;
    private PriorityMode priority;
    private boolean debugLogging;

    // Effects
    private int roundRadius;
    private boolean blurEnabled;
    private int blurRadius;
    private boolean fadeEnabled;
    private int rotationDegrees;
    private ShapeMode shapeMode;
    private ScaleMode scaleMode;

    /**
     * Holds a Glide BitmapTransformation, a change applied to the decoded bitmap, set with
     * Builder.setTransition and read back with getTransition.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transition;

    // Builder
    public ImageRequest(Builder builder) {
        // Copies each builder field at construction, so builder changes made afterwards do not
        // reach this request. Object fields such as the View and the listeners are shared, not
        // copied. A field added to both classes must also be copied here, or the request keeps its
        // default value.
        this.context = builder.context;
        this.source = builder.source;
        this.url = builder.url;
        this.uri = builder.uri;
        this.resId = builder.resId;
        this.path = builder.path;
        this.file = builder.file;
        this.assetName = builder.assetName;
        this.assetPath = builder.assetPath;
        this.fallbackUrl = builder.fallbackUrl;
        this.targetView = builder.targetView;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.bitmapLoad = builder.bitmapLoad;
        this.bitmapListener = builder.bitmapListener;
        this.loadToFile = builder.loadToFile;
        this.fileListener = builder.fileListener;
        this.thumbWidth = builder.thumbWidth;
        this.thumbHeight = builder.thumbHeight;
        this.animation = builder.animation;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.thumbnailRatio = builder.thumbnailRatio;
        this.placeholderResId = builder.placeholderResId;
        this.errorResId = builder.errorResId;
        this.roundRadius = builder.roundRadius;
        this.blurEnabled = builder.blurEnabled;
        this.fadeEnabled = builder.fadeEnabled;
        this.blurRadius = builder.blurRadius;
        this.rotationDegrees = builder.rotationDegrees;
        this.shapeMode = builder.shapeMode;
        this.scaleMode = builder.scaleMode;
        this.cacheStrategy = builder.cacheStrategy;
        this.preload = builder.preload;
        this.autoRotate = builder.autoRotate;
        this.priority = builder.priority;
        this.debugLogging = builder.debugLogging;
        this.transition = builder.transition;
    }

    /**
     * When the builder was given a null Context, this falls back to ImageLoaderManager.appContext
     * and stores it, so later calls return the same value. It returns null if that is null too.
     */
    public Context getContext() {
        if (context == null) {
            context = ImageLoaderManager.appContext;
        }
        return context;
    }

    // 按优先级返回第一个可用的加载源
    public Object getSource() {
        // Blank or null strings are skipped through TextUtils.isEmpty. A File counts only if it
        // exists and is returned as its absolute path, and a resource id counts only above 0. For
        // example, with url left null and an existing file set, the file's absolute path is
        // returned; if url is also set, the url wins. The result is never null: when nothing
        // qualifies, an empty String comes back.
        if (source != null) {
            return source;
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else if (uri != null) {
            return uri;
        } else if (!TextUtils.isEmpty(path)) {
            return path;
        } else if (null != file && file.exists()) {
            return file.getAbsolutePath();
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            return fallbackUrl;
        } else if (!TextUtils.isEmpty(assetPath)) {
            return assetPath;
        } else if (resId > 0) {
            // Autoboxed to Integer because the return type is Object.
            return resId;
        } else if (!TextUtils.isEmpty(assetName)) {
            return assetName;
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            return fallbackUrl;
        }
        return "";
    }

    public View getTargetView() {
        return targetView;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isBitmapLoad() {
        return bitmapLoad;
    }

    public boolean isLoadToFile() {
        return loadToFile;
    }

    public BitmapListener getBitmapListener() {
        return this.bitmapListener;
    }

    public DownloadListener getFileListener() {
        return this.fileListener;
    }

    public Animation getAnimation() {
        return animation;
    }

    public int getOverrideWidth() {
        return this.overrideWidth;
    }

    public int getOverrideHeight() {
        return this.overrideHeight;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public float getThumbnailRatio() {
        return thumbnailRatio;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public ShapeMode getShapeMode() {
        return shapeMode;
    }

    public PriorityMode getPriority() {
        return priority;
    }

    public com.bumptech.glide.load.resource.bitmap.BitmapTransformation getTransition() {
        return transition;
    }

    /**
     * Each private action passes this request to the current loader. They are reached only from
     * the Builder's terminal methods.
     */
    private void display() {
        ImageLoaderManager.getLoader().display(this);
    }

    private void loadBitmap() {
        ImageLoaderManager.getLoader().load(this);
    }

    private Bitmap decodeBitmap() {
        return ImageLoaderManager.getLoader().getBitmap(this);
    }

    private File fetchFile() {
        return ImageLoaderManager.getLoader().getFile(this);
    }

    private void downloadFile() {
        ImageLoaderManager.getLoader().download(this);
    }

    /**
     * Collects settings in mutable fields: setters return this for chaining, and terminal methods
     * build a request from the fields as they are at that moment. The target View and the flags
     * set by terminal calls (bitmapLoad, loadToFile) stay on the builder, so a second terminal
     * call on the same builder carries them into its request too. For example, display after
     * decodeBitmap sends a request with bitmapLoad set to true.
     */
    public static class Builder {
        private Context context;
        private Object source;// 一般请求用的url或uri或path
        private String url;// URL
        private Uri uri;// URI
        private String path;// 文件路径
        private File file;// 文件对象
        private String assetName;
        private String assetPath;
        private int resId;// 本地资源id
        private String fallbackUrl;
        private int rotationDegrees;
        private View targetView; // 目标view
        private boolean skipMemoryCache; // 不使用内存缓存
        private boolean bitmapLoad; // 是否读取bitmap
        private BitmapListener bitmapListener;
        private boolean loadToFile = false;
        private DownloadListener fileListener;
        public int thumbWidth;
        public int thumbHeight;
        public Animation animation = Animation.NONE;
        private int maxWidth, maxHeight;
        private int overrideWidth, overrideHeight; // override加载的图片请求大小
        private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transition;

        private float thumbnailRatio;
        private int placeholderResId;
        private int errorResId;
        private int roundRadius;
        private boolean blurEnabled = false;
        private int blurRadius;
        private boolean fadeEnabled = false;
        private CacheStrategy cacheStrategy;
        private boolean preload = false;
        private boolean autoRotate = false;
        private PriorityMode priority;
        /**
         * Read when each Builder is constructed, so it reflects ImageLoaderManager.initialized at
         * that moment, not when the request runs.
         */
        private boolean debugLogging = ImageLoaderManager.initialized;
        private ShapeMode shapeMode;
        private ScaleMode scaleMode;

        // Builder
        public Builder(Context context) {
            this.context = context;
        }

        // source
        public Builder setSource(Object url) {
            this.source = url;
            return this;
        }

        // URL(String类型)
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        // File
        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        // 本地资源图片
        public Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public Builder setThumbnailRatio(float thumbnail) {
            thumbnailRatio = thumbnail;
            return this;
        }

        // 错误占位符
        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }


        public Builder setOverrideSize(int oWidth, int oHeight) {
            this.overrideWidth = oWidth;
            this.overrideHeight = oHeight;
            return this;
        }

        public Builder setPlaceholderResId(int placeHolderResId) {
            this.placeholderResId = placeHolderResId;
            return this;
        }

        // 模糊
        public Builder setBlurRadius(int blurRadius) {
            // Setting a radius also turns blur on. Nothing in the builder turns blurEnabled back
            // off, so later requests from this builder stay blurred.
            this.blurEnabled = true;
            this.blurRadius = blurRadius;
            return this;
        }

        // 设置椭圆
        public Builder setOval() {
            // shapeMode holds a single value, so whichever of setOval and setRoundRadius runs last
            // decides the shape. setOval leaves an earlier roundRadius in place.
            this.shapeMode = ShapeMode.OVAL;
            return this;
        }

        // 设置圆角 - dp
        public Builder setRoundRadius(int rectRoundRadius) {
            this.roundRadius = DensityUtils.dpToPx(rectRoundRadius);//传入dp,还需要转换为px
            this.shapeMode = ShapeMode.RECT_ROUND;
            return this;
        }

        public Builder setScaleMode(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public Builder setPriority(PriorityMode priority) {
            this.priority = priority;
            return this;
        }

        // Builder - 执行操作
        public void display(View targetView) {
            // The view must be stored on the builder before the request is built, because the
            // constructor copies targetView from the builder at that point.
            this.targetView = targetView;
            new ImageRequest(this).display();
        }

        public Builder setTransition(com.bumptech.glide.load.resource.bitmap.BitmapTransformation transition) {
            this.transition = transition;
            return this;
        }

        // 异步请求
        public void loadBitmap(BitmapListener bitmapListener) {
            // The listener and the flag are set before new ImageRequest(this) because the
            // constructor copies them at that moment.
            this.bitmapListener = bitmapListener;
            this.bitmapLoad = true;
            new ImageRequest(this).loadBitmap();
        }

        // 同步加载
        public Bitmap decodeBitmap() {
            // No listener is involved here. The call waits for the loader's getBitmap and returns
            // its Bitmap.
            this.bitmapLoad = true;
            return new ImageRequest(this).decodeBitmap();
        }

        // 异步下载
        public void downloadFile(DownloadListener fileListener) {
            this.fileListener = fileListener;
            this.loadToFile = true;
            new ImageRequest(this).downloadFile();
        }

        // Other names callers use for the calls above.

        public Builder load(Object source) {
            // The overload is chosen at compile time. A String argument picks load(String) and
            // sets url, an int picks load(int) and sets resId, and a File picks load(File). A Uri,
            // a boxed Integer or any other object goes to load(Object) and becomes source, which
            // getSource prefers over everything else.
            return setSource(source);
        }

        public Builder load(String url) {
            return setUrl(url);
        }

        public Builder load(int resId) {
            return setResId(resId);
        }

        public Builder load(File file) {
            return setFile(file);
        }

        public Builder placeholder(int resId) {
            return setPlaceholderResId(resId);
        }

        public Builder error(int resId) {
            return setErrorResId(resId);
        }

        public Builder thumbnail(float ratio) {
            return setThumbnailRatio(ratio);
        }

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder priority(PriorityMode priority) {
            return setPriority(priority);
        }

        public Builder blur(int blurRadius) {
            return setBlurRadius(blurRadius);
        }

        /**
         * size and resize are the same call; both set the override width and height.
         */
        public Builder size(int width, int height) {
            return setOverrideSize(width, height);
        }

        public Builder resize(int width, int height) {
            return setOverrideSize(width, height);
        }

        public Builder scaleMode(ScaleMode scaleMode) {
            return setScaleMode(scaleMode);
        }

        /**
         * Loads through the url's progress listener model.
         */
        public Builder setProgressListener(com.sina.weibo.wcff.image.glide.progress.ProgressUrl progressUrl) {
            // The ProgressUrl becomes the source, so getSource prefers it over any url, file or
            // resource also set.
            return setSource(progressUrl);
        }

        public void into(View targetView) {
            display(targetView);
        }

        /**
         * bitmapListener, setBitmapListener, fetchBitmap and listener all start the load at once
         * rather than only storing the listener. They return void, so each ends the chain.
         */
        public void bitmapListener(BitmapListener bitmapListener) {
            loadBitmap(bitmapListener);
        }

        public void setBitmapListener(BitmapListener bitmapListener) {
            loadBitmap(bitmapListener);
        }

        public void fetchBitmap(BitmapListener bitmapListener) {
            loadBitmap(bitmapListener);
        }

        public void listener(BitmapListener bitmapListener) {
            loadBitmap(bitmapListener);
        }

        public void fetch(final LoadCallbacks.BitmapListener listener) {
            // Adapts a LoadCallbacks.BitmapListener: onSuccess forwards the url and bitmap to
            // onBitmapLoaded, and onFailure calls onLoadFailed. The listener is only captured
            // here, so a null listener fails when a callback runs, not at this call.
            loadBitmap(new BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    listener.onBitmapLoaded(url, bitmap);
                }

                @Override
                public void onFailure() {
                    listener.onLoadFailed();
                }
            });
        }

        public Bitmap getBitmap() {
            return decodeBitmap();
        }

        // 同步下载
        public File fetchFile() {
            // Sets loadToFile but no fileListener, because the File comes back as the loader's
            // getFile result.
            this.loadToFile = true;
            return new ImageRequest(this).fetchFile();
        }

    }

    /**
     * Callbacks for loadBitmap and its aliases; onSuccess receives the url as a String along with
     * the Bitmap.
     */
    public interface BitmapListener {
        void onSuccess(String url, Bitmap bitmap);
        void onFailure();  //错误的时候，不再传递图片
    }

    /**
     * Callbacks for downloadFile, each given the uri as a String; onSuccess also receives the
     * resulting File.
     */
    public interface DownloadListener {
        void onStart(String uri);
        void onSuccess(String uri, File resultFile);
        void onFailure(String uri);
    }

}
