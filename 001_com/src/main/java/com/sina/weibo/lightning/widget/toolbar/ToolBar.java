/*
 * Base navigation bar inflated from one layout that holds a left button, a right button, a middle
 * FrameLayout for custom content and a divider. Every constructor runs initViews, which looks up
 * these views and stores them in public fields. The setters then forward straight to those views,
 * so they must be called only after construction. Subclasses add their own middle content through
 * addContentView.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sina.weibo.widget.R;

/**
 * 一个基础的导航条
 */
public class ToolBar extends RelativeLayout {

    public Button leftButton;
    public Button rightButton;
    public FrameLayout contentLayout;
    public View dividerView;

    public ToolBar(Context context) {
        super(context);
        initViews();
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Private, so a subclass with its own initViews does not override it; this one runs inside the
     * parent constructor, before any subclass constructor body.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated children to this layout, which is why
        // findViewById below finds them.
        inflater.inflate(R.layout.widget_toolbar_layout, this);
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        dividerView = findViewById(R.id.v_divider);
    }

    /**
     * 设置左侧按钮的背景
     */
    public void setLeftButtonBackgroundResource(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    /**
     * 设置右侧侧按钮的背景
     */
    public void setRightButtonBackgroundResource(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * 设置左侧按钮的文字
     */
    public void setLeftButtonText(CharSequence leftButtonText) {
        leftButton.setText(leftButtonText);
    }

    /**
     * 设置右侧按钮的文字
     */
    public void setRightButtonText(CharSequence rightButtonText) {
        rightButton.setText(rightButtonText);
    }

    /**
     * 设置左侧按钮的可见状态
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮的可见状态
     */
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * 设置左侧按钮是否可以点击
     */
    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    /**
     * 设置右侧按钮是否可以点击
     */
    public void setRightButtonVisibility(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * 设置左侧按钮的点点监听事件
     */
    public void setLeftButtonOnClickListener(OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
    }

    /**
     * 设置右侧按钮的点击事件
     */
    public void setRightButtonOnClickListener(OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }

    /**
     * 向导航条中间区域添加View
     */
    public void addContentView(View contentView, ViewGroup.LayoutParams params) {
        // Callers pass FrameLayout.LayoutParams so that gravity set on them takes effect inside
        // the middle area.
        contentLayout.addView(contentView, params);
    }

    /**
     * Sets both listeners in one call. A null argument clears that button's listener, and the null
     * checks skip a button that findViewById did not find.
     */
    public void setButtonClickListener(OnClickListener leftbtnOnClickListener, OnClickListener rightbtnOnClickListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(leftbtnOnClickListener);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(rightbtnOnClickListener);
        }
    }

    /**
     * The int is a View visibility constant such as VISIBLE or GONE.
     */
    public void setDividerVisible(int visiblibility) {
        dividerView.setVisibility(visiblibility);
    }
}
