/*
 * Converts a model to bytes with ObjectOutputStream and back with ObjectInputStream, both working
 * over in-memory buffers. The two directions differ on failure: a write error throws
 * IllegalArgumentException, while a read error returns null.
 */
package com.sina.weibochaohua.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of a model to bytes and back, used to keep models in database columns.
 * Null stays null; bytes that cannot be read give null.
 */
public class SerializeUtils {

    public static byte[] toBytes(Serializable object) {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into bytes, so toByteArray
            // afterwards holds the complete stream.
            out.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize " + object.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    public static Object fromBytes(byte[] data) {
        // An empty array is treated like null rather than handed to ObjectInputStream, which would
        // fail reading the stream header.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Returns the stored object as Object; the caller casts it to the model type it
                // expects.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            // A stored class that cannot be found when reading also yields null, the same as
            // corrupt bytes.
            return null;
        }
    }
}
