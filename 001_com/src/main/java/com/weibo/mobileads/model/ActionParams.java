/*
 * Pairs an action name with a string map of parameters and converts to and from an Android Bundle
 * under the keys action and params. Reading a Bundle keeps params only when the stored value is a
 * HashMap and sets null otherwise; the cast is unchecked, so the entries are not verified to be
 * strings.
 */
package com.weibo.mobileads.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public final class ActionParams {

    private String action;

    private HashMap<String, String> params;

    public ActionParams(Bundle rhs) {
        this.action = rhs.getString("action");

        Serializable s = rhs.getSerializable("params");
        this.params = (s instanceof HashMap<?, ?>) ? (HashMap<String, String>) s
                : null;
    }

    public ActionParams(String action) {
        this.action = action;
    }

    public ActionParams(String action, HashMap<String, String> params) {
        this(action);

        this.params = params;
    }

    public final Bundle toBundle() {
        Bundle mBundle = new Bundle();

        // Main info
        mBundle.putString("action", this.action);

        // Extra info
        mBundle.putSerializable("params", this.params);

        return mBundle;
    }

    public final String getAction() {
        return action;
    }

    public final HashMap<String, String> getParams() {
        return params;
    }
}
