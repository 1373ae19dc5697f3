/*
 * A vertical LinearLayout holding one 14dp title TextView with 5dp margins above and below.
 * Selecting the view switches the title between two resource colors, and empty text hides the
 * title.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;

public class TitleOperationView extends LinearLayout {

    private TextView titleView;
    private int textSize;
    private int selectedColor;
    private int unselectedColor;

    public TitleOperationView(Context context) {
        this(context, null);
    }

    public TitleOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleOperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textSize = DensityUtils.dp2px(14.0F);
        selectedColor = getContext().getResources().getColor(R.color.comment_operation_selected);
        unselectedColor = getContext().getResources().getColor(R.color.comment_opertaion_unselected);
        Context context = getContext();
        setOrientation(VERTICAL);
        // Create title view
        titleView = new TextView(context);
        // dp2px has already produced pixels, so the unit is px and the size is not scaled twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A new view starts in the selected color until setSelected(false) is called.
        titleView.setTextColor(selectedColor);
        LinearLayout.LayoutParams tvParam =
                new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParam.setMargins(0, DensityUtils.dp2px(5.0F), 0, DensityUtils.dp2px(5.0F));
        addView(titleView, tvParam);
    }
    
    @Override
    public void setSelected(boolean selected) {
        // This only recolors the title. super.setSelected is not called, so the view's own
        // selected flag and its drawable state keep their previous values.
        if (selected) {
            titleView.setTextColor(selectedColor);
        } else {
            titleView.setTextColor(unselectedColor);
        }
    }
    
    public void setText(String text) {
        // Null or empty text makes the title GONE, so it takes up no space and its margins are
        // dropped too.
        if(TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }
}
