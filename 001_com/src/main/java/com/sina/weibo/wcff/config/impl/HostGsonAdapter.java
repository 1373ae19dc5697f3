/*
 * Gson adapter that stores a Uri as its string form and maps JSON null to a null Uri in both
 * directions.
 */
package com.sina.weibo.wcff.config.impl;

import android.net.Uri;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes a host's {@link Uri} as its plain text form ("https://host:port/path" or
 * "host:port").
 */
public class HostGsonAdapter extends TypeAdapter<Uri> {

    @Override
    public void write(JsonWriter out, Uri value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public Uri read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Uri.parse does not validate the text, so any string read here yields a Uri.
        return Uri.parse(in.nextString());
    }
}
