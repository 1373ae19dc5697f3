/*
 * Deserializes objects, resolving each class name through the ClassLoader given to the constructor
 * instead of the default lookup.
 */
package com.sina.weibo.wcff.storage.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ClassLoaderObjectInputStream extends ObjectInputStream {
    private ClassLoader classLoader;
    public ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        Class result = null;
        // A null loader falls back to ObjectInputStream's usual resolution; otherwise forName
        // loads the class without initializing it.
        if(classLoader != null) {
            String name = desc.getName();
            result = Class.forName(name, false, classLoader);
        } else {
            result = super.resolveClass(desc);
        }
        return result;
    }
}
