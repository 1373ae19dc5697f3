/*
 * Bridges Gson and org.json for ExtraJSONObject. Deserializing turns the incoming JSON tree back
 * into text and parses that text with the org.json constructor. Serializing prints the object and
 * reparses the text with Gson's JsonParser. Every failure on either path is rethrown as
 * JsonParseException, so Gson callers see one exception type.
 */
package com.sina.weibo.wcfc.common.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ExtraJSONGsonParser implements JsonDeserializer<ExtraJSONObject>, JsonSerializer<ExtraJSONObject> {

    public ExtraJSONObject deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) {
        JsonObject obj;
        try {
            // getAsJsonObject throws IllegalStateException for arrays, primitives and JSON null;
            // wrapping it keeps the failure a parse error.
            obj = json.getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonParseException(e);
        }
        if (obj == null) {
            throw new JsonParseException("Invalid JsonObject");
        }
        String jsonString = obj.toString();
        try {
            ExtraJSONObject data = new ExtraJSONObject(jsonString);
            return data;
        } catch (Throwable t) {
            throw new JsonParseException(t);
        }
    }

    public JsonElement serialize(ExtraJSONObject src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        // A null source is rejected instead of being written as JSON null.
        if (src == null) {
            throw new JsonParseException("Invalid ExtraJSONObject");
        }
        JsonParser parser = new JsonParser();
        try {
            return parser.parse(src.toString()).getAsJsonObject();
        } catch (Throwable t) {
            throw new JsonParseException(t);
        }
    }

}
