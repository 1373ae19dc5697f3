/*
 * A vertical LinearLayout holding one TextView with the section name; setTitle and updateTitle
 * both write that text and getTitle reads it back.
 */
package com.sina.weibochaohua.account.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Section header in the country list: a single line naming the section (a letter, or the
 * common countries).
 */
public class SelectCountryTitleView extends LinearLayout {
    private TextView titleView;

    public SelectCountryTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#939393"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels; the sides get the full value and top and bottom half of it, e.g. 24 px
        // and 12 px at density 2.0, with integer division rounding an odd value down.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        // The text spans the header's full width, so the gray background shows across the whole
        // row.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Has the same effect as setTitle.
     */
    public void updateTitle(String title) {
        setTitle(title);
    }

    public String getTitle() {
        return String.valueOf(titleView.getText());
    }
}
