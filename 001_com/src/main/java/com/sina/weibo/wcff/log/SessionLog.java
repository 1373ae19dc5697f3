/*
 * Session-level log data kept as two string maps, fields and extra fields, filled by setters, from
 * another session log or from JSON, where a nested ext object supplies the extras. The getters
 * return the live maps, not copies.
 */
package com.sina.weibo.wcff.log;

import android.text.TextUtils;

import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.utils.BundleUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionLog {

    private Map<String, String> fields = new HashMap<String, String>();
    private Map<String, String> extraFields = new HashMap<String, String>();

    public SessionLog() {

    }

    public SessionLog(JSONObject json) {
        parseJson(json);
    }

    public void putField(String key, String value) {
        fields.put(key, value);
    }

    public void putAllFields(Map<String, String> map) {
        fields.putAll(map);
    }

    /**
     * These three setters ignore null or empty values, so an earlier value for the key is kept
     * rather than cleared.
     */
    public void setUicode(String uicode) {
        if (!TextUtils.isEmpty(uicode)) {
            putField("uicode", uicode);
        }
    }

    public void setFid(String fid) {
        if (!TextUtils.isEmpty(fid)) {
            putField("fid", fid);
        }
    }

    public void setSourceSight(String sight) {
        if (!TextUtils.isEmpty(sight)) {
            putField("source_sight", sight);
        }
    }

    public void putAllExtras(Map<String, String> map) {
        extraFields.putAll(map);
    }

    private void parseJson(JSONObject json) {
        // Top-level keys other than ext become fields and the ext object's keys become extras:
        // from {"fid":"1","ext":{"a":"2"}} fields get fid=1 and extras get a=2.
        Map<String, String> bundle = BundleUtils.jsonToMap(json);
        bundle.remove("ext");
        putAllFields(bundle);

        JSONObject exts = json.optJSONObject("ext");
        if (exts != null) {

            Map<String, String> extsMap = BundleUtils.jsonToMap(exts);
            putAllExtras(extsMap);
        }
    }

    public Map<String, String> getFields() {

        return fields;
    }

    public Map<String, String> getExtraFields() {
        return extraFields;
    }

    /**
     * Merges another session log into this one; on a shared key the other log's value replaces
     * this one's.
     */
    public void putAllFrom(SessionLog sessionLog) {
        fields.putAll(sessionLog.fields);
        extraFields.putAll(sessionLog.extraFields);
    }

    public static SessionLog fromJson(String json) throws JSONException {
        ExtraJSONObject jsonObject = new ExtraJSONObject(json);
        SessionLog sessionLog = new SessionLog(jsonObject);

        return sessionLog;
    }
}
