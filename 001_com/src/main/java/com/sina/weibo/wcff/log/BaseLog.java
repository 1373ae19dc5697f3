/*
 * Base log holding two bundles, content and extras, created with the instance; the put methods
 * merge into them and the getters return those same bundles rather than copies, so later changes
 * show in the log.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

public abstract class BaseLog implements Loggable {

    private Bundle content = new Bundle();
    private Bundle extras = new Bundle();

    public BaseLog() {
    }

    public void putContent(String key, String value) {
        content.putString(key, value);
    }

    public void putAllContent(Bundle bundle) {
        content.putAll(bundle);
    }

    public void putAllExtras(Bundle bundle) {
        extras.putAll(bundle);
    }

    @Override
    public Bundle getContent() {
        return content;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public String getActionName() {
        return null;
    }

}
