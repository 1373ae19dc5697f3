/*
 * Only toggles visibility: the button is hidden when there is no json or state and shown
 * otherwise. Title, icon, colors and size stay as they were.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style;

import android.view.View;

import com.sina.weibochaohua.foundation.widget.commonbutton.CommonButtonView;
import com.sina.weibochaohua.foundation.widget.commonbutton.style2.ButtonStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;

public class VisibilityOnlyStyle extends ButtonStyle {
    @Override
    public void apply(CommonButtonView button, CommonButtonJson json) {
        // A null button is ignored rather than throwing.
        if (button == null) {
            return;
        }
        if (json == null || json.getState() == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }
}
