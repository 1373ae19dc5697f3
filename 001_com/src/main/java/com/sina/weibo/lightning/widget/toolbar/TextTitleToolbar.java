/*
 * Adds a centered, text-only title to the base toolbar: each constructor lets the parent build its
 * layout first, then puts a TextView into the parent's middle content area. setTitleText only
 * changes that view's text.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.widget.R;

/**
 * 一个带有文字标题的导航条
 */
public class TextTitleToolbar extends ToolBar {

    private TextView titleView;

    public TextTitleToolbar(Context context) {
        super(context);
        initViews();
    }

    public TextTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextTitleToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // The dimension is read as whole pixels, so the unit must be COMPLEX_UNIT_PX; with the
        // default unit the value would be scaled again as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.toolbar_title_size));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addContentView(titleView, lp);
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }
}
