/*
 * Holds an icon, hint and state for a search bar; setStatus applies only the icon and hint, each
 * only when present.
 */
package com.sina.weibochaohua.view;

import android.graphics.drawable.Drawable;

/**
 *  对应SearchBarView的一组属性值
 *
 */
public class SearchBarInfo {

    public Drawable image;

    public String hint;

    public SearchBarView.STATUS state;

    public SearchBarInfo(Drawable image, String hint, SearchBarView.STATUS state) {
        this.image = image;
        this.hint = hint;
        this.state = state;
    }
}
