/*
 * Builds the background drawable for list items. It loads list_item_bg and, on API levels above
 * GINGERBREAD_MR1 where that drawable is a StateListDrawable, appends list_background as a default
 * entry. A static initializer looks up Activity.overridePendingTransition by reflection and stores
 * null when the method is absent.
 */
package com.sina.weibochaohua.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import com.sina.weibochaohua.cardlist.R;

import java.lang.reflect.Method;

public class ListItemBackgrounds {

    private static Method overridePendingTransitionMethod;

    static {
        try {
            overridePendingTransitionMethod = Activity.class.getMethod("overridePendingTransition", //$NON-NLS-1$
                    int.class, int.class);
        } catch (NoSuchMethodException e) {
            overridePendingTransitionMethod = null;
        }
    }

    /**
     * Intentionally does nothing.
     */
    public static void ignore(CloneNotSupportedException e) {

    }

    public static Drawable getListItemBackground(Context context) {
        ResourceHelper theme = ResourceHelper.create(context);
        Drawable bg = theme.getDrawable(R.drawable.list_item_bg);

        // GINGERBREAD_MR1 is API level 10, so the pattern is added only from API level 11 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            final Drawable pattern = theme
                    .getDrawable(R.drawable.list_background);
            // A StateListDrawable uses its first matching entry. An empty state set matches every
            // state, so this entry is appended last and shows only when no earlier state matches.
            if (bg instanceof StateListDrawable) {
                // Tile the pattern and add it as the default state
                if (pattern instanceof BitmapDrawable) {
                    // The tiled bitmap takes the state list's current bounds, so it covers the
                    // same area.
                    final Rect b = bg.getBounds();
                    ((BitmapDrawable) pattern).setTileModeXY(Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT);
                    pattern.setBounds(b);
                }
                ((StateListDrawable) bg).addState(new int[0], pattern);
            }
        }

        return bg;
    }
}
