/*
 * Stores one object per cache file using Java serialization and reads it back. Both paths take
 * module, subdir, file name and storage strategy from CacheParams under fixed string keys. They
 * check these with isValidKey and resolve the File through CacheManager. A missing or wrong-typed
 * entry becomes an empty string, or strategy 2. Failures are reported as false on save or null on
 * load, never as an exception.
 */
package com.sina.weibochaohua.sdk.cache;

import android.text.TextUtils;

import com.sina.weibochaohua.sdk.utils.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCache implements CacheAction {

    @Override
    public boolean save(CacheParams params) {
        return saveObject(params);
    }

    @Override
    public Object load(CacheParams params) {
        return loadObject(params);
    }

    private boolean saveObject(CacheParams params) {
        if (params == null) {
            return false;
        }

        // For example, an Integer stored under key_module fails the instanceof check and becomes
        // an empty string, which isValidKey then rejects.
        String module = params.get("key_module") instanceof String
                ? (String) params.get("key_module") : "";
        String subdir = params.get("key_subdir") instanceof String
                ? (String) params.get("key_subdir") : "";
        String fileName = params.get("key_filename") instanceof String
                ? (String) params.get("key_filename") : "";
        int cacheStrgu = params.get("key_strgu") instanceof Integer
                ? (Integer) params.get("key_strgu") : 2;
        Object obj = params.get("key_object");
        // A null object is never written, so a null from load always means nothing was read.
        if (obj == null || !isValidKey(module, cacheStrgu, fileName)) {
            return false;
        }

        File file = CacheManager.getInstance().getCacheFile(module, cacheStrgu, subdir, fileName);
        // Writes only to a file that already exists. Saving never creates the file.
        if (file == null || !file.exists()) {
            return false;
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean bSuccess = false;
        try {
            // Opening the stream truncates the file, so a failed write can leave it empty or
            // partial while save returns false.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
            bSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bSuccess;
    }

    private Object loadObject(CacheParams params) {
        Object obj = null;
        if (params == null) {
            return obj;
        }

        String module = params.get("key_module") instanceof String
                ? (String) params.get("key_module") : "";
        String subdir = params.get("key_subdir") instanceof String
                ? (String) params.get("key_subdir") : "";
        String fileName = params.get("key_filename") instanceof String
                ? (String) params.get("key_filename") : "";
        int cacheStrgu = params.get("key_strgu") instanceof Integer
                ? (Integer) params.get("key_strgu") : 2;

        if (!isValidKey(module, cacheStrgu, fileName)) {
            return obj;
        }

        File file = CacheManager.getInstance().getCacheFile(module, cacheStrgu, subdir, fileName);
        if (file == null || !file.exists()) {
            return obj;
        }

        // Returns null when the file cannot be opened or deserialized.
        obj = readFile(file);
        return obj;
    }

    private Object readFile(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // Updates the modification time before deserializing, even if the read then fails,
                // so the timestamp records the last read attempt.
                file.setLastModified(System.currentTimeMillis());
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // 文件有错
        } catch (Exception e) {
            // 其他未知异常出错
        }  finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every caught exception is silently ignored and yields null, so callers cannot tell a
        // corrupt file from an empty cache.
        return obj;
    }

    // The storage strategy must lie between 0 and 3
    private boolean isValidKey(String module, int cacheStrgu, String fileName) {
        // Module and file name must also be non-empty. With the default strategy of 2, only those
        // two strings decide validity.
        return !TextUtils.isEmpty(module)
                && cacheStrgu <= 3 && cacheStrgu >= 0
                && !TextUtils.isEmpty(fileName);
    }
}
