/*
 * Describes an ad's width and height in dp, where negative values mean unset or a layout flag such
 * as FILL_PARENT or WRAP_CONTENT. The getters and toString throw for a negative dimension, while
 * getWidthPx and getHeightPx convert the raw values to pixels with the display metrics.
 */
package com.weibo.mobileads.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

public class AdSize {

    private int width = -1;
    private int height = -1;

    /**
     * FILL_PARENT is negative, so this size counts as invalid, and getWidth() throws for it.
     */
    public static final AdSize FULL_WIDTH = new AdSize(
            ViewGroup.LayoutParams.FILL_PARENT, 60);

    public static final AdSize BANNER_320X50 = new AdSize(320, 50, "320x50");

    private String sizeLabel = null;

    private boolean isWidthFill = false;

    private boolean isHeightAuto = false;
    
    private boolean isCustom = false;

    /**
     * Sets the fill and auto flags from the Android layout constants; the public constructor
     * decides whether the size is custom.
     */
    private AdSize(int width, int height, String sizeLabel) {
        this.width = width;
        this.height = height;
        this.sizeLabel = sizeLabel;
        this.isWidthFill = (width == ViewGroup.LayoutParams.FILL_PARENT);
        this.isHeightAuto = (height == ViewGroup.LayoutParams.WRAP_CONTENT);
        this.isCustom = false;
    }

    /**
     * A public size gets a generated label such as 320x50 and counts as custom only when both
     * dimensions are non-negative.
     */
    public AdSize(int width, int height) {
        this(width, height, width + "x" + height);
        if (isInvalid()) {
            isCustom = false;
        } else {
            isCustom = true;
        }
    }

    public int getWidth() {
        if (width < 0) {
            throw new UnsupportedOperationException(
                    "Ad size was not set before getWidth() was called.");
        }

        return width;
    }

    public int getHeight() {
        if (height < 0) {
            throw new UnsupportedOperationException(
                    "Ad size was not set before getHeight() was called.");
        }

        return height;
    }

    public boolean isInvalid() {
        return (width < 0 || height < 0);
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }

    /**
     * Converts dp to pixels; for example, 320 at density 2.0 gives 640. A negative width is
     * converted as it is rather than rejected.
     */
    public int getWidthPx(Context context) {
        return (int) TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                this.width,
                context.getResources().getDisplayMetrics());
    }

    public int getHeightPx(Context context) {
        return (int) TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                this.height,
                context.getResources().getDisplayMetrics());
    }

}
