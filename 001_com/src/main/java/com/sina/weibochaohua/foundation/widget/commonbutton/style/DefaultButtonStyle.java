/*
 * Gives the default text button look: 74x30 dp, a 16 dp icon, 14 dp text, colors from the
 * common_button_default resources and no stroke. TextButtonStyle.apply calls these getters to fill
 * in each value.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;

public class DefaultButtonStyle extends TextButtonStyle {
    /**
     * dp2px runs once at class load, so every pixel size here reflects the density at that moment.
     */
    private static final  int smallGap = DensityUtils.dp2px(3);
    private static final  int iconSize = DensityUtils.dp2px(16);
    private static final  int layoutHeight = DensityUtils.dp2px(30);
    private static final  int layoutWidth = DensityUtils.dp2px(74);

    @Override
    int getLayoutWidth() {
        return layoutWidth;
    }

    @Override
    int getLayoutHeight() {
        return layoutHeight;
    }

    @Override
    int getIconSize() {
        return iconSize;
    }

    @Override
    int getTextSize() {
        // A dp value: TextButtonStyle applies it with COMPLEX_UNIT_DIP.
        return 14;
    }

    @Override
    int getTextColor(View button) {
        return getColor(button, R.color.common_button_default_text_color);
    }

    @Override
    int getBgNormalColor(View button) {
        return getColor(button, R.color.common_button_default_bg_color_normal);
    }

    @Override
    int getBgHighlightColor(View button) {
        return getColor(button, R.color.common_button_default_bg_color_highlight);
    }

    /**
     * Disabled text and background colors take over from the normal ones when the state is
     * DISABLE.
     */
    @Override
    int getDisabledTextColor(View button) {
        return getColor(button, R.color.common_button_default_text_color_disable);
    }

    @Override
    int getDisabledBgColor(View button) {
        return getColor(button, R.color.common_button_default_bg_color_disable);
    }

    @Override
    int getStrokeColor(View button) {
        // A zero stroke width and color 0, a fully transparent ARGB value, together draw no
        // border.
        return 0;
    }

    @Override
    int getStrokeWidth(View button) {
        return 0;
    }
}
