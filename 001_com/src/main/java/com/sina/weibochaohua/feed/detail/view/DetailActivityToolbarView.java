/*
 * A toolbar for the detail screen built entirely in code: a square button on each side, a centred
 * title group of a small round avatar and single-line text, and a thin shadow line along the
 * bottom. The status bar height becomes top padding and is added to a fixed header height, and
 * onMeasure and onLayout place every child by hand rather than through standard layout rules. Taps
 * on the buttons reach OnButtonClickListener as 0 for left and 1 for right, while taps on the
 * title group go to a separate plain click listener. setNormalMode shows icons with empty text,
 * and setLeftText or setRightText replaces an icon with text.
 */
package com.sina.weibochaohua.feed.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.base_component.commonavartar.WBAvatarView;

public class DetailActivityToolbarView extends ViewGroup implements View.OnClickListener {

    /**
     * One theme instance, taken at construction, serves every colour and drawable lookup in this
     * view.
     */
    private final ThemeManager theme = ThemeManager.getDefaultInstance();
    /**
     * Height of the content area below the status bar, read from a dimension resource; it is also
     * the width and height of each side button.
     */
    private int headerHeight;
    /**
     * When this is 0 no padding is set and the measured height is headerHeight alone.
     */
    private int statusBarHeight;
    private FrameLayout leftButton;
    private FrameLayout rightButton;
    private View.OnClickListener titleClickListener;
    private LinearLayout titleContainer;
    private TextView titleText;
    private WBAvatarView avatarView;

    private OnButtonClickListener buttonClickListener;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private View borderView;

    public DetailActivityToolbarView(Context context) {
        this(context, null);
    }

