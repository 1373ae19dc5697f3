/*
 * Avatar widget that stacks three children in one FrameLayout: a round avatar image, a badge view
 * and a tips image at the bottom center. They are added in that order, so each later child draws
 * over the earlier ones. Every constructor builds all three through initViews, and the badge and
 * tips image start hidden. Nearly every public method forwards to the avatar or badge child after
 * a null check, and the getters fall back to -1 or null when that child is absent. The avatar
 * picture comes either from a bitmap set directly or from a URL loaded by ImageManager, with
 * avatar_default as placeholder and error image.
 */
package com.sina.weibochaohua.sdk.base_component.commonavartar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface.AvatarUrlType;
import com.sina.weibo.wcff.account.model.VipInfo;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.config.PriorityMode;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.utils.Pair2;

public class WBAvatarView extends FrameLayout {

    private CircularImageView avatarImageView;
    private AvatarVImageView avatarVImageView;

    private ImageView bottomTipsImg;
    /**
     * Fallback size of the tips image, used when either styled dimension is missing or not
     * positive, and also returned by getBottomTipsImageViewSize.
     */
    private static final int DEFAULT_TIPS_WIDTH = DensityUtils.dp2px(26);
    private static final int DEFAULT_TIPS_HEIGHT = DensityUtils.dp2px(12);

    public WBAvatarView(Context context) {
        this(context, null, 0);
    }

