package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weibo.mobileads.model.AdInfo;
import com.weibo.mobileads.util.AdUtil;
import com.weibo.mobileads.util.BitmapLoader;

import java.util.List;

/**
 * Layer over a splash ad with its click areas: each AdClickRects is a button placed by its
 * percentages (top/bottom, left/right of the ad) showing its cached button image. Tapping one
 * reports it to the listener; a tap anywhere else only reports the touch end.
 */
public class ClickView extends FrameLayout {

    public interface ClickListener {
        void onClick(AdInfo.AdClickRects rects);

        void onTouchUp();

        void onCloseAd(boolean adClick);
    }

    private final AdInfo adInfo;
    private final boolean backgroundAd;
    private ClickListener listener;

    /**
     * backgroundAd is only stored here and read back through isBackgroundAd.
     */
    public ClickView(Context context, AdInfo adInfo, boolean backgroundAd) {
        super(context);
        this.adInfo = adInfo;
        this.backgroundAd = backgroundAd;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFlashAdClickListener(ClickListener l) {
        listener = l;
    }

    public boolean isBackgroundAd() {
        return backgroundAd;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would give zero-sized buttons, so layout waits for a real size.
        if (w > 0 && h > 0) {
            // views added during a layout pass are not measured in it: place them after it
            post(new Runnable() {
                @Override
                public void run() {
                    layoutButtons(w, h);
                }
            });
        }
    }

    private void layoutButtons(int w, int h) {
        // Every size change rebuilds the buttons, so the old ones are removed rather than stacked.
        removeAllViews();
        List<AdInfo.AdClickRects> rects = adInfo != null ? adInfo.getClickRects() : null;
        if (rects == null) {
            return;
        }
        for (final AdInfo.AdClickRects r : rects) {
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (r.getImageNormalUrl() != null) {
                Bitmap bmp = BitmapLoader.decodeBitmap(AdUtil.getCacheFilePath(r.getImageNormalUrl()));
                if (bmp != null) {
                    button.setImageBitmap(bmp);
                }
            }
            // Edges are percentages of the view. With w 1080, left 10 and right 90, the button
            // spans 108 to 972 px.
            int left = (int) (w * r.getBtnRectLeft() / 100d);
            int right = (int) (w * r.getBtnRectRight() / 100d);
            int top = (int) (h * r.getClickRectTop() / 100d);
            int bottom = (int) (h * r.getClickRectBottom() / 100d);
            // At least 1 px each way, so an empty or inverted rect still gives a valid size.
            LayoutParams lp = new LayoutParams(Math.max(1, right - left), Math.max(1, bottom - top));
            lp.leftMargin = left;
            lp.topMargin = top;
            // The listener is read at click time, so one set after layout still gets the clicks.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(r);
                    }
                }
            });
            addView(button, lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps on a button are consumed by that button. Only other touches reach here, and their
        // ACTION_UP reports onTouchUp.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onTouchUp();
        }
        return super.onTouchEvent(event);
    }
}
