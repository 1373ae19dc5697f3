/*
 * Holds the display name, summary and action name of a picture's product tag in public fields read
 * through getters; nothing here parses JSON, so whoever creates it fills the fields.
 */
package com.sina.weibochaohua.sdk.models;

import java.io.Serializable;

/**
 * The "custom_data" of a product tag on a picture.
 */
public class PicTagCustomData implements Serializable {

    private static final long serialVersionUID = -4567052386937312645L;

    public String displayName;
    public String summary;
    public String actionName;

    public String getDisplayName() {
        return displayName;
    }

    public String getSummary() {
        return summary;
    }

    public String getActionName() {
        return actionName;
    }
}
