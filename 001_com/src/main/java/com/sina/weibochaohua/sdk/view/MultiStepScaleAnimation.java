/*
 * Scales a view through a sequence of target factors, spending 200 ms per step and easing linearly
 * from each factor to the next, starting from 1. The base ScaleAnimation is set to an identity
 * scale around the centre and is used only when no factors are given. Otherwise
 * applyTransformation computes the scale itself around the pivot recorded in initialize, and
 * fillAfter keeps the last factor once the animation ends.
 */
package com.sina.weibochaohua.sdk.view;

import android.graphics.Matrix;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class MultiStepScaleAnimation extends ScaleAnimation {

    private final long duration = 200;
    private float[] scales;
    private float pivotX;
    private float pivotY;

    /**
     * 每个动画节点间隔 200 ms
     */
    public MultiStepScaleAnimation(float... values) {
        super(1, 1, 1, 1, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setupScales(true, 200, values);
    }

    private void setupScales(boolean fillAfter, long singleDuration, float... aScales) {
        this.scales = aScales;
        if (scales != null) {
            setDuration(scales.length * singleDuration);
            setFillAfter(fillAfter);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (scales == null) {
            super.applyTransformation(interpolatedTime, t);
        } else {
            // Example with values 1.2 and 0.9 over 400 ms: at time 0.25, index 0 and fraction 0.5
            // give 1 + 0.2 × 0.5 = 1.1. At 0.75, index 1 gives 1.2 − 0.3 × 0.5 = 1.05. At 1.0,
            // index 2 takes the end branch with fraction 0, giving 0.9.
            int r = scales.length;
            float scaledTime = interpolatedTime * r;
            int index = (int) (scaledTime);
            float detaTime = scaledTime - index;

            float head, end;
            if (index <= 0) {
                head = 1;
                end = scales[index];
            } else if (index >= r) {
                head = scales[index - 1];
                end = 1;
            } else {
                head = scales[index - 1];
                end = scales[index];
            }
            float scale = head + (end - head) * detaTime;

            Matrix matrix = t.getMatrix();
            matrix.setScale(scale, scale, pivotX, pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is half the size using integer division, which puts it at the view's centre in
        // pixels.
        pivotX = width / 2;
        pivotY = height / 2;
    }
}
