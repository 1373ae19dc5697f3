/*
 * Shows a user's VIP badge as a small image that the constructors pin to the bottom-right of a
 * FrameLayout parent. updateAvatar resolves the badge's resource ids and hides the view when there
 * are none. Otherwise applyDrawables reuses the last drawable while the ids are unchanged, and
 * builds a new one through VipDrawableManager when they change. An animated badge can be restarted
 * on each update.
 */
package com.sina.weibochaohua.sdk.base_component.commonavartar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.account.model.VipInfo;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.sdk.base_component.VipDrawableManager;

public class AvatarVImageView extends AppCompatImageView {

    /**
     * Holds the drawable built for lastDrawableIds, so the two fields must always be updated
     * together.
     */
    private Drawable cachedDrawable;
    /**
     * Stores the caller's array reference rather than a copy, and it is compared by content on the
     * next update.
     */
    private int[] lastDrawableIds;

    public AvatarVImageView(Context context) {
        super(context);
        initLayoutParams();
    }

    public AvatarVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    public AvatarVImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams();
    }

    public void initLayoutParams() {
        // Replaces any layout params the parent set from XML with wrap_content and bottom|right
        // gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        setLayoutParams(params);
    }

    protected void readStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WBAvatarView, defStyle, 0);
        // -1 marks the attribute as absent. Only a positive size overrides the wrap_content width
        // and height.
        int avatarVSize = a.getDimensionPixelSize(R.styleable.WBAvatarView_avatarv_size, -1);
        a.recycle();
        if(avatarVSize > 0) {
            getLayoutParams().height = avatarVSize;
            getLayoutParams().width = avatarVSize;
        }

    }

    public void setUserInfo(VipInfo vipInfo) {
        // Always animates and uses the shared drawable cache.
        updateAvatar(vipInfo, true, true);
    }

    private void applyDrawables(int[] drawableIds, boolean needHandleAnim, boolean isCache) {
        Resources res = CommonUtils.getAppContext().getResources();
        if (res == null) {
            setImageDrawable(null);
            return;
        }

        // When the ids match the previous call, the drawable from that call is set again instead
        // of building a new one.
        if(VipDrawableManager.INSTANCE.isDiff(lastDrawableIds, drawableIds)) {
            Drawable avatarVDrawable = VipDrawableManager.INSTANCE.createDrawable(drawableIds, isCache);
            setImageDrawable(avatarVDrawable);
            cachedDrawable = avatarVDrawable;
            lastDrawableIds = drawableIds;
        } else {
            setImageDrawable(cachedDrawable);
        }

        // Restarts the animation from its first state: stop, then set START, then start. This also
        // applies when the drawable was reused from the previous call.
        if (cachedDrawable instanceof CountableAnimationDrawable && needHandleAnim) {
            ((CountableAnimationDrawable) cachedDrawable).stop();
            ((CountableAnimationDrawable) cachedDrawable).setStatus(CountableAnimationDrawable.Status.START);
            ((CountableAnimationDrawable) cachedDrawable).start();
        }
    }

    public void updateAvatar(VipInfo vipInfo, boolean needAnim, boolean isCache) {
        int[] drawableIds = AvatarDrawableResolver.getDrawableIds(vipInfo);
        // A null or empty id list clears the image and removes the view from layout with GONE, not
        // INVISIBLE.
        if (drawableIds == null || drawableIds.length <= 0) {
            setImageDrawable(null);
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            applyDrawables(drawableIds, needAnim, isCache);
        }
    }

    protected void setAvatarVSize(int size) {
        // Depends on the layout params set in the constructor, so getLayoutParams is not null
        // here.
        getLayoutParams().height = size;
        getLayoutParams().width = size;
    }

}
