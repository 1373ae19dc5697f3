// Stand-in for the outside open-platform SDK (the maker's SDK is not served by any registry).
// It replaces ResponseParser.parseToBundle: the top-level fields of a JSON answer (or of a
// url-encoded "a=b&c=d" answer) as strings in a Bundle.
package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class ResponseParser {

    public static Bundle parseToBundle(String response) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(response)) {
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(response);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
        } catch (JSONException e) {
            Uri uri = Uri.parse("http://x/?" + response);
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;
    }
}
