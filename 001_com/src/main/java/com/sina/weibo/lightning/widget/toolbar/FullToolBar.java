/*
 * Toolbar view with left and right buttons, a content frame, a divider and an adjustable height.
 * Its layout is inflated into itself at construction. Subclasses place their own content through
 * addContentView, which adds views into the content frame. They can also reach the child views
 * directly through the public fields.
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

public class FullToolBar extends RelativeLayout {
    public Button leftButton;
    public Button rightButton;
    public FrameLayout contentFrame;
    public View dividerView;
    public View rootView;

    public FullToolBar(Context context) {
        super(context);
        initViews();
    }

    public FullToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FullToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * inflate with a non-null parent and attaching returns that parent, so rootView refers to this
     * toolbar itself, not to a child of the layout.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.widget_full_toolbar_layout, this);
        leftButton = findViewById(R.id.button_left);
        rightButton = findViewById(R.id.button_right);
        contentFrame = findViewById(R.id.fl_content);
        dividerView = findViewById(R.id.v_divider);
    }

    /**
     * A height of 0 is ignored, and nothing happens while the toolbar has no layout params yet,
     * such as before it is added to a parent. With height 120 and a current params height of 96,
     * the params become 120 and are reapplied so the view lays out again.
     */
    public void setToolBarHeight(final int height) {
        if (height != 0) {
            final ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
                rootView.setLayoutParams(params);
            }
        }
    }

    public void setLeftButtonBackgroundResource(int resid) {
        leftButton.setBackgroundResource(resid);
    }

    public void setRightButtonBackgroundResource(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    /**
     * Takes a boolean and sets the right button's enabled state, unlike the int overload, which
     * sets visibility.
     */
    public void setRightButtonVisibility(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setLeftButtonOnClickListener(OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightButtonOnClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    public void setContentViewOnClickListener(OnClickListener l) {
        contentFrame.setOnClickListener(l);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.addView(view, params);
    }

    /**
     * Sets both button listeners in one call and skips a button whose field is null; passing a
     * null listener clears that button's listener.
     */
    public void setButtonClickListener(OnClickListener leftOnClickListener, OnClickListener rigthOnClickListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(leftOnClickListener);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(rigthOnClickListener);
        }
    }
}
