/*
 * Sizes and draws a feed picture view, and takes over both steps only when the view holds exactly
 * one GIF that is not a long image. All other cases are passed to the inherited onMeasure and
 * onDraw. In the GIF case, measuring picks one of two sizes. If the picture info should be shown,
 * the size is doubleWidth by doubleHeight. Otherwise the width is fixedViewWidth, or the shorter
 * screen side minus both side margins, and the height is set to 16:9. Drawing scales the bitmap
 * through the shared matrix, then overlays corner badges, and size changes are forwarded to an
 * optional listener.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.sina.weibochaohua.feed.image.PicBinder;
import com.sina.weibochaohua.feed.model.PicViewData;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.ImageMatrixUtils;
import com.sina.weibochaohua.sdk.utils.ViewMarginUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

/**
 * 微博中的图片控件。
 * 通过继承MblogItemPicView，并改写了onMeasure和onDraw方法。
 */
public class FeedItemPicView extends MblogItemPicView {

    /**
     * 缩放比例的矩阵
     */
    private Matrix matrix = new Matrix();
    /**
     * 画笔
     */
    private Paint blackPaint;
    /**
     * 矩形范围
     */
    private Rect viewRect;
    /**
     * Receives every size change reported by onSizeChanged; when null, size changes are simply
     * dropped, and the inherited onSizeChanged is not called either way.
     */
    private OnSizeChangeListener sizeChangeListener;

    public FeedItemPicView(Context context) {
        super(context);
    }

    public FeedItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pictures, or with singlePicMode set, the inherited measurement is used
        // unchanged.
        if (picModels == null || picModels.isEmpty() || singlePicMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (picModels.size() == 1 && isGifPicture(picModels.get(0))) {
            PicViewData pic = picModels.get(0);
            if (PicBinder.isLongImage(pic)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                boolean handleComment = false;
                if (pic != null) {
                    handleComment = WeiboUtils.shouldShowPicInfo(pic.getPicInfo());
                }
                // When picture info is to be shown, the view is forced to exactly doubleWidth by
                // doubleHeight, whatever the parent offered.
                if (handleComment) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(doubleWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(doubleHeight, MeasureSpec.EXACTLY);
                    // Because both specs are EXACTLY, getDefaultSize returns the spec size itself,
                    // so the measured size is exactly the chosen width and height; super.onMeasure
                    // is skipped on this path.
                    super.setMeasuredDimension(
                            getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                            getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                } else {
                    int width;
                    if (fixedViewWidth > 0) {
                        width = fixedViewWidth;
                    } else {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        // The shorter screen side is used so the width is the same in portrait and
                        // landscape; for example, 1080x1920 and 1920x1080 both give 1080 before
                        // margins.
                        if (dm.widthPixels < dm.heightPixels) {
                            width = dm.widthPixels;
                        } else {
                            width = dm.heightPixels;
                        }
                        width -= ViewMarginUtils.getCommonMarginLR() * 2;
                    }
                    // 计算最终的宽高值
                    int height = (int) (width / 1.7777778f);
                    // The height is the width divided by 16/9 and truncated; for example, width
                    // 1000 gives 562.49…, which becomes 562.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    super.setMeasuredDimension(
                            getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                            getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inherited draw handles an empty model list, an empty or missing first content, and
        // singlePicMode.
        if (picModels == null || picModels.size() == 0 || picContents == null
                || picContents.length == 0 || picContents[0] == null || singlePicMode) {
            super.onDraw(canvas);
        } else if (picModels.size() == 1 && isGifPicture(picModels.get(0))
                && !PicBinder.isLongImage(picModels.get(0))) {
            // Content that is not yet a Bitmap is left to the inherited draw, after the current
            // view size is recorded in measuredWidth and measuredHeight.
            if (!(picContents[0] instanceof Bitmap)) {
                measuredHeight = getHeight();
                measuredWidth = getWidth();
                super.onDraw(canvas);
            } else {
                Bitmap bitmap = (Bitmap) picContents[0];
                // The aspect ratio is width over height; for example, a 1920x800 bitmap gives 2.4,
                // which is above 16:9, so the whole view is first filled black.
                float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                // 图片宽高比超过16:9时，先用黑色画笔绘制背景
                if (ratio > 1.7777778f) {
                    canvas.drawRect(getViewRect(), getBlackPaint());
                }
                // The one matrix field is reused on every draw; ImageMatrixUtils fills it from the
                // bitmap size and the view size, so no Matrix is allocated in onDraw.
                canvas.drawBitmap(bitmap, ImageMatrixUtils.getScaleMatrix(bitmap.getWidth(), bitmap.getHeight(),
                        getWidth(), getHeight(), matrix), null);
                Drawable drawable = null;
                if (PicBinder.isLongImage(picModels.get(0))) {
                    drawable = longImageDrawable;
                } else {
                    drawable = gifDrawable;
                }
                if (drawable != null) {
                    canvas.save();
                    // The badge is shifted so its intrinsic box ends at the bottom-right corner;
                    // save and restore keep this translation from affecting later drawing.
                    canvas.translate(getWidth() - drawable.getIntrinsicWidth(),
                            getHeight() - drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                    canvas.restore();
                }
                canvas.save();
                // The flag drawable is drawn at the top-right corner only when the first picture
                // has a blur URL, and its bounds width sets the offset.
                if(hasBlurUrl(0)){
                    canvas.translate(getWidth() - getFlagVPlusDrawable().getBounds().width(), 0);
                    getFlagVPlusDrawable().draw(canvas);
                }
                canvas.restore();
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * One Rect is reused and reset to the current view size on each call, so onDraw allocates
     * nothing after the first frame.
     */
    private Rect getViewRect() {
        if (viewRect == null) {
            viewRect = new Rect();
        }
        viewRect.set(0, 0, getWidth(), getHeight());
        return viewRect;
    }

    /**
     * The paint is created once with anti-aliasing, and its colour is reset to opaque black on
     * every call.
     */
    private Paint getBlackPaint() {
        if (blackPaint == null) {
            blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        blackPaint.setColor(0xFF000000);
        return blackPaint;
    }

    public Status getBlog() {
        return this.status;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange(w, h, oldw, oldh);
        }
    }

    public void setSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    /**
     * Callback for size changes, receiving the new and old width and height exactly as
     * onSizeChanged gets them.
     */
    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }
}
