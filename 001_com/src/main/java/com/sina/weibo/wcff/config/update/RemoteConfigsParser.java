/*
 * Turns the response message into RemoteConfigs. It returns null when the text is empty or the
 * object has no keys, so callers treat "{}" the same as no body. Text that is not valid JSON makes
 * the JSONObject constructor throw JSONException out of parse.
 */
package com.sina.weibo.wcff.config.update;

import android.text.TextUtils;

import com.sina.weibo.wcff.network.JsonResponseParser;
import com.sina.weibo.wcff.network.Response;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigsParser implements JsonResponseParser<RemoteConfigs> {

    @Override
    public RemoteConfigs parse(Response response, Type type) throws JSONException {
        String json = response.getMessage();
        RemoteConfigs remoteConfigs = null;
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                JSONArray names = jsonObject.names();
                // names() is null for an object with no keys; the length check covers the
                // empty-array case too.
                if (!(names == null || names.length() == 0)) {
                    remoteConfigs = new RemoteConfigs(jsonObject);
                }
            }
        }
        return remoteConfigs;
    }

}