    public DetailActivityToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailActivityToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        statusBarHeight = StatusBarHelper.getInstance().getStatusBarHeight(context);
        if (statusBarHeight > 0) {
            // Moves content below the status bar while this view's own bounds still start at the
            // top of the screen.
            setPadding(0, statusBarHeight, 0, 0);
        }

        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.detail_header_height);
        setMinimumHeight(headerHeight);

        leftButton = new FrameLayout(context);
        leftButton.setId(R.id.detail_activity_header_left_button);
        leftButtonText = new TextView(context);
        leftButtonText.setId(R.id.detail_activity_header_left_button_text);
        // The text is centred in a square FrameLayout, and the click listener is on the frame, so
        // the whole square responds to taps, not just the text or icon.
        FrameLayout.LayoutParams leftButtonTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftButtonTextParams.gravity = Gravity.CENTER;
        leftButtonText.setLayoutParams(leftButtonTextParams);
        leftButtonText.setGravity(Gravity.CENTER);
        leftButtonText.setSingleLine(true);
        leftButtonText.setTextColor(theme.getColorStateList(R.color.title_navagationtextcolor));
        leftButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        leftButton.addView(leftButtonText);
        addView(leftButton);

        rightButton = new FrameLayout(context);
        rightButton.setId(R.id.detail_activity_header_right_button);
        rightButtonText = new TextView(context);
        rightButtonText.setId(R.id.detail_activity_header_right_button_text);
        FrameLayout.LayoutParams rightButtonTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonTextParams.gravity = Gravity.CENTER;
        rightButtonText.setLayoutParams(rightButtonTextParams);
        rightButtonText.setGravity(Gravity.CENTER);
        rightButtonText.setSingleLine(true);
        rightButtonText.setTextColor(theme.getColorStateList(R.color.title_navagationtextcolor));
        rightButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightButton.addView(rightButtonText);
        addView(rightButton);

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setGravity(Gravity.CENTER);
        avatarView = new WBAvatarView(context);
        avatarView.setId(R.id.detail_activity_header_avatar);
        avatarView.setAvatarBorderColor(theme.getColor(R.color.detail_portrait_border_color));
        avatarView.setAvatarBorderWidth(1);
        avatarView.setAvatarVSize(DensityUtils.dp2px(8));
        avatarView.setAvatarVMargin(0, 0, -1, -1);
        // The 24dp width plus 5dp margin make up 29dp of the fixed 31dp that
        // getTitleContainerWidth adds before the text width.
        LinearLayout.LayoutParams avatarParam = new LinearLayout.LayoutParams(DensityUtils.dp2px(24), DensityUtils.dp2px(24));
        avatarParam.setMargins(0, 0, DensityUtils.dp2px(5), 0);
        avatarView.setLayoutParams(avatarParam);
        // A 12dp corner radius on a 24dp square makes the avatar round.
        avatarView.setCornerRadius(DensityUtils.dp2px(12));
        // The inner avatar image fills the 24dp box instead of its own size.
        avatarView.getAvatarLayoutParams().width = LayoutParams.MATCH_PARENT;
        avatarView.getAvatarLayoutParams().height = LayoutParams.MATCH_PARENT;
        titleContainer.addView(avatarView);

        titleText = new TextView(context);
        titleText.setId(R.id.detail_activity_header_title_text);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextColor(theme.getColor(R.color.navigationbar_common_text_color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // valueOf("END") gives TruncateAt.END: when onMeasure squeezes the container between the
        // buttons, the title ends in an ellipsis.
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(textParams);
        titleContainer.addView(titleText);
        // These WRAP_CONTENT params are not used for sizing; onMeasure always measures the
        // container with EXACTLY specs computed from the text.
        addView(titleContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        borderView = new View(context);
        borderView.setBackground(getResources().getDrawable(R.drawable.base_layout_tabbar_shadow));
        addView(borderView);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleContainer.setOnClickListener(this);
        // Both buttons start with icons, and applyTheme sets the navigation bar background.
        setNormalMode();
        applyTheme();
    }

    public void applyTheme() {
        setBackgroundDrawable(theme.getDrawable(R.drawable.navigationbar_background));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * The icons are set as the TextViews' backgrounds, so with empty text each WRAP_CONTENT
     * TextView takes at least the drawable's own size.
     */
    public void setNormalMode() {
        leftButtonText.setText("");
        rightButtonText.setText("");
        leftButtonText.setBackgroundDrawable(theme.getDrawable(R.drawable.title_back));
        rightButtonText.setBackgroundDrawable(theme.getDrawable(R.drawable.title_more));
    }

    public void setLeftText(String text) {
        // Removing the background removes the icon so only text shows; setNormalMode restores both
        // icons and clears the text.
        leftButtonText.setBackgroundDrawable(null);
        leftButtonText.setText(text);
    }

    public void setRightText(String text) {
        rightButtonText.setBackgroundDrawable(null);
        rightButtonText.setText(text);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public WBAvatarView getAvatarView() {
        return avatarView;
    }

    public void setRightButtonVisible(boolean show) {
        // INVISIBLE hides the button and stops it receiving taps; onMeasure still subtracts its
        // width from the space left for the title.
        this.rightButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent spec, but the height is fixed whatever the parent asks,
        // e.g. headerHeight 132px plus a 72px status bar measures 204px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerHeight + statusBarHeight);
        // Each side button is forced to a headerHeight square regardless of its content.
        leftButton.measure(MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        rightButton.measure(MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));

        // Space left for the title between the buttons, e.g. 1080 - 132 - 132 = 816px.
        int arrangeWidth = getMeasuredWidth() - leftButton.getMeasuredWidth() - rightButton.getMeasuredWidth();
        // The title gets its natural width when that fits, otherwise exactly arrangeWidth, which
        // makes titleText ellipsize; the height always comes from getTitleContainerHeight.
        if (getTitleContainerWidth() > arrangeWidth) {
            titleContainer.measure(MeasureSpec.makeMeasureSpec(arrangeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) getTitleContainerHeight(), MeasureSpec.EXACTLY));
        } else {
            titleContainer.measure(MeasureSpec.makeMeasureSpec((int) getTitleContainerWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) getTitleContainerHeight(), MeasureSpec.EXACTLY));
        }
        // The line is 1px tall; onLayout stretches it from l to r.
        borderView.measure(getMeasuredWidth(), MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
    }

    private float getTitleContainerWidth() {
        // An empty title gives width 0, which collapses the whole group, avatar included.
        // Otherwise it is 31dp plus the painted text width plus 0.5; the int cast in onMeasure
        // drops the fraction, e.g. 93 + 200 + 0.5 becomes 293.
        return TextUtils.isEmpty(titleText.getText()) ? 0 : DensityUtils.dp2px(31) + titleText.getPaint().measureText(titleText.getText(), 0, titleText.getText().length()) + 0.5f;
    }

    private float getTitleContainerHeight() {
        // At least the avatar's 24dp; titleText's measured height dates from the last time the
        // container was measured, so on the first pass it can still be 0 and the 24dp floor
        // applies.
        return Math.max(DensityUtils.dp2px(24), titleText.getMeasuredHeight()) + 0.5f;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both buttons run from just below the status bar to the bottom edge, the left one at the
        // left edge and the right one against the right edge.
        leftButton.layout(l, t + statusBarHeight, leftButton.getMeasuredWidth(), b);
        rightButton.layout(getWidth() - rightButton.getMeasuredWidth(), t + statusBarHeight, r, b);
        // nb is the bottom of the area below the status bar; the title is centred in that area and
        // then shifted down by statusBarHeight. With t=0, b=204, a 72px status bar and th=72:
        // nb=132, so top=(0+132-72)/2+72=102 and bottom=(0+132+72)/2+72=174.
        int nb = b - statusBarHeight;
        int tw = titleContainer.getMeasuredWidth();
        int th = titleContainer.getMeasuredHeight();
        titleContainer.layout((r + l - tw) / 2, (t + nb - th) / 2 + statusBarHeight, (r + l + tw) / 2, (t + nb + th) / 2 + statusBarHeight);
        // The shadow line sits on the last rows of the view, over the bottom of the buttons.
        borderView.layout(l, b - borderView.getMeasuredHeight(), r, b);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a missing listener makes the tap a no-op.
        if (v == leftButton) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(0);
            }
        } else if (v == rightButton) {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(1);
            }
        } else if (v == titleContainer) {
            if (titleClickListener != null) {
                titleClickListener.onClick(v);
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setBorderViewVisible(int visible) {
        borderView.setVisibility(visible);
    }

    public interface OnButtonClickListener {
        void onButtonClick(int type);
    }

    public TextView getmLeftButtonText() {
        return leftButtonText;
    }

    public TextView getmRightButtonText() {
        return rightButtonText;
    }
}
