/*
 * Draws a user avatar as four stacked child views in one FrameLayout: the loaded picture, an
 * optional placeholder layer, a circular border drawable, and a small level badge in the
 * bottom-right corner. XML attributes set the avatar size, the badge size and the badge offsets
 * once, during construction. After that, callers use the load methods. loadStyledAvatar remembers
 * the last URL and level and skips calls that repeat both. Otherwise it picks the scale type and
 * clip shape from the optional style, passes the URL to ImageManager, and chooses the badge
 * drawable from the level.
 */
package com.sina.weibochaohua.foundation.items.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;
import com.sina.weibochaohua.foundation.utils.ActivityUtils;

public class AvatarView extends FrameLayout {
    private AppCompatImageView avatarImage;
    private AppCompatImageView placeholderImage;
    private View borderView;
    private AppCompatImageView levelImage;
    /**
     * Together with currentLevel, this is the key loadStyledAvatar compares to decide whether a
     * call repeats the previous one.
     */
    private String currentUrl;
    private Uri currentUri;
    /**
     * loadAvatarUri also writes this value, so it affects the comparison made by the next
     * loadStyledAvatar call.
     */
    private int currentLevel;
    private RequestOptions imageOptions;
    /**
     * Comes from the showLevel attribute and defaults to true. When it is false, loadStyledAvatar
     * always hides the badge; setShowLevel changes the badge's visibility directly.
     */
    private boolean levelVisible;

