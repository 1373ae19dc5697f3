/*
 * Also records a creation time, and callers merge values into the two Bundles, which the getters
 * hand out directly.
 */
package com.sina.weibo.wcff.analytics.model;

import android.os.Bundle;

/**
 * One analytics event: its name, its content values and its extra values.
 */
public class AnalyticsAction {

    private String actionName;
    private final Bundle content = new Bundle();
    private final Bundle extra = new Bundle();
    /**
     * Set when the object is constructed, not when it is logged.
     */
    private final long time = System.currentTimeMillis();

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Merges into the existing values, so a later value replaces an earlier one under the same
     * key, and a null argument is ignored.
     */
    public void fillContent(Bundle values) {
        if (values != null) {
            content.putAll(values);
        }
    }

    public void fillExtra(Bundle values) {
        if (values != null) {
            extra.putAll(values);
        }
    }

    /**
     * This is the live Bundle, so a caller's changes alter the event itself.
     */
    public Bundle getContent() {
        return content;
    }

    public Bundle getExtra() {
        return extra;
    }

    public long getTime() {
        return time;
    }
}
