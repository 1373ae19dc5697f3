/*
 * Keeps one app-wide cache of VIP badge drawables keyed by resource id and builds either a single
 * drawable or a looping frame animation from an id list. createDrawable calls getDrawable for each
 * id, which reads or fills the shared SparseArray when caching is on. isDiff lets callers skip
 * rebuilding when the id list has not changed.
 */
package com.sina.weibochaohua.sdk.base_component;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.sdk.base_component.commonavartar.CountableAnimationDrawable;

public enum VipDrawableManager {
    INSTANCE;

    /**
     * Read once when the enum constant is first initialized, so the application context must
     * already be available by then.
     */
    Resources resources = CommonUtils.getAppContext().getResources();

    /**
     * Cached entries are never removed, and every caller asking for the same id with caching on
     * gets the same Drawable instance.
     */
    private SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    public Drawable createDrawable(int[] drawableIds) {
        return createDrawable(drawableIds, true);
    }

    public Drawable createDrawable(int[] drawableIds, boolean isCache) {
        Drawable avatarVDrawable;
        // One id gives a plain drawable. Any other length, including an empty array, gives a
        // CountableAnimationDrawable with one frame per id.
        if (drawableIds.length == 1) {
            avatarVDrawable = getDrawable(drawableIds[0], isCache);
        } else {
            CountableAnimationDrawable animationDrawable = new CountableAnimationDrawable(CountableAnimationDrawable.Status.PREPARE, 3);
            for (int id : drawableIds) {
                Drawable drawable = getDrawable(id, isCache);
                // Each frame is shown for 100 ms, so three ids make a 300 ms cycle.
                animationDrawable.addFrame(drawable, 100);
            }
            animationDrawable.setStatus(CountableAnimationDrawable.Status.START);
            avatarVDrawable = animationDrawable;
        }
        return avatarVDrawable;
    }

    private Drawable getDrawable(int id, boolean isCache) {
        Drawable d = null;
        if(isCache) {
            d = mDrawableCache.get(id);
        }
        if(d == null) {
            // Runs on a cache miss, or on every call when isCache is false, in which case the
            // result is not stored.
            d = resources.getDrawable(id);
            if(isCache) {
                mDrawableCache.put(id, d);
            }
        }
        return d;
    }

    public boolean isDiff(int[] drawableIds1, int[] drawableIds2) {
        // A null on either side counts as different, so the first call with no previous ids always
        // rebuilds.
        if (drawableIds1 == null || drawableIds2 == null
                || drawableIds1.length != drawableIds2.length) {
            return true;
        }
        // Compares contents, not references. For example, [a, b] against [a, c] returns true at
        // index 1, while two separate arrays holding [a, b] return false.
        for (int i = 0; i < drawableIds1.length; ++i) {
            if (drawableIds1[i] != drawableIds2[i]) {
                return true;
            }
        }
        return false;
    }
}
