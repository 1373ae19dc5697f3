/*
 * Base for styles that show only an icon. apply hides the title, sizes the icon through the
 * subclass's getIconWidth and getIconHeight, and loads it from the state's icon URL. Subclasses
 * only supply the two dimensions.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

public abstract class IconOnlyButtonStyle extends com.sina.weibochaohua.foundation.widget.commonbutton.style2.ButtonStyle {
    @Override
    public void apply(CommonButtonView button, CommonButtonJson json) {
        if (button == null) {
            return;
        }

        // A missing json or state hides the whole button instead of showing an empty icon.
        if (json == null || json.getState() == null) {
            button.setVisibility(View.GONE);
            return;
        }
        
        button.reset();
        TextView contentTV = button.getTitle();
        contentTV.setVisibility(View.GONE);
        ImageView left = button.getIcon();
        left.setVisibility(View.VISIBLE);
        button.setIconSize(getIconWidth(),getIconHeight());
        // Unlike the text styles, the icon stays visible and is loaded even when the URL is empty.
        loadIcon(left,json.getState().getIconUrl());
    }

    abstract int getIconWidth();
    abstract int getIconHeight();
}
