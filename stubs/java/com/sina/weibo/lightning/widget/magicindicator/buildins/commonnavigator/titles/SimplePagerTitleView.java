/*
 * Small replacement for the MagicIndicator library's plain tab title (library not served): a
 * text that takes the selected colour and size when its tab is selected, with an optional down
 * arrow after the text.
 */
package com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.sina.weibo.lightning.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;
    private float normalSize;
    private float selectedSize;
    private boolean showArrow;
    private boolean selectedState;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The library also ends an overlong title with an ellipsis; this stub sets none.
        setSingleLine();
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setTitleTextPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, showArrow ? android.R.drawable.arrow_down_float : 0, 0);
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!selectedState) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (selectedState) {
            setTextColor(selectedColor);
        }
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** Size in dip of a selected title; 0 keeps the text size. */
    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    /** Size in dip of an unselected title; 0 keeps the text size. */
    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    public boolean isTitleSelected() {
        return selectedState;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selectedState = true;
        setTextColor(selectedColor);
        if (selectedSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedSize);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selectedState = false;
        setTextColor(normalColor);
        if (normalSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalSize);
        }
    }
}
