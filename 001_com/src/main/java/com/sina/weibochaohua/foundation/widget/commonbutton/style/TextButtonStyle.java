/*
 * Serves as the template for text buttons with an optional leading icon. apply reads the state
 * model and picks the normal or disabled palette. It then sets background, corners, size and
 * stroke on the button, puts the icon on the left and places the title after it. Subclasses supply
 * every size and color through the abstract getters, all of which are called during apply.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

public abstract class TextButtonStyle extends com.sina.weibochaohua.foundation.widget.commonbutton.style2.ButtonStyle {
    @Override
    public void apply(CommonButtonView button, CommonButtonJson json) {
        if (button == null) {
            return;
        }

        if (json == null || json.getState() == null) {
            button.setVisibility(View.GONE);
            return;
        }

        button.reset();

        // Only DISABLE switches palettes; LOADING and NORMAL both use the normal colors.
        boolean isDisabled = json.getState().getState() == ButtonStateModel.DISABLE;

        int bgNormalColor = isDisabled ? getDisabledBgColor(button) : getBgNormalColor(button);
        // A disabled button gets highlight color 0 instead of the subclass's highlight color.
        int bgHighLightColor = isDisabled ? 0 : getBgHighlightColor(button);
        int textNormalColor = isDisabled ? getDisabledTextColor(button) : getTextColor(button);

        button.setVisibility(View.VISIBLE);
        button.setBgNormalColor(bgNormalColor);
        button.setHighLightBgColor(bgHighLightColor);
        button.setCornerHeightRate(0.5f);
        // The size is applied only while the button is not yet inited, so later apply calls keep
        // whatever size it already has. For example, DefaultButtonStyle's first apply gives 74x30
        // dp.
        if (!button.isInited()) {
            button.setLayoutSize(getLayoutWidth(), getLayoutHeight(), false);
        }
        button.setStrokeWidth(getStrokeWidth(button));
        button.setBgStrokeColor(getStrokeColor(button));

        ImageView left = button.getIcon();
        // The icon shows only for a non-empty URL, as a square of getIconSize pixels centered
        // vertically.
        if (!TextUtils.isEmpty(json.getState().getIconUrl())) {
            left.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(getIconSize(), getIconSize());
            leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            left.setLayoutParams(leftLayoutParams);
            loadIcon(left,json.getState().getIconUrl());
        } else {
            left.setVisibility(View.GONE);
        }
        TextView contentTV = button.getTitle();
        contentTV.setVisibility(View.VISIBLE);
        contentTV.setTextColor(textNormalColor);
        // getTextSize is treated as dp, so 14 means 14 dp.
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getTextSize());
        RelativeLayout.LayoutParams middlleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        middlleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title is placed right of the icon only when the icon is visible; otherwise it gets
        // only vertical centering.
        if (left.getVisibility() == View.VISIBLE) {
            middlleLayoutParams.addRule(RelativeLayout.RIGHT_OF, left.getId());
        }
        contentTV.setLayoutParams(middlleLayoutParams);
        contentTV.setText(json.getState().getTitle());
    }

    abstract int getLayoutWidth();

    abstract int getLayoutHeight();

    abstract int getIconSize();

    abstract int getTextSize();

    abstract int getTextColor(View button);

    abstract int getDisabledTextColor(View button);

    abstract int getBgNormalColor(View button);

    abstract int getBgHighlightColor(View button);

    abstract int getDisabledBgColor(View button);

    abstract int getStrokeWidth(View button);
    abstract int getStrokeColor(View button);
}
