/*
 * Lets Gson read and write ActionLog as a flat JSON object of string values instead of reflecting
 * over its fields. create hands out the custom adapter for ActionLog and returns null for any
 * other type, which makes Gson try its other factories. Writing copies the key/value pairs of the
 * log's JSONObject. Reading builds a JSONObject from the incoming pairs and wraps it in a new
 * ActionLog.
 */
package com.sina.weibochaohua.sdk.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sina.weibochaohua.sdk.log.ActionLog;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义ActionLog字段的JsonParser<br/>
 * 此类实现了TypeAdapterFactory。
 */
public class ActionLogAdapterFactory implements TypeAdapterFactory{
    @SuppressWarnings("unchecked")
    @Override
    public TypeAdapter create(Gson gson, TypeToken typeToken) {
        if(ActionLog.class.equals(typeToken.getRawType())){
            return new ActionLogAdapter(gson.getDelegateAdapter(this,typeToken));
        } else {
            return null;
        }
    }

    private static class ActionLogAdapter extends TypeAdapter{
        private TypeAdapter<ActionLog> delegate;


        @Override
        public Object read(JsonReader reader) throws IOException {
            return readLog(reader);
        }

        @Override
        public void write(JsonWriter writer, Object value) throws IOException {
            writeLog(writer, (ActionLog) value);
        }

        ActionLogAdapter(TypeAdapter<ActionLog> delegateAdapter){
            this.delegate = delegateAdapter;
        }

        /**
         *  由于ActionLog实际是一个JSONObject，因此直接提取其key,Value即可
         */
        public void writeLog(JsonWriter jsonWriter, ActionLog actionLogForGson) throws IOException{
            if(null != actionLogForGson && !TextUtils.isEmpty(actionLogForGson.content)){
                jsonWriter.beginObject();
                JSONObject actionLog = actionLogForGson.getLog();
                if(null != actionLog){
                    Iterator<String> keys = actionLog.keys();
                    if(null!= keys){
                        while (keys.hasNext()){
                            String key = keys.next();
                            String value = actionLog.optString(key);
                            jsonWriter.name(key).value(value);
                        }
                    }
                }
                jsonWriter.endObject();
            }else{
                jsonWriter.nullValue();
            }

        }
        /**
         * JSON null reads back as null. Any other value that is not an object is skipped and
         * yields an ActionLog around an empty JSONObject.
         */
        public ActionLog readLog(JsonReader jsonReader) throws IOException{
           ActionLog log;
           if(jsonReader.peek() == JsonToken.NULL){
               jsonReader.nextNull();
               log = null;
           }else {
               JSONObject jsonObject = new JSONObject();
               try{
                   if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
                       jsonReader.beginObject();
                       while (jsonReader.hasNext()){
                           String key = jsonReader.nextName();
                           // nextString also accepts numbers, turning 5 into "5". A boolean, array
                           // or nested object throws IllegalStateException, which is rethrown as
                           // JsonSyntaxException so Gson treats it as malformed input.
                           String value = jsonReader.nextString();
                           jsonObject.put(key, value);
                       }
                       jsonReader.endObject();
                   } else {
                       jsonReader.skipValue();
                   }
               }catch (IllegalStateException e){
                   throw new JsonSyntaxException(e);
               } catch (JSONException e) {
                   // After a JSONException the pairs collected so far are still wrapped and
                   // returned.
                   e.printStackTrace();
               }
               log = new ActionLog(jsonObject);
           }
            return log;
        }
    }
}
