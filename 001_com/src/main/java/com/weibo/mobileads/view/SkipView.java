/*
 * Draws a rounded translucent button labelled 跳过 on its own surface and reports each touch-down to
 * the skip listener as a close request. The button is drawn once, on a new thread started when the
 * surface is created. Its drawn size of 43 by 24 dip equals the size
 * AdViewFactory.createSkipButton lays it out at.
 */
package com.weibo.mobileads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weibo.mobileads.util.DeviceInfo;

/**
 * 开屏页的跳过按钮
 */
public class SkipView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder surfaceHolder = null;
    private Paint paint = new Paint();
    private Canvas canvas;
    private OnSkipListener skipListener = null;
    private Context context;
    private float textX;
    private float textY;
    private float textSize;
    private float buttonHeight;
    private float buttonWidth;

    public SkipView(Context context) {
        super(context);
        this.context = context;
        initSizes(context);
        surfaceHolder = getHolder();
        // Placing the surface above the window lets the button show over the ad. The RGBA_8888
        // format keeps its cleared pixels transparent.
        if (DeviceInfo.isSdkAtLeast(5)) {
            setZOrderOnTop(true);
        }
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        surfaceHolder.addCallback(this);
    }

    private void initSizes(Context context) {
        buttonHeight = dipToPx(context, 24);
        buttonWidth = dipToPx(context, 43);
        // textX is where the text starts, 11 dip left of centre, and textY is the baseline, 4 dip
        // below centre. At density 2.0, the width 86 gives textX = 43 - 22 = 21 and the height 48
        // gives textY = 24 + 8 = 32.
        textX = buttonWidth / 2 - dipToPx(context, 11);
        textY = buttonHeight / 2 + dipToPx(context, 4);
        textSize = dipToPx(context, 12);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each time the surface is created, a new thread draws one frame, so the button is redrawn
        // when the surface comes back.
        new Thread(this).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void run() {
        drawFrame();
    }
    
    public int dipToPx(Context context, float dip) {
        float scale = DeviceInfo.getDisplayMetrics(context).density;
        return (int) (dip * scale + 0.5f);
    }
    
    public OnSkipListener getFlashAd(){
        return skipListener;
    }
    
    public void setOnSkipListener(OnSkipListener skipListener){
        this.skipListener = skipListener;
    }
    
    /**
     * A down touch anywhere on the view calls onCloseAd(true). Returning true consumes every
     * event, including those that are not a down touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (skipListener != null) {
                skipListener.onCloseAd(true);
            }
        }
        return true;
    }
    
    /**
     * lockCanvas returns null when the surface is not ready, and then nothing is drawn. Otherwise
     * the canvas is cleared to transparent, a black rectangle at alpha 102 with 3-dip corners is
     * filled, and the label is drawn in opaque white.
     */
    private void drawFrame() {
        paint.setAntiAlias(true);
        canvas = surfaceHolder.lockCanvas(null);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
            paint.setARGB(102, 0, 0, 0);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            RectF rectF = new RectF(0, 0, buttonWidth, buttonHeight);
            canvas.drawRoundRect(rectF, dipToPx(context, 3), dipToPx(context, 3), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(textSize);
            paint.setARGB(255, 255, 255, 255);
            canvas.drawText("跳过", textX, textY, paint);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
