/*
 * Base for objects that put an icon on the button held in `button`. `loadIcon` turns the icon
 * string into a path through `toIconUrl` and then passes a drawable to the subclass's `setIcon`. A
 * non-empty path gives the theme's transparent drawable, and an empty or null icon gives null, so
 * subclasses must accept null in `setIcon`.
 */
package com.sina.weibochaohua.sdk.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;

import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

public abstract class ButtonIconLoader {

    private final String cacheDir;
    public final Context context;
    private String mark;
    private String sourceType;
    protected JsonButton button;
    protected Pair<Integer, Integer> sizePair;


    public ButtonIconLoader(Context context, JsonButton button) {
        this.context = context;
        // The cache directory is read during construction, so `context` must be non-null at this
        // point.
        this.cacheDir = this.context.getCacheDir().getAbsolutePath();
        this.button = button;
    }

    public void prepare() {

    }

    public void loadIcon(String icon) {
        String iconPath = toIconUrl(icon);
        if (!TextUtils.isEmpty(iconPath)) {
            Drawable drawable = ThemeManager.getInstance(context).getDrawable(R.drawable.transparent);
            setIcon(drawable);
        } else {
            setIcon(null);
        }
    }


    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    protected String toIconUrl(String baseUrl) {
        // Null or empty input returns null, which sends `loadIcon` down its `setIcon(null)`
        // branch.
        if (TextUtils.isEmpty(baseUrl)) return null;
        ThemeManager.getInstance(context);
        String url = baseUrl.replace(".png",".png");
        return url;
    }

    protected abstract void setIcon(Drawable drawable);


}
