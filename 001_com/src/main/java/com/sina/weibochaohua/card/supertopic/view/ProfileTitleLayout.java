/*
 * Builds a 44dp bar in code: a back button at the start, a centered single-line title and a hidden
 * loading icon at the end. All three are pinned to the bottom, so a status-bar top padding pushes
 * them down. The white background starts fully transparent and the title starts invisible; callers
 * fade both in through setBgAlpha and setTitleAlpha, whose inputs are clamped to 0..1. The loading
 * icon either spins endlessly through startLoadingRotation or follows a pull through
 * rotateLoading. Both rotateLoading and setLoadingVisible(false) cancel the spin. The dock flag is
 * only stored for callers to read.
 */
package com.sina.weibochaohua.card.supertopic.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibochaohua.card.supertopic.models.CardListHeader;

/**
 * Title bar over the super-topic cover: a back button, the topic title and a loading icon. Its
 * background and title fade in as the header scrolls away.
 */
public class ProfileTitleLayout extends FrameLayout {
    private final ColorDrawable background = new ColorDrawable(Color.WHITE);
    private final ImageView backButton;
    private final TextView titleView;
    private final ImageView loadingView;
    private int barHeight;
    private boolean dockTop;

    public ProfileTitleLayout(Context context) {
        this(context, null);
    }

    public ProfileTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44dp converted to pixels, for example 132 px at density 3. It sizes the button squares,
        // the bar height and the title's side padding.
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        background.setAlpha(0);
        setBackground(background);

        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        addView(backButton, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setAlpha(0f);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        // Side padding equal to the icon width keeps the title clear of the back and loading
        // icons, while the equal padding keeps the text centered on the bar.
        titleView.setPadding(barHeight, 0, barHeight, 0);

        loadingView = new ImageView(context);
        loadingView.setImageResource(android.R.drawable.ic_popup_sync);
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(barHeight, barHeight, Gravity.END | Gravity.BOTTOM));
    }

    /**
     * Leaves room for the status bar above the bar.
     */
    public void setStatusHeight(int statusHeight) {
        setPadding(getPaddingLeft(), statusHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setClickBackBtnListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void bindHeader(CardListHeader header) {
        if (header != null) {
            // A non-empty nav title wins; otherwise the plain title is shown. A null header leaves
            // the current text unchanged.
            titleView.setText(TextUtils.isEmpty(header.getNavTitle()) ? header.getTitle() : header.getNavTitle());
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void applyTheme() {
        titleView.setTextColor(Color.BLACK);
    }

    public void setLoadingVisible(boolean visible) {
        // Hiding clears any running spin first, so no endless animation stays attached to the
        // hidden icon.
        if (!visible) {
            loadingView.clearAnimation();
        }
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLoadingVisible() {
        return loadingView.getVisibility() == VISIBLE;
    }

    public void startLoadingRotation() {
        // Pivots at the icon's center and turns once every 800 ms at constant speed, repeating
        // until the animation is cleared.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(800);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotation);
    }

    /**
     * Turns the loading icon to follow a pull.
     */
    public void rotateLoading(int degree) {
        // Stops any endless spin so the icon shows only the pull's degree.
        loadingView.clearAnimation();
        loadingView.setRotation(degree);
    }

    public void setTitleAlpha(float alpha) {
        titleView.setAlpha(clamp(alpha));
    }

    public void setBgAlpha(float alpha) {
        // Maps 0..1 to 0..255 with truncation; for example, 0.5 gives 127.
        background.setAlpha((int) (clamp(alpha) * 255));
    }

    /**
     * True once the header has scrolled away and the bar sits on top of the tabs.
     */
    public void setProfileDockTop(boolean dockTop) {
        this.dockTop = dockTop;
    }

    public boolean isProfileDockTop() {
        return dockTop;
    }

    private static float clamp(float value) {
        // NaN is returned unchanged, because both comparisons are false for it.
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }
}
