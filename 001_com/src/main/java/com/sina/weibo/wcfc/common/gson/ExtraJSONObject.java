/*
 * An org.json JSONObject that Gson reads and writes through ExtraJSONGsonParser and that Java
 * serialization stores as its JSON text. The constructors only forward to JSONObject. writeObject
 * and readObject must stay paired, since the stream carries the default fields followed by one
 * String. Equality is textual and compares the toString output of both objects.
 */
package com.sina.weibo.wcfc.common.gson;

import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@JsonAdapter(ExtraJSONGsonParser.class)
public class ExtraJSONObject extends JSONObject implements Serializable {

    /**
     * Fixed, so that streams written before a change to the class can still be read after it.
     */
    private static final long serialVersionUID = -7210135431942090192L;

    public ExtraJSONObject() {
        super();
    }

    public ExtraJSONObject(Map copyFrom) {
        super(copyFrom);
    }

    public ExtraJSONObject(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public ExtraJSONObject(String json) throws JSONException {
        super(json);
    }

    public ExtraJSONObject(JSONObject copyFrom, String[] names) throws JSONException {
        super(copyFrom, names);
    }

    /**
     * JSONObject is not serializable, so its keys and values are written as the JSON text and put
     * back from it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // JSONObject is not Serializable, so its no-arg constructor has already run and left
            // this object empty; the pairs are copied in from a separately parsed copy.
            JSONObject saved = new JSONObject((String) in.readObject());
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, saved.get(key));
            }
        } catch (JSONException e) {
            // Unparseable saved text surfaces as the stream's own failure type.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ExtraJSONObject)) {
            return false;
        }

        ExtraJSONObject item = (ExtraJSONObject) o;

        String myString = toString();
        String targetString = item.toString();

        // Same keys and values still compare unequal if their text differs, for example when keys
        // print in another order; toString may yield null, and two nulls count as equal.
        if (myString != null) {
            return myString.equals(targetString);
        } else if (targetString != null) {
            return false;
        }
        return true;
    }

}
