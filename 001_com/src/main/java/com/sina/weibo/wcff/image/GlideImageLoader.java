/*
 * Implements ImageLoader on top of Glide. Each public entry point turns an ImageRequest into a
 * Glide RequestBuilder through buildRequest, layers a thumbnail and RequestOptions onto it through
 * applyRequestOptions, and then hands it to a view, a callback target or a blocking future.
 * buildRequest picks the resource type (bitmap, file, GIF or drawable) from the request flags.
 * buildOptions maps the framework's scale, cache, priority, shape and animation enums onto Glide
 * options. A null request or a destroyed Activity context yields no Glide request, and each entry
 * point then returns quietly, logs, returns null or reports failure.
 */
package com.sina.weibo.wcff.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.image.config.Animation;
import com.sina.weibo.wcff.image.config.CacheStrategy;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.config.ShapeMode;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.image.glide.UrlTarget;
import com.sina.weibo.wcff.image.glide.transformation.BlurTransformation;
import com.sina.weibo.wcff.image.glide.transformation.ColorFilterTransformation;
import com.sina.weibo.wcff.image.glide.transformation.CropSquareTransformation;
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void init(Context context, int cacheSizeInM, MemoryCategory memoryCategory, boolean isInternalCD) {

    }

    /**
     * Loads into the target view only when it is an ImageView. Any other target ends without
     * loading, and so does a null request, which is also logged.
     */
    @Override
    public void display(ImageRequest config) {

        if (config == null) {
            return;
        }

        Context context = config.getContext();
        RequestBuilder request = buildRequest(config, context);
        // applyRequestOptions returns at once for a null request, so it may run before the null
        // check below.
        applyRequestOptions(config, request);

        if (request == null) {

            Log.e("GlideImageLoader", "No Request");

        } else if (config.getTargetView() instanceof ImageView) {

            ImageView imageView = (ImageView) config.getTargetView();
            request.into(imageView);

        }
    }

    /**
     * Delivers a decoded Bitmap to the request's bitmap listener, which must be set. Requests not
     * flagged for bitmap loading are logged and never started.
     */
    @Override
    public void load(ImageRequest config) {

        if (config == null) {
            return;
        }

        Context context = config.getContext();
        RequestBuilder request = buildRequest(config, context);
        applyRequestOptions(config, request);

        if (request == null || !config.isBitmapLoad()) {

            Log.e("GlideImageLoader", "No Request");

        } else {

            // The GifDrawable branch is taken only for a request not built with asBitmap. Because
            // buildRequest checks isBitmapLoad first, the request here was built with asBitmap.
            if (!config.isBitmapLoad() && config.isSkipMemoryCache()) {
                UrlTarget<GifDrawable> target = new UrlTarget<GifDrawable>(config.getSource()) {

                    @Override
                    public void onResourceReady(GifDrawable resource, Object model, Transition<? super GifDrawable> transition) {
                        config.getBitmapListener().onSuccess(model.toString(), resource.getFirstFrame());
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        config.getBitmapListener().onFailure();
                    }
                };
                request.into(target);
            } else {
                // Success reports the load model as a string together with the bitmap; any load
                // failure calls onFailure with no detail.
                UrlTarget<Bitmap> target = new UrlTarget<Bitmap>(config.getSource()) {

                    @Override
                    public void onResourceReady(Bitmap resource, Object model, Transition<? super Bitmap> transition) {
                        config.getBitmapListener().onSuccess(model.toString(), resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        config.getBitmapListener().onFailure();
                    }
                };
                request.into(target);
            }
        }
    }

    /**
     * Blocks the calling thread on a Glide future until the image is decoded; any exception,
     * including interruption, is logged and null is returned. The request should be flagged for
     * bitmap loading, because buildRequest picks the resource type from the flags.
     */
    @Override
    public Bitmap getBitmap(ImageRequest config) {

        if (config == null) {
            return null;
        }
        Context context = config.getContext();
        RequestBuilder<Bitmap> request = buildRequest(config, context);
        applyRequestOptions(config, request);

        if (request == null) {
            Log.e("GlideImageLoader", "No Request");
            return null;
        }

        Bitmap bitmap = null;

        try {
            FutureTarget<Bitmap> target = request.submit();
            bitmap = target.get();
        } catch (Exception e) {
            Logger.error(e);
        }

        return bitmap;
    }

    /**
     * Synchronous file fetch that blocks on a Glide future. Interruption and execution failures
     * are printed and give null, while other runtime exceptions reach the caller.
     */
    @Override
    public File getFile(ImageRequest config) {

        if (config == null) {
            return null;
        }
        Context context = config.getContext();

        RequestBuilder<File> request = buildRequest(config, context);

        // Options and thumbnail are applied only to preload or auto-rotate requests; any other
        // file request runs with Glide's default options.
        if (config.isPreload() || config.isAutoRotate()) {
            applyRequestOptions(config, request);
        }

        if (request == null) {
            return null;
        }

        File file = null;

        try {
            FutureTarget<File> target = request.submit();
            file = target.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * Asynchronous file download whose progress goes to the file listener: onStart when loading
     * begins, onSuccess with the file, and onFailure on a load error, on target clear, or at once
     * when no request could be built. The source must be non-null for these callbacks.
     */
    @Override
    public void download(ImageRequest config) {

        if (config == null) {
            return;
        }

        Context context = config.getContext();
        RequestBuilder<File> request = buildRequest(config, context);

        if (config.isPreload() || config.isAutoRotate()) {
            applyRequestOptions(config, request);
        }

        if (request == null) {

            config.getFileListener().onFailure(config.getSource().toString());

        } else {

            request.into(new UrlTarget<File>(config.getSource()) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    config.getFileListener().onStart(config.getSource().toString());
                }

                @Override
                public void onResourceReady(File resource, Object model, Transition<? super File> transition) {
                    config.getFileListener().onSuccess(model.toString(), resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    config.getFileListener().onFailure(config.getSource().toString());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    config.getFileListener().onFailure(config.getSource().toString());
                }
            });

        }

    }

    /**
     * Flags are checked in a fixed order: bitmap loading beats file loading, which beats the GIF
     * request chosen by isSkipMemoryCache, and with none set a drawable request is built. A
     * destroyed Activity context returns null, so callers skip the load.
     */
    @SuppressWarnings("unchecked")
    private RequestBuilder buildRequest(ImageRequest config, Context context) {

        if (config == null || context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        } else if (config.isBitmapLoad()) {
            return GlideHelper.with(context).asBitmap().load(config.getSource());
        } else if (config.isLoadToFile()) {
            return GlideHelper.with(context).download(config.getSource());
        } else if (config.isSkipMemoryCache()) {
            return GlideHelper.with(context).asGif().load(config.getSource());
        } else {
            return GlideHelper.with(context).asDrawable().load(config.getSource());
        }
    }

    /**
     * Adds the thumbnail first, then extras, then the option set from buildOptions.
     */
    private void applyRequestOptions(ImageRequest config, RequestBuilder request) {

        if (config == null || request == null) {
            return;
        }

        // A ratio of 0 means no thumbnail. A ratio of 0.25, for example, makes Glide also load the
        // image at a quarter of the target size and show it until the full one is ready.
        if (config.getThumbnailRatio() != 0) {
            request.thumbnail(config.getThumbnailRatio());
        }

        applyExtras(config, request);

        RequestOptions options = buildOptions(config);

        request.apply(options);

    }

    private void applyExtras(ImageRequest config, RequestBuilder request) {

    }

    /**
     * Builds a new RequestOptions on each call; any config value that is null or matches no branch
     * leaves the Glide default in place.
     */
    private RequestOptions buildOptions(ImageRequest config) {

        if (config == null) {
            return null;
        }

        RequestOptions options = new RequestOptions();

        applyTransformations(config, options);

        // Resource ids of 0 or below mean none, so placeholder and error drawables are set only
        // for positive ids.
        if (config.getPlaceholderResId() > 0) {

            options.placeholder(config.getPlaceholderResId());

        }

        ScaleMode scaleMode = config.getScaleMode();
        if (scaleMode == ScaleMode.CENTER_CROP) {

            options.centerCrop();
        } else if (scaleMode == ScaleMode.CENTER_INSIDE) {
            options.centerInside();

        } else if (scaleMode == ScaleMode.FIT_CENTER) {

            options.fitCenter();

        }

        // Both sizes must be non-zero: an override of 200 by 0 is ignored, and Glide sizes from
        // the target instead.
        if (config.getOverrideWidth() != 0 && config.getOverrideHeight() != 0) {

            options.override(config.getOverrideWidth(), config.getOverrideHeight());

        }

        if (config.getErrorResId() > 0) {

            options.error(config.getErrorResId());

        }

        // Each CacheStrategy value maps to the Glide DiskCacheStrategy of the same name.
        if (config.getCacheStrategy() == CacheStrategy.ALL) {

            options.diskCacheStrategy(DiskCacheStrategy.ALL);

        } else if (config.getCacheStrategy() == CacheStrategy.RESOURCE) {

            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        } else if (config.getCacheStrategy() == CacheStrategy.DATA) {

            options.diskCacheStrategy(DiskCacheStrategy.DATA);

        } else if (config.getCacheStrategy() == CacheStrategy.NONE) {

            options.diskCacheStrategy(DiskCacheStrategy.NONE);

        } else if (config.getCacheStrategy() == CacheStrategy.AUTOMATIC) {
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }

        // Preload wins over autoRotate. A preload request only reads from cache, so a cache miss
        // fails rather than fetching, and useAnimationPool is set only when preload is off.
        if (config.isPreload()) {
            options.onlyRetrieveFromCache(true);
        } else if (config.isAutoRotate()) {
            options.useAnimationPool(true);
        }

        // PriorityMode maps by name onto Glide's Priority.
        if (config.getPriority() == PriorityMode.LOW) {
            options.priority(Priority.LOW);
        } else if (config.getPriority() == PriorityMode.NORMAL) {
            options.priority(Priority.NORMAL);
        } else if (config.getPriority() == PriorityMode.HIGH) {
            options.priority(Priority.HIGH);
        } else if (config.getPriority() == PriorityMode.IMMEDIATE) {
            options.priority(Priority.IMMEDIATE);
        }

        if (config.getErrorResId() > 0) {
            options.error(config.getErrorResId());
        }

        // Only Animation.NONE changes the options; other values keep Glide's default animation.
        if (config.getAnimation() == Animation.NONE) {
            options.dontAnimate();
        }

        return options;
    }

    /**
     * Collects transformations in a fixed order: blur, colour filter, shape, then the request's
     * transition. A single one is applied on its own, and several are wrapped in a
     * MultiTransformation that runs them in list order, so blur with RECT_ROUND blurs first and
     * rounds the result. An empty list leaves the options untouched.
     */
    private void applyTransformations(ImageRequest config, RequestOptions options) {

        List<Transformation> transformations = new ArrayList<Transformation>();

        if (config.isBlurEnabled()) {

            transformations.add(new BlurTransformation(config.getContext(), config.getBlurRadius()));
        }

        if (config.isFadeEnabled()) {
            transformations.add(new ColorFilterTransformation(config.getRotationDegrees()));
        }

        if (config.getShapeMode() == ShapeMode.RECT_ROUND) {

            transformations.add(new RoundedCornersTransformation(config.getContext(),
                    config.getRoundRadius(), 0, RoundedCornersTransformation.CornerType.ALL));

        } else if (config.getShapeMode() == ShapeMode.OVAL) {
            // OVAL goes straight onto the options through circleCrop instead of into the list.
            options.circleCrop();
        } else if (config.getShapeMode() == ShapeMode.SQUARE) {
            transformations.add(new CropSquareTransformation(config.getContext()));
        }

        if (config.getTransition() != null) { // always at last
            transformations.add(config.getTransition());
        }

        if (transformations.size() == 1) {
            options.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            options.transform(new MultiTransformation(transformations));
        }
    }

}
