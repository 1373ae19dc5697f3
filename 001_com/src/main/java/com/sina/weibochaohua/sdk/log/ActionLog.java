package com.sina.weibochaohua.sdk.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An action log sent with a statistics event: a JSON object kept as its text (content) so that it
 * can be serialized with the model that carries it.
 */
public class ActionLog implements Serializable {

    /**
     * Changing this makes logs serialized before the change unreadable.
     */
    private static final long serialVersionUID = 8723506116337761451L;

    public String content;

    public ActionLog() {
    }

    public ActionLog(JSONObject log) {
        // A null JSON object leaves content null.
        this.content = log != null ? log.toString() : null;
    }

    public ActionLog(String content) {
        this.content = content;
    }

    /** The log as a JSON object, or null when empty or not JSON. */
    public JSONObject getLog() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // Each call parses a new object, and edits to it are not written back to content.
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // May return null.
        return content;
    }
}
