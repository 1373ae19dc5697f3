/*
 * Helpers that turn flat JSON objects into string maps and maps back into JSON text. checkResponse
 * rejects an HTTP response whose status fails or whose body parses to an ErrorMessage reporting an
 * error.
 */
package com.weibo.abtest.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.weibo.abtest.model.ErrorMessage;
import com.weibo.abtest.net.HttpResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 解析Json字符串为map
     */
    public static Map<String, String> parseMap(String jsonStr) {
        Map<String, String> map = new ConcurrentHashMap<>();
        // Input that is not a JSON object with at least one key gives an empty map; "{}", "[1]"
        // and "" all yield {}.
        if (isValidJson(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                Iterator<String> keys = object.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns non-string values into text; for example {"n":1} yields
                        // n mapped to "1".
                        map.put(key, object.optString(key));
                    }
                }
            } catch (JSONException e) {
                // Parse errors are printed and swallowed, so the keys copied before the failure
                // are still returned.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 将map转成json String
     */
    public static String toJsonString(Map map) {
        return GsonUtils.toJson(map);
    }

    public static boolean isValidJson(String jsonStr) {
        // Counts as valid only when the text parses as a JSON object with at least one key. "{}"
        // gives false, and text that is not an object throws JSONException, which is printed
        // before false is returned.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json != null && json.keys() != null) {
                    return json.keys().hasNext();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 检验是否成功，如果不成功则抛出异常
     */
    @SneakyThrows
    public static void checkResponse(HttpResponse response) {
        // @SneakyThrows lets the checked Exception thrown here leave without a throws clause, so
        // callers get it unchecked. The status is checked before the body is read.
        if (!response.isSuccessful()) {
            String message = "请求不成功";

            throw new Exception(message);
        }

        String body = null;
        try {
            body = response.getBody();
        } catch (IOException e) {
            // A body read failure and, below, malformed JSON are both rethrown wrapped in
            // Exception.
            throw new Exception(e);
        }

        // A null body passes, and so does a body that parses to an ErrorMessage whose isError is
        // false.
        if (body != null) {
            ErrorMessage errorMessage = null;
            try {
                errorMessage = GsonUtils.fromJson(body, ErrorMessage.class);
            } catch (JsonSyntaxException e) {
                throw new Exception(e);
            }
            if (errorMessage != null && errorMessage.isError()) {
                String message = errorMessage.getErrorMessage();
                throw new Exception(message);
            }
        }
    }
}