    public AvatarView(@NonNull Context context) {
        this(context, null);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 头像图片
        avatarImage = new AppCompatImageView(context);
        // The picture, placeholder and border layers all get a 1px padding on every side.
        avatarImage.setPadding(1, 1, 1, 1);
        // This one params object is passed to addView for the picture, placeholder and border
        // layers, so all three share a single instance. Resizing it or setting margins on it
        // through any one of them changes all three.
        FrameLayout.LayoutParams avatarImageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(avatarImage, avatarImageParams);

        // shader 层
        placeholderImage = new AppCompatImageView(context);
        // Hidden until setPlaceholderResource is called. It is added after the picture, so it
        // draws over it.
        placeholderImage.setVisibility(View.INVISIBLE);
        placeholderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        placeholderImage.setPadding(1, 1, 1, 1);
        addView(placeholderImage, avatarImageParams);

        borderView = new View(getContext());
        borderView.setPadding(1, 1, 1, 1);
        // Children added later draw on top, so the border drawable covers both the picture and the
        // placeholder.
        borderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.avatar_circle));
        addView(borderView, avatarImageParams);

        // 头像徽章图片
        levelImage = new AppCompatImageView(context);
        // The badge is 10dp square by default and is anchored bottom-right. It is added last, so
        // it draws above the border.
        FrameLayout.LayoutParams levelImageParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
        levelImageParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        levelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(levelImage, levelImageParams);

        // 解析属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
        levelVisible = ta.getBoolean(R.styleable.AvatarView_showLevel, true);
        // -1 equals LayoutParams.MATCH_PARENT. Without these attributes the avatar keeps filling
        // the view, and setAvatarSize finds nothing to change.
        int avatarHeight = ta.getDimensionPixelSize(R.styleable.AvatarView_avatarHeight, -1);
        int avatarWidth = ta.getDimensionPixelSize(R.styleable.AvatarView_avatarWidth, -1);
        setAvatarSize(avatarHeight, avatarWidth);
        int levelHeight = ta.getDimensionPixelSize(R.styleable.AvatarView_levelHeight, DensityUtils.dp2px(10.0F));
        int levelWidth = ta.getDimensionPixelSize(R.styleable.AvatarView_levelWidth, DensityUtils.dp2px(10.0F));
        setLevelSize(levelHeight, levelWidth);
        // The sign of each shift decides whether the badge or the picture receives the margin; see
        // applyLevelShift.
        int bottomShift = ta.getDimensionPixelSize(R.styleable.AvatarView_levelBottomShift, 0);
        int rightShift = ta.getDimensionPixelSize(R.styleable.AvatarView_levelRightShift, 0);
        applyLevelShift(bottomShift, rightShift);
        ta.recycle();


        imageOptions = new RequestOptions();
    }

    /**
     * Writes only when the height or width differs from the current params, which avoids a
     * needless layout pass. The border and placeholder updates run under the same condition.
     * Arguments are pixel sizes or LayoutParams constants such as MATCH_PARENT.
     */
    public void setAvatarSize(int avatarHeight, int avatarWidth) {
        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatarImage.getLayoutParams();
        if (avatarParams != null && (avatarParams.height != avatarHeight || avatarParams.width != avatarWidth)) {
            avatarParams.height = avatarHeight;
            avatarParams.width = avatarWidth;
            avatarImage.setLayoutParams(avatarParams);

            ViewGroup.LayoutParams borderViewParams = borderView.getLayoutParams();
            if (borderViewParams != null) {
                borderViewParams.height = avatarHeight;
                borderViewParams.width = avatarWidth;
                borderView.setLayoutParams(borderViewParams);
            }
            ViewGroup.LayoutParams placeholerParams = placeholderImage.getLayoutParams();
            if (placeholerParams != null) {
                placeholerParams.height = avatarHeight;
                placeholerParams.width = avatarWidth;
                placeholderImage.setLayoutParams(placeholerParams);
            }
        }
    }

    /**
     * A zero or negative shift becomes a margin on the badge, moving it inward. A positive shift
     * becomes a margin on the picture instead, shrinking it so the badge overhangs. Example:
     * bottomShift -4, rightShift -6 gives the badge right margin 6 and bottom margin 4, and the
     * picture zero margins. bottomShift 4, rightShift 6 leaves the badge alone and gives the
     * picture right margin 6 and bottom margin 4.
     */
    private void applyLevelShift(int bottomShift, int rightShift) {
        FrameLayout.LayoutParams levelParams = (FrameLayout.LayoutParams) levelImage.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatarImage.getLayoutParams();
        int bs = Math.abs(bottomShift);
        int rs = Math.abs(rightShift);

        // Entered when at least one shift is not positive. Each positive shift leaves a zero badge
        // margin on its side.
        if (levelParams != null &&
                (bottomShift <= 0 || rightShift <= 0)) {
            levelParams.setMargins(0, 0,
                    rightShift > 0 ? 0 : rs,
                    bottomShift > 0 ? 0 : bs);
            levelImage.setLayoutParams(levelParams);
        }
        if (params == null && bottomShift < 0 && rightShift < 0) {
            return;
        }
        // The picture, placeholder and border share one params object, so these margins apply to
        // all three layers.
        params.setMargins(0, 0, rightShift < 0 ? 0 : rs, bottomShift < 0 ? 0 : bs);
        avatarImage.setLayoutParams(params);
        placeholderImage.setLayoutParams(params);
    }

    /**
     * Uses the same change check as setAvatarSize. The values come from the levelHeight and
     * levelWidth attributes, which default to 10dp each.
     */
    private void setLevelSize(int levelHeight, int levelWidth) {
        FrameLayout.LayoutParams levelParams = (FrameLayout.LayoutParams) levelImage.getLayoutParams();
        if (levelParams != null &&
                (levelParams.height != levelHeight || levelParams.width != levelWidth)) {
            levelParams.height = levelHeight;
            levelParams.width = levelWidth;
            levelImage.setLayoutParams(levelParams);
        }
    }

    /**
     * Changes visibility only when the flag actually changes. The next loadStyledAvatar also reads
     * the flag and may override the visibility set here.
     */
    public void setShowLevel(boolean isShowLevel) {
        if (levelVisible != isShowLevel) {
            levelVisible = isShowLevel;
            levelImage.setVisibility(levelVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 使用系统默认样式加载头像
     *
     * @param url
     * @param verifytype
     */
    public void loadAvatar(@Nullable String url, int verifytype) {
        // Passes a null style, so the avatar is clipped round and scaled with CENTER_CROP.
        loadAvatar(null, url, verifytype);
    }

    /**
     * 根据给的样式加载头像
     *
     * @param style
     * @param url
     * @param level
     */
    public void loadAvatar(@Nullable PortraitItem.PortraitStyle style, @Nullable String url, int level) {
        // Passes no verify icon, so a level of -1 hides the badge.
        loadStyledAvatar(style, url, level, null);
    }

    public void setPlaceholderResource(@DrawableRes int puceResId) {
        // Shows the placeholder layer above the picture. No method in this class sets it back to
        // INVISIBLE.
        placeholderImage.setVisibility(View.VISIBLE);
        placeholderImage.setImageResource(puceResId);
    }

    /**
     * 加载带样式的头像标签
     *
     * @param style
     * @param url
     * @param level
     */
    public void loadStyledAvatar(@Nullable PortraitItem.PortraitStyle style,
                                 @Nullable final String url, int level, @Nullable Drawable verifyIcon) {
        // Does nothing when both the URL and the level match the previous call, unless the stored
        // URL is empty. Example: calling twice with the same URL and level 2 loads the image and
        // sets the badge once; changing only the level to 0 reloads the image and hides the badge.
        // The new values are stored before the context check, so a call made while the context is
        // invalid still counts as the previous call.
        if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(url) || currentLevel != level) {
            currentUrl = url;
            currentLevel = level;
            if (ActivityUtils.isContextInvalid(getContext())) {
                return;
            }
            String shape = (style != null && !TextUtils.isEmpty(style.shape)) ? style.shape : "round"; // 默认圆形
            ImageRequest.Builder builder = ImageManager.builder(getContext()).setUrl(url);
            String scaleType = style == null ? "" : style.scaleType;
            // center_inside maps to FIT_CENTER. Any other value, including a null style, gives
            // CENTER_CROP.
            if ("center_crop".equalsIgnoreCase(scaleType)) {
                avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if ("center_inside".equalsIgnoreCase(scaleType)) {
                avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Only the "rectangle" and "round" shapes start a load. "rectangle" rounds the corners
            // by style.corner, converted from dp to px.
            if ("rectangle".equalsIgnoreCase(shape)) {
                int corner = style == null ? DensityUtils.dp2px(1.0F) : DensityUtils.dp2px(style.corner);
                builder.setRoundRadius(corner).display(avatarImage);
            } else if ("round".equalsIgnoreCase(shape)) {
                builder.setOval().display(avatarImage);
            }
            // Level -1 means a verify badge: the caller's verifyIcon is shown if one is given,
            // otherwise the badge is hidden.
            if (levelVisible && currentLevel == -1) {
                if (verifyIcon != null) {
                    levelImage.setVisibility(VISIBLE);
                    levelImage.setImageDrawable(verifyIcon);
                } else {
                    levelImage.setVisibility(GONE);
                }
                return;
            }
            // Level 0, or badges turned off, hides the badge. The image load above has already
            // started by this point.
            if (!levelVisible || currentLevel == 0) {
                levelImage.setVisibility(GONE);
                return;
            }
            levelImage.setVisibility(VISIBLE);
            // Level 1 uses the enterprise drawable; levels 2 and 3 share the same vip drawable.
            if (1 == currentLevel) {
                levelImage.setImageDrawable(getResources().getDrawable(R.drawable.avatar_enterprise_vip));
            } else if (2 == currentLevel) {
                levelImage.setImageDrawable(getResources().getDrawable(R.drawable.avatar_vip));
            } else if (3 == currentLevel) {
                levelImage.setImageDrawable(getResources().getDrawable(R.drawable.avatar_vip));
            }
        }
    }

    /**
     * Unlike loadStyledAvatar, this always reloads and always clips to an oval. It does not touch
     * the badge or currentUrl.
     */
    public void loadAvatarUri(@NonNull Uri url, int level) {
        currentUri = url;
        currentLevel = level;
        Context context = getContext();
        if (ActivityUtils.isContextInvalid(getContext())) {
            return;
        }
        ImageManager.builder(context).setUrl(url.toString()).setOval().display(avatarImage);
    }
}
