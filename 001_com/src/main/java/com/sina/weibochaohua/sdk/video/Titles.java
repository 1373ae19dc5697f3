/*
 * Holds one video title and whether it is the default, set through the two-argument constructor or
 * the public fields; the no-argument constructor leaves title null and isDefault false.
 */
package com.sina.weibochaohua.sdk.video;

import java.io.Serializable;

/**
 * A title of a video ("titles": [{title, default}]).
 */
public class Titles implements Serializable {

    private static final long serialVersionUID = -3590244931766407064L;

    public String title;
    public boolean isDefault;

    public Titles() {
    }

    public Titles(String title, boolean isDefault) {
        this.title = title;
        this.isDefault = isDefault;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
