package com.sina.weibochaohua.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

/**
 * Extends the load-more footer with an eye icon that shows only in blank mode, where the base view
 * hides its label, spinner and arrow. The icon is added to the end of the content row after the
 * base constructor has built the row, and it gets its drawable only when setColors is called.
 */
public class CommonLoadMoreImageView extends CommonLoadMoreView {
    private ImageView eyeView;

    public CommonLoadMoreImageView(Context context) {
        super(context);
        addEyeIcon();
    }

    public CommonLoadMoreImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addEyeIcon();
    }

    public CommonLoadMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEyeIcon();
    }

    private void addEyeIcon() {

        contentLayout.setGravity(Gravity.CENTER);
        eyeView = new ImageView(getContext());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eyeView.setLayoutParams(textViewParams);
        // Starts hidden to match normal mode, which the base constructor has already applied.
        eyeView.setVisibility(GONE);
        contentLayout.addView(eyeView);
    }

    @Override
    public void setColors(int resbackground, int textcolor) {
        super.setColors(resbackground, textcolor);
        // eyeView is read here without a null check, so setColors must not run before construction
        // finishes.
        eyeView.setBackgroundDrawable(ThemeManager.getInstance(getContext()).getDrawable(R.drawable.statusdetail_comment_icon_eye));
    }

    @Override
    public void setBlankMode() {
        super.setBlankMode();
        // This leaves the eye as the only visible child of the row.
        if (eyeView != null)
            eyeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNormalMode() {
        super.setNormalMode();
        // The null check is needed because the base constructor calls this override before
        // addEyeIcon has created eyeView.
        if (eyeView != null)
            eyeView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingMode() {
        super.setLoadingMode();
        if (eyeView != null)
            eyeView.setVisibility(View.GONE);
    }
}
