/*
 * Draws a smaller white text button: 57x25 dp, a 10 dp icon, 12 dp text, colors from the
 * common_button_white resources and no stroke. Disabled text and background reuse the normal
 * colors, so in the DISABLE state TextButtonStyle changes only the highlight, to 0.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.view.View;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;

public class WhiteSmallButtonStyle extends TextButtonStyle {
    private static final  int smallGap = DensityUtils.dp2px(1);
    private static final  int iconSize = DensityUtils.dp2px(10);
    private static final  int layoutHeight = DensityUtils.dp2px(25);
    private static final  int layoutWidth = DensityUtils.dp2px(57);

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
        // In dp, two less than the 14 dp of the larger styles.
        return 12;
    }

    @Override
    int getTextColor(View button) {
        return getColor(button,R.color.common_button_white_text_color);
    }

    @Override
    int getDisabledTextColor(View button) {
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
        // Zero width and color 0 leave this style without a border, unlike WhiteLargeButtonStyle.
        return 0;
    }

    @Override
    int getStrokeWidth(View button) {
        return 0;
    }
}
