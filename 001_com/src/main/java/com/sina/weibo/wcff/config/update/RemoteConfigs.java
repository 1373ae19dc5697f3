/*
 * Wraps the JSON object of a push/active response; the @ParseWith annotation links it to
 * RemoteConfigsParser. getString uses optString, so a missing key gives an empty string rather
 * than null.
 */
package com.sina.weibo.wcff.config.update;

import com.sina.weibo.wcff.network.parser.ParseWith;

import org.json.JSONObject;

@ParseWith(parser = RemoteConfigsParser.class)
public class RemoteConfigs {

    private JSONObject json;

    public RemoteConfigs(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getString(String key) {
        return json.optString(key);
    }

}
