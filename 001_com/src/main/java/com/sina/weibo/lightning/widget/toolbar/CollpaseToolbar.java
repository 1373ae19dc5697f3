/*
 * Three-part toolbar view: its layout is inflated into itself, and the left button, right button
 * and content frame are exposed as public fields. The setters are thin wrappers that forward to
 * those fields. Every constructor runs the same inflation step, so the fields are set before any
 * setter can be called.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sina.weibo.widget.R;

public class CollpaseToolbar extends RelativeLayout {
    public Button leftButton;
    public Button rightButton;
    public FrameLayout contentFrame;

    public CollpaseToolbar(Context context) {
        super(context);
        initViews();
    }

    public CollpaseToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollpaseToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with this view as the parent, so the layout's children are attached directly and
     * the ids are then found in that freshly added tree.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_collpase_toolbar_layout, this);
        leftButton = findViewById(R.id.button_left);
        rightButton = findViewById(R.id.button_right);
        contentFrame = findViewById(R.id.fl_content);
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
     * sets its visibility.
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

}
