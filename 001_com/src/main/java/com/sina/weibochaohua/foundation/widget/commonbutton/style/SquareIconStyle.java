/*
 * Icon-only style with a 15 dp square icon, converted to pixels once at class load.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import com.sina.weibo.wcff.utils.DensityUtils;

public class SquareIconStyle extends IconOnlyButtonStyle {
    private static final  int iconSize = DensityUtils.dp2px(15);

    @Override
    int getIconWidth() {
        return iconSize;
    }

    @Override
    int getIconHeight() {
        return iconSize;
    }
}
