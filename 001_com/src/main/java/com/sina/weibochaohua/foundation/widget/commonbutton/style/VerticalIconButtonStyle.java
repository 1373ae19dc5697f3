/*
 * Draws a transparent button with a 32 dp icon on top and a 10 dp white title below it, sized to
 * wrap its content. Unlike the text and icon-only styles, it does not call reset. It also sets the
 * layout size on every apply rather than only on the first.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

public class VerticalIconButtonStyle extends com.sina.weibochaohua.foundation.widget.commonbutton.style2.ButtonStyle {
    private static final  int iconSize = DensityUtils.dp2px(32);
    private static final  int iconBottomMargin = DensityUtils.dp2px(1);

    @Override
    public void apply(CommonButtonView button, CommonButtonJson json) {
        if (button == null) {
            return;
        }

        if (json == null || json.getState() == null) {
            button.setVisibility(View.GONE);
            return;
        }

        // Normal and highlight backgrounds are both transparent, so pressing shows no color
        // change.
        button.setVisibility(View.VISIBLE);
        button.setBgNormalColor(Color.TRANSPARENT);
        button.setHighLightBgColor(Color.TRANSPARENT);
        // Wrap-content size is applied on every call, overriding any size set earlier.
        button.setLayoutSize(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,false);

        ImageView top = button.getIcon();
        if (!TextUtils.isEmpty(json.getState().getIconUrl())) {
            top.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The 1 dp bottom margin is the gap between icon and title.
            topParams.bottomMargin = iconBottomMargin;
            top.setLayoutParams(topParams);
            loadIcon(top,json.getState().getIconUrl());
        } else {
            top.setVisibility(View.GONE);
        }

        // The title's visibility is not touched here, so it keeps whatever state an earlier style
        // left.
        TextView contentTV = button.getTitle();
        contentTV.setTextColor(Color.WHITE);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        RelativeLayout.LayoutParams middlleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // BELOW and horizontal centering are added only with a visible icon; without one the title
        // gets wrap-content parameters and no rules.
        if (top.getVisibility() == View.VISIBLE) {
            middlleLayoutParams.addRule(RelativeLayout.BELOW, top.getId());
            middlleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        contentTV.setLayoutParams(middlleLayoutParams);
        contentTV.setText(json.getState().getTitle());
    }
}