    public WBAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WBAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * defStyleRes reaches only the superclass; the children read their attributes with
     * defStyleAttr alone.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WBAvatarView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * The order matters because addView runs in this sequence: the badge draws above the avatar
     * and the tips image above both.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        initAvatarImage(context, attrs, defStyle);
        initAvatarVImage(context, attrs, defStyle);
        initBottomTips(context, attrs, defStyle);
    }

    private void initAvatarImage(Context context, AttributeSet attrs, int defStyle) {
        //头像
        avatarImageView = new CircularImageView(context);
        avatarImageView.initAttributes(context, attrs, defStyle);
        addView(avatarImageView);
    }

    private void initAvatarVImage(Context context, AttributeSet attrs, int defStyle) {
        //V标头像
        avatarVImageView = new AvatarVImageView(context);
        // Badge styling is read only when XML attributes were supplied, while the avatar above is
        // always handed attrs.
        if (attrs != null) {
            avatarVImageView.readStyleAttributes(context, attrs, defStyle);
        }
        avatarVImageView.setVisibility(View.GONE);
        addView(avatarVImageView);
    }

    private void initBottomTips(Context context, AttributeSet attrs, int defStyle) {
        bottomTipsImg = new ImageView(context);
        bottomTipsImg.setVisibility(View.GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WBAvatarView, defStyle, 0);
        // -1 marks an absent dimension. Both must be positive to replace the defaults: a width of
        // 40px with no height still gives DEFAULT_TIPS_WIDTH by DEFAULT_TIPS_HEIGHT.
        int w = a.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_bottom_tips_width, -1);
        int h = a.getDimensionPixelSize(R.styleable.WBAvatarView_avatar_bottom_tips_height, -1);
        // Both values are read before recycle, since a TypedArray must not be used after it.
        a.recycle();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (w > 0 && h > 0) {
            lp.width = w;
            lp.height = h;
        } else {
            lp.width = DEFAULT_TIPS_WIDTH;
            lp.height = DEFAULT_TIPS_HEIGHT;
        }
        // Pins the tips image to the bottom edge, centered horizontally, where it overlaps the
        // avatar.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bottomTipsImg.setLayoutParams(lp);
        addView(bottomTipsImg, lp);//包含在avatarView里面
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // A null scale type is ignored, so the avatar keeps its current one.
        if (scaleType == null || avatarImageView == null) {
            return;
        }
        avatarImageView.setScaleType(scaleType);
    }

    public ImageView.ScaleType getAvatarScaleType() {
        if (avatarImageView != null) {
            return avatarImageView.getScaleType();
        }
        return null;
    }

    /**
     * Returns true only when the bitmap reached the avatar; a null bitmap leaves the current image
     * and returns false.
     */
    public boolean setAvatarBitmap(Bitmap bitmap) {
        if (avatarImageView != null && bitmap != null) {
            avatarImageView.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    /**
     * Null is ignored here, while setBackgroundDrawable below passes null through to the avatar.
     */
    public void setAvatarBackbgWithOutRund(Drawable drawable) {
        if (avatarImageView == null || drawable == null) {
            return;
        }
        avatarImageView.setBackgroundDrawable(drawable);
    }

    public void setAvatarForeGroundDrawable(Drawable drawable) {
        if (avatarImageView == null || drawable == null) {
            return;
        }
        avatarImageView.setForeGroundDrawable(drawable);
    }

    public void setAvatarTopCenterDrawable(Drawable drawable) {
        if (avatarImageView == null || drawable == null) {
            return;
        }
        avatarImageView.setTopCenterDrawable(drawable);
    }


    /**
     * Asks the avatar child to refresh its drawables whenever this container's drawable state
     * changes.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (avatarImageView != null) {
            avatarImageView.drawableStateChanged();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Whether a drawable belongs to this view is decided entirely by the avatar child; with no
        // avatar, none is accepted.
        if (avatarImageView == null) {
            return false;
        }
        return avatarImageView.verifyDrawable(who);
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        // The background goes to the avatar child instead of this container. The View superclass
        // constructor calls this when a background attribute is set, before initViews has run, so
        // avatarImageView can still be null here.
        if (avatarImageView != null) {
            avatarImageView.setBackgroundDrawable(background);
        }
    }

    /**
     * -1 stands for a missing avatar child in this and the following getters.
     */
    public int getCornerRadius() {
        return avatarImageView == null ? -1 : avatarImageView.getCornerRadius();
    }

    public int getBorder() {
        return avatarImageView == null ? -1 : avatarImageView.getBorder();
    }

    /**
     * For the two color getters, -1 is the same int as opaque white 0xFFFFFFFF.
     */
    public int getBorderColor() {
        return avatarImageView == null ? -1 : avatarImageView.getBorderColor();
    }

    public int getCoverBorder() {
        return avatarImageView == null ? -1 : avatarImageView.getCoverBorder();
    }

    public int getCoverBorderColor() {
        return avatarImageView == null ? -1 : avatarImageView.getCoverBorderColor();
    }

    public void setCornerRadius(int radius) {
        if (avatarImageView != null) {
            avatarImageView.setCornerRadius(radius);
        }
    }

    public void setAvatarBorderWidth(int width) {
        if (avatarImageView != null) {
            avatarImageView.setBorderWidth(width);
        }
    }

    public void setAvatarBorderColor(int color) {
        if (avatarImageView != null) {
            avatarImageView.setBorderColor(color);
        }
    }

    public void setAvatarCoverBorderWidth(int width) {
        if (avatarImageView != null) {
            avatarImageView.setCoverBorderWidth(width);
        }
    }

    public void setAvatarCoverBorderColor(int color) {
        if (avatarImageView != null) {
            avatarImageView.setCoverBorderColor(color);
        }
    }

    public void setAvatarEnableRounded(boolean isEnableRounded) {
        if (avatarImageView != null) {
            avatarImageView.setEnableRounded(isEnableRounded);
        }
    }

    /**
     * Same delegation as setRoundBackground further down.
     */
    public void setAvatarRoundBackground(boolean roundBackground) {
        if (avatarImageView != null) {
            avatarImageView.setRoundBackground(roundBackground);
        }
    }

    public void setAvatarVUserInfo(VipInfo userInfo) {
        if (avatarVImageView != null) {
            // A null info hides the badge. A non-null info is only passed on, and this method does
            // not itself make the badge visible; setAvatarVVisibility does that.
            if (userInfo == null) {
                avatarVImageView.setVisibility(View.GONE);
            } else {
                avatarVImageView.setUserInfo(userInfo);
            }
        }
    }

    public void setAvatarVVisibility(boolean isVisible) {
        if (avatarVImageView == null) {
            return;
        }
        // Hidden means GONE rather than INVISIBLE, so the hidden badge takes no space in layout.
        if (isVisible) {
            avatarVImageView.setVisibility(View.VISIBLE);
        } else {
            avatarVImageView.setVisibility(View.GONE);
        }
    }

    public void setAvatarVSize(int size) {
        if (avatarVImageView != null) {
            avatarVImageView.setAvatarVSize(size);
        }
    }

    public void setAvatarSize(int size) {
        if (avatarImageView != null) {
            avatarImageView.setAvatarSize(size);
        }
    }

    /**
     * setAvatarMargin later casts the avatar's params to FrameLayout.LayoutParams, so that is the
     * type to pass here.
     */
    public void setAvatarLayoutParams(ViewGroup.LayoutParams params) {
        if (avatarImageView != null) {
            avatarImageView.setLayoutParams(params);
        }
    }

    public ViewGroup.LayoutParams getAvatarLayoutParams() {
        if (avatarImageView == null) {
            return null;
        }
        return avatarImageView.getLayoutParams();
    }

    public void setAvatarVLayoutParams(ViewGroup.LayoutParams params) {
        if (avatarVImageView != null) {
            avatarVImageView.setLayoutParams(params);
        }
    }

    public ViewGroup.LayoutParams getAvatarVLayoutParams() {
        if (avatarVImageView == null) {
            return null;
        }
        return avatarVImageView.getLayoutParams();
    }

    public void loadAvatarFromInfo(IAvatarUrlInterface userInfo, AvatarUrlType urlType) {
        if (userInfo == null || avatarImageView == null) {
            return;
        }
        // urlType selects which of the user's avatar URLs is loaded. The request shows
        // avatar_default both while loading and on failure, and asks for immediate priority.
        String targetUrl = userInfo.getAvatarUrl(urlType);
        ImageManager
                .builder(getContext())
                .load(targetUrl)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .priority(PriorityMode.IMMEDIATE)
                .into(avatarImageView);
    }

    public void loadAvatarFromUrl(String url) {
        // A null or empty url returns early and leaves whatever image the avatar already shows.
        if (TextUtils.isEmpty(url) || avatarImageView == null) {
            return;
        }
        ImageManager
                .builder(getContext())
                .load(url)
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .priority(PriorityMode.IMMEDIATE)
                .into(avatarImageView);
    }

    public void setAvatarPadding(int left, int top, int right, int bottom) {
        if (avatarImageView != null) {
            avatarImageView.setPadding(left, top, right, bottom);
        }
    }

    public void setAvatarVPadding(int left, int top, int right, int bottom) {
        if (avatarVImageView != null) {
            avatarVImageView.setPadding(left, top, right, bottom);
        }
    }

    public void setAvatarVMargin(int left, int top, int right, int bottom) {
        if (avatarVImageView != null) {
            // Edits the badge's existing params in place, which relies on them being
            // FrameLayout.LayoutParams. No requestLayout is issued here, so the new margins take
            // effect at the next layout pass.
            FrameLayout.LayoutParams params = (LayoutParams) avatarVImageView.getLayoutParams();
            params.rightMargin = right;
            params.topMargin = top;
            params.leftMargin = left;
            params.bottomMargin = bottom;
        }
    }

    public void setAvatarMargin(int left, int top, int right, int bottom) {
        if (avatarImageView != null) {
            // The same in-place margin edit, applied to the avatar child.
            FrameLayout.LayoutParams params = (LayoutParams) avatarImageView.getLayoutParams();
            params.rightMargin = right;
            params.topMargin = top;
            params.leftMargin = left;
            params.bottomMargin = bottom;
        }
    }

    public Drawable getDrawable() {
        // Returns the avatar child's drawable, not the badge's or the tips image's.
        if (avatarImageView != null) {
            return avatarImageView.getDrawable();
        }
        return null;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (avatarImageView != null) {
            avatarImageView.setAdjustViewBounds(adjustViewBounds);
        }
    }

    public void setRoundBackground(boolean roundBackground) {
        if (avatarImageView != null) {
            avatarImageView.setRoundBackground(roundBackground);
        }
    }

    public Pair2<Integer, Integer> getBottomTipsImageViewSize() {
        // Falls back to the default pair when the tips view or its params are missing. Otherwise
        // it returns width then height as set in initBottomTips, so XML values of 40px and 20px
        // give (40, 20).
        if (bottomTipsImg == null) {
            return new Pair2<>(DEFAULT_TIPS_WIDTH, DEFAULT_TIPS_HEIGHT);
        }
        ViewGroup.LayoutParams layoutParams = bottomTipsImg.getLayoutParams();
        if (layoutParams == null) {
            return new Pair2<>(DEFAULT_TIPS_WIDTH, DEFAULT_TIPS_HEIGHT);
        }
        return new Pair2<>(layoutParams.width, layoutParams.height);
    }
}
