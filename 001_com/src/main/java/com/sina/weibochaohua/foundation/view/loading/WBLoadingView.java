/*
 * Spins its image endlessly around its centre while it is shown. start() sets the running flag and
 * begins the rotation only if the view is visible. setVisibility() starts a fresh rotation
 * whenever the view becomes visible and clears it otherwise. stop() and detaching from the window
 * both clear the animation.
 */
package com.sina.weibochaohua.foundation.view.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A spinning loading icon: start() turns it, stop() halts it.
 */
public class WBLoadingView extends ImageView {

    /**
     * Set by start() and cleared by stop(); only isRunning() reads it.
     */
    private boolean running;

    public WBLoadingView(Context context) {
        super(context);
        init();
    }

    public WBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WBLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_INSIDE);
        // A drawable given as src in XML is already set by the ImageView constructor and is kept,
        // so only an empty view gets the platform image.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.progress_indeterminate_horizontal);
        }
    }

    public void setLoadingDrawable(int resId) {
        setImageResource(resId);
    }

    public void setLoadingDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void start() {
        running = true;
        // A hidden view does not animate yet; a later setVisibility(VISIBLE) starts the rotation.
        if (getVisibility() == View.VISIBLE) {
            startRotate();
        }
    }

    public void stop() {
        running = false;
        clearAnimation();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startRotate();
        } else {
            clearAnimation();
        }
    }

    private void startRotate() {
        // The pivot is at half the width and half the height, so the image turns in place, making
        // one full turn every 800 ms at constant speed, repeated without end.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the endless rotation so it does not outlive the view's window.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
