/*
 * Draws a white text button with the same 74x30 dp size, 16 dp icon and 14 dp text as the default
 * style. It uses the common_button_white colors plus a 1 dp stroke in the anti-default stroke
 * color. Its disabled getters return the normal text and background colors, so in the DISABLE
 * state TextButtonStyle changes only the highlight, to 0.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;

public class WhiteLargeButtonStyle extends TextButtonStyle {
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
        return 14;
    }

    @Override
    int getTextColor(View button) {
        return getColor(button,R.color.common_button_white_text_color);
    }

    @Override
    int getDisabledTextColor(View button) {
        // Same resource as the normal text color, so disabled text looks unchanged.
        return getColor(button,R.color.common_button_white_text_color);
    }

    @Override
    int getBgNormalColor(View button) {
        return getColor(button,R.color.common_button_white_bg_color_normal);
    }

    @Override
    int getBgHighlightColor(View button) {
        return getColor(button,R.color.common_button_white_bg_color_highlight);
    }

    @Override
    int getDisabledBgColor(View button) {
        return getColor(button,R.color.common_button_white_bg_color_normal);
    }

    @Override
    int getStrokeColor(View button) {
        return getColor(button,R.color.common_button_anti_default_bg_stroke_color);
    }

    @Override
    int getStrokeWidth(View button) {
        // Converted on each call rather than cached like the sizes above.
        return DensityUtils.dp2px(1);
    }
}
