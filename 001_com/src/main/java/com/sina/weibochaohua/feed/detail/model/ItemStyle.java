/*
 * Describes how one item is drawn: title, icon, background, text color and size, gravity,
 * paddings, margin, width limits, offset, alpha, and the visible, enabled and checked flags.
 * Consumers read these through getters. Only the checked flag has a setter here, so selection can
 * be toggled on an existing instance while the other values stay as they are.
 */
package com.sina.weibochaohua.feed.detail.model;

import android.graphics.drawable.Drawable;

/**
 * Description:Item的样式
 */
public class ItemStyle {
    /**Item的展示标题*/
    private String title;
    /**Item的图标*/
    private Drawable icon;
    /**Item的背景*/
    private Drawable backgroundDrawable;
    /**标题颜色*/
    private int textColor;
    /**重心*/
    private int gravity;
    /**背景色*/
    private int backgroundColor;
    /**是否选中*/
    private boolean checked;
    /**Item是否展示*/
    private boolean visible;
    /**顶部的Padding*/
    private float paddingTop;
    /**左侧Padding*/
    private int paddingLeft;
    /**左侧Margin*/
    private float marginStart;
    /**是否可用*/
    private boolean enabled;
    /**文字大小*/
    private float textSize;
    /**透明度*/
    private float alpha;
    /**宽度*/
    private int width;
    /**最小宽度*/
    private int minWidth;
    /**偏移量*/
    private int offset;
    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Lets a selection change be recorded on the same instance, so a later redraw reads the new
     * state through isChecked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVisible() {
        return visible;
    }


    /**
     * Top padding and start margin are floats while left padding is an int, so these two may carry
     * fractional values.
     */
    public float getPaddingTop() {
        return paddingTop;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public float getMarginStart() {
        return marginStart;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getOffset() {
        return offset;
    }

}
