/*
 * Icon-only style whose width and height both come from the titlebar_icon_width dimension, read
 * from app resources on each call and truncated to int.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.foundation.R;

public class TitleBarIconStyle extends IconOnlyButtonStyle {

    @Override
    int getIconWidth() {
        return (int)CommonUtils.getAppContext().getResources().getDimension(R.dimen.titlebar_icon_width);
    }

    @Override
    int getIconHeight() {
        return (int)CommonUtils.getAppContext().getResources().getDimension(R.dimen.titlebar_icon_width);
    }
}
