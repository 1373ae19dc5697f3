/*
 * A horizontal, vertically centered row of an 18dp icon and a text label for one operation. Each
 * content setter hides its child when given no content and shows it otherwise.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibochaohua.foundation.R;

public class OperationView extends LinearLayout {
    /**
     * Label size in pixels, derived from 11dp.
     */
    private int textSize;
    private ImageView iconView;
    private TextView labelView;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textSize = DensityUtils.dipToPx(11);

        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconParam = new LayoutParams(DensityUtils.dipToPx(18), DensityUtils.dipToPx(18));
        iconParam.setMargins(DensityUtils.dipToPx(1), 0, 0, 0);
        addView(iconView, iconParam);
        labelView = new TextView(context);
        // Set in pixel units, so the size follows screen density but not the user's font scale.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        labelView.setTextColor(getResources().getColor(R.color.color_text_main));
        LayoutParams tvParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.setMargins(DensityUtils.dipToPx(2), 0, 0, 0);
        addView(labelView, tvParam);
    }

    /**
     * A null drawable hides the icon; otherwise the icon is shown with the drawable.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * A null or empty url hides the icon; otherwise the icon is shown and the image is loaded into
     * it.
     */
    public void setDrawable(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            ImageManager.builder(getContext()).setUrl(picUrl).display(iconView);
        }
    }

    public void setDrawableResourceID(int resourceID) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resourceID);
    }

    /**
     * Null or empty text hides the label instead of showing a blank one.
     */
    public void setText(String s) {
        if (TextUtils.isEmpty(s)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(s);
        }
    }

    /**
     * A color of 0 is ignored and keeps the current color, so 0 cannot be applied through this
     * setter.
     */
    public void setTextColor(int color) {
        if (color != 0) {
            labelView.setTextColor(color);
        }
    }

    /**
     * Takes dp, not pixels: setDescMarginLeft(4) sets a left margin of dipToPx(4), and the label's
     * other margins become 0.
     */
    public void setDescMarginLeft(int marginLeft) {
        LayoutParams tvParam = (LayoutParams) labelView.getLayoutParams();
        tvParam.setMargins(DensityUtils.dipToPx(marginLeft), 0, 0, 0);
        labelView.setLayoutParams(tvParam);
    }
}
