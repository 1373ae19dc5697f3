/*
 * Returns the shared style object for a button's style number, creating it on first request and
 * caching it in a static SparseArray keyed by that number. Numbers 0 through 6 each map to one
 * style class. Any other number, a null json or a missing state returns null and caches nothing.
 * One instance per number is shared, so any state a style object keeps is seen by every button
 * using that number.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.style2;

import android.util.SparseArray;

import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonStateModel;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.DefaultButtonStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.SquareIconStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.TitleBarIconStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.VerticalIconButtonStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.VisibilityOnlyStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.WhiteLargeButtonStyle;
import com.sina.weibochaohua.foundation.widget.commonbutton.style.WhiteSmallButtonStyle;

public class StyleFactory {
    /**
     * Static, so cached styles stay for the life of the class and are shared by all callers.
     */
    private static SparseArray<ButtonStyle> styles = new SparseArray<ButtonStyle>();

    public static ButtonStyle create(final CommonButtonJson json) {
        if (json == null || json.getState() == null) {
            return null;
        }

        ButtonStateModel state = json.getState();
        // 已缓存的样式直接复用
        if (get(state.getStyle()) != null) {
            return get(state.getStyle());
        }

        // Each branch stores the new style under its number, then reads it back so the returned
        // object is the cached one.
        if (state.getStyle() == 0) {
            put(0, new DefaultButtonStyle());
            return get(0);
        }

        else if (state.getStyle() == 1) {
            put(1, new WhiteSmallButtonStyle());
            return get(1);
        }

        else if (state.getStyle() == 2) {
            put(2, new VerticalIconButtonStyle());
            return get(2);
        }

        else if (state.getStyle() == 3) {
            put(3, new TitleBarIconStyle());
            return get(3);
        }
        else if (state.getStyle() == 4) {
            put(4, new SquareIconStyle());
            return get(4);
        }
        else if (state.getStyle() == 5) {
            put(5, new VisibilityOnlyStyle());
            return get(5);
        }
        else if (state.getStyle() == 6) {
            put(6, new WhiteLargeButtonStyle());
            return get(6);
        }

        // Unknown numbers such as 7 or -1 are never cached, so each call repeats the checks and
        // returns null.
        return null;
    }

    private static void put(int style, ButtonStyle buttonStyle) {
        if (styles != null) {
            styles.put(style, buttonStyle);
        }
    }

    /**
     * A missing key gives null, which create treats as not yet cached.
     */
    private static ButtonStyle get(int style) {
        if (styles != null) {
            return styles.get(style);
        } else {
            return null;
        }
    }
}
