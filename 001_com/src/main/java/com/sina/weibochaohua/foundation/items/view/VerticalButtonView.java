/*
 * A FrameLayout that stands in as a ButtonView. Binding a ButtonItem and setting a click listener
 * leave the view unchanged, so it shows only the children and attributes it receives as a plain
 * FrameLayout.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;

public class VerticalButtonView extends FrameLayout implements ButtonView {

    public VerticalButtonView(Context context) {
        super(context);
    }

    public VerticalButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ButtonItem is not stored or drawn.
     */
    @Override
    public void bindButton(ButtonItem buttonItem) {

    }

    @Override
    public void setOnButtonClickListener(ButtonClickListener listener) {

    }
}
