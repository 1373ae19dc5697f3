/*
 * Stores shared preferences and serialized cache objects, the latter under the app's external
 * files directory. A cache path is built as external root, "/data/", strategy directory, user
 * directory, module directory, then file name. Every read or write first checks that external
 * storage is mounted and at least 2 MiB is free, and wraps those failures in IOException.
 * Maintenance runs on AsyncTaskManager: temp files are wiped, expired files older than a week are
 * removed, and the limit tree is wiped once it passes 300 MiB. Keep files are never touched by
 * maintenance.
 */
package com.sina.weibo.wcff.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.exception.ExternalStorageUnavailableException;
import com.sina.weibo.wcff.exception.NoFreeSpaceException;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class FileStorageManager implements StorageManager {

    /**
     * Supplies the Android application context used for preferences and the external directories.
     */
    private AppContext context;

    public FileStorageManager(AppContext context) {
        this.context = context;
    }


    @Override
    public SharedPreferences getSharedPreferences(String prefsName) {
        return context.getSysApplicationContext().getSharedPreferences(prefsName, Context.MODE_APPEND);
    }

    @Override
    public SharedPreferences getUserSharedPreferences(String prefsName, User user) {
        // Prefixes the uid, so uid "42" and name "settings" give the preferences file
        // "42_settings". The user must be non-null, since getUid is called on it.
        String userPrefsName = getUserPrefsName(prefsName, user);
        return context.getSysApplicationContext().getSharedPreferences(userPrefsName, Context.MODE_APPEND);
    }

    private String getUserPrefsName(String prefsName, User user) {
        return user.getUid() + "_" + prefsName;
    }

    private String getAppDataPath() {
        return "/data";
    }

    /**
     * Maps each strategy to its directory name; the final else is only reached for a null strategy
     * and falls back to temp.
     */
    private String getStrategyDirName(STRATEGY strategy) {
        String path = "";
        if(strategy == STRATEGY.TEMP) {
            path = "temp";
        } else if(strategy == STRATEGY.EXPIRED) {
            path = "expired";
        } else if(strategy == STRATEGY.LIMIT) {
            path = "limit";
        } else if(strategy == STRATEGY.KEEP) {
            path = "keep";
        } else {
            path = "temp";
        }
        return path;
    }

    /**
     * Files of a null or invalid user all share the "alluser" directory.
     */
    private String getUserDirName(User user) {
        String path = "";
        if(user != null && user.isValid()) {
            path = user.getUid();
        } else {
            path = "alluser";
        }
        return path;
    }

    private String getModuleDirName(String module) {
        String path = "";
        if(TextUtils.isEmpty(module)) {
            path = "default";
        } else {
            path = module;
        }
        return path;
    }

    /**
     * The result ends with "/", so callers append the user directory directly; LIMIT gives
     * <external files dir>/data/limit/.
     */
    private String getStrategyRootPath(STRATEGY strategy) {
        String sdRootPath = getExternalRootPath();
        String appPath = getAppDataPath();
        String strategyPath = getStrategyDirName(strategy);
        String fullPath = sdRootPath + appPath + "/" + strategyPath + "/";
        return fullPath;
    }

    @Override
    public File getCacheFile(String module, String name, STRATEGY strategy) throws IOException {
        return getCacheFile(null, module, name, strategy);
    }

    /**
     * Only builds the path and creates no directories. Example: LIMIT, null user, module "feed",
     * name "list" gives <external files dir>/data/limit/alluser/feed/list.
     */
    public File getCacheFile(User user, String module, String name, STRATEGY strategy) throws IOException {

        // The checks run before the path is built, so unmounted or full storage surfaces as an
        // IOException whose cause is the original exception.
        try {
            checkExternalMounted();
            checkFreeSpace();
        } catch (NoFreeSpaceException e) {
            throw new IOException(e);
        } catch (ExternalStorageUnavailableException e) {
            throw new IOException(e);
        }

        String parentPathByStrategy = getStrategyRootPath(strategy);
        String parentPathByUser = getUserDirName(user);
        String parentPathByModule = getModuleDirName(module);

        StringBuilder sb = new StringBuilder();
        sb.append(parentPathByStrategy).append(parentPathByUser).append("/").append(parentPathByModule).append("/");
        String parentPath = sb.toString();

        File file = new File(parentPath, name);
        return file;
    }

    @Override
    public <T> T readCacheObject(String module, String name, STRATEGY strategy, ClassLoader loader) throws IOException, ClassNotFoundException {
        return readCacheObject(null, module, name, strategy, loader);
    }

    @Override
    public <T> T readCacheObject(User user, String module, String name, STRATEGY strategy, ClassLoader loader) throws IOException, ClassNotFoundException {
        // A missing file makes FileInputStream throw FileNotFoundException, which reaches the
        // caller as an IOException.
        File file = getCacheFile(user, module, name, strategy);

        FileInputStream fis = null;
        ClassLoaderObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ClassLoaderObjectInputStream(fis, loader);
            // The cast is unchecked because of erasure, so an object of the wrong type only fails
            // with ClassCastException where the caller assigns it.
            return (T) ois.readObject();
        } finally {
            // Closing in finally releases the streams even when readObject throws; the wrapping
            // stream is closed first.
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(fis);
        }

    }

    @Override
    public void writeCacheObject(Object obj, String module, String name, STRATEGY strategy) throws IOException {
         writeCacheObject(obj, null, module, name, strategy);
    }

    @Override
    public void writeCacheObject(Object obj, User user, String module, String name, STRATEGY strategy) throws IOException {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {

            checkExternalMounted();
            File file = getCacheFile(user, module, name, strategy);
            checkFreeSpace();

            //删除文件
            if(file.exists()) {
                // The old file is removed and then recreated empty, so the new object is written
                // into a fresh file.
                file.delete();
            }

            //查看是否存在文件夹
            File parentFile = file.getParentFile();
            if(!parentFile.exists()) {
                // Creates the whole strategy, user and module directory chain on the first write
                // to it.
                parentFile.mkdirs();
            }

            if(!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);

            // Pushes the serialized bytes into the file before the finally block closes both
            // streams.
            oos.flush();
            fos.flush();
        } catch(ExternalStorageUnavailableException e) {
            throw new IOException(e);
        } catch (IOException e) {
            // An IOException from getCacheFile or the streams passes through unchanged; only the
            // two storage exceptions are wrapped.
            throw e;
        } catch (NoFreeSpaceException e) {
            throw new IOException(e);
        } finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(fos);
        }
    }

    private String getExternalRootPath() {
        // getExternalFilesDir yields null when shared storage is unavailable, and that null is
        // returned unchanged.
        File safePath = context.getSysApplicationContext().getExternalFilesDir(null);
        String path = safePath != null ? safePath.getPath() : null;
        return path;
    }

    public void checkFreeSpace() throws NoFreeSpaceException {
        File root = context.getSysApplicationContext().getExternalFilesDir(null);
        if(root == null) {
            throw new NoFreeSpaceException("The SD card usable space not enough! The dir is null!");
        }

        long usableSpace = root.getUsableSpace();

        // 2 * 1024 * 1024 = 2,097,152 bytes, so a volume with 2,000,000 usable bytes makes this
        // throw.
        long MIN_SPACE = 2 * 1024 * 1024;
        if(usableSpace < MIN_SPACE) {
            throw new NoFreeSpaceException("The SD card usable space not enough! size:" + usableSpace);
        }
    }

    public boolean isExternalMounted() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    public void checkExternalMounted() throws ExternalStorageUnavailableException {
        String status = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(status)) {
            throw new ExternalStorageUnavailableException("SD Card not mounted!");
        }
    }

    @Override
    public void clearCache() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                clearAllCache();
            }
        };
        // Returns at once while the deletion runs on a background task. clearAllCache passes
        // force=false, so expired files newer than a week and a limit tree under 300 MiB remain.
        AsyncTaskManager.getInstance().execute(task);
    }

    @Override
    public long getCacheSize() {
        // Sums the length reported for the external cache directory entry plus the temp, expired
        // and limit trees; keep is excluded, and the result is 0 when storage is not mounted.
        long size = 0;
        if(isExternalMounted()) {
            File cache = context.getSysApplicationContext().getExternalCacheDir();
            size = cache.length();

            String tempPath = getStrategyRootPath(STRATEGY.TEMP);
            size += getDirSize(tempPath);

            String expiredPath = getStrategyRootPath(STRATEGY.EXPIRED);
            size += getDirSize(expiredPath);

            String limitPath = getStrategyRootPath(STRATEGY.LIMIT);
            size += getDirSize(limitPath);
        }

        return size;
    }

    @Override
    public void trimCache() {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                trimCacheIfNeeded();
            }
        };
        AsyncTaskManager.getInstance().execute(task);

    }


    /**
     * Runs temp, then expired, then limit, and only while external storage is mounted.
     */
    private void trimCacheIfNeeded() {
        if(isExternalMounted()) {
            clearTempCache();

            clearExpiredCache(false);

            clearLimitCache(false);
        }

    }

    private void clearAllCache() {
        clearTempCache();
        clearExpiredCache(false);
        clearLimitCache(false);
    }

    /**
     * Deletes everything below the temp root; the root directory itself remains, because
     * walkDirectory never passes its starting directory to the callback.
     */
    private void clearTempCache() {
        String tempPath = getStrategyRootPath(STRATEGY.TEMP);
        File tempDir = new File(tempPath);
        deleteFile(tempDir);
    }

    private void clearExpiredCache(boolean force) {
        String expiredPath = getStrategyRootPath(STRATEGY.EXPIRED);
        File dir = new File(expiredPath);

        FileCallback callBack = new FileCallback() {
            @Override
            public void handleFile(File file) {
                // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int. A file last
                // modified eight days ago is deleted, one from six days ago is kept. Emptied
                // subdirectories also reach this callback and are judged by their own modification
                // time.
                final long week = 1000 * 60 * 60 * 24 * 7;
                long current = System.currentTimeMillis();
                long lastModify = file.lastModified();
                long diff = current - lastModify;
                if(force || diff > week ) {
                    file.delete();
                }
            }
        };
        walkDirectory(dir, callBack);
    }

    private void clearLimitCache(boolean force) {
        String limitPath = getStrategyRootPath(STRATEGY.LIMIT);
        File dir = new File(limitPath);

        // getFileSize sums every regular file in the limit tree at any depth.
        long size = getFileSize(dir);
        // 300 MiB is 314,572,800 bytes. The rule is all or nothing: going over it deletes every
        // file in the tree, not just the oldest ones.
        final long maxSize = 300 * 1024 * 1024;
        if(force || size > maxSize) {
            deleteFile(dir);
        }
    }

    /**
     * Passes every writable file to the callback, and a sub directory once it has become empty.
     * Returns true if the directory is empty afterwards.
     */
    private boolean walkDirectory(File dir, FileCallback callBack) {
        boolean result = false;
        // 先清理文件
        File[] files = dir.listFiles();
        // Entries that are missing or not writable are skipped, so they and every directory above
        // them stay in place.
        if (files != null && files.length != 0) {
            for(File file : files) {
                if(file.exists() && file.canWrite()) {
                    if(file.isDirectory()) {
                        if(walkDirectory(file, callBack)) {
                            callBack.handleFile(file);
                        }
                    } else {
                        callBack.handleFile(file);
                    }
                }
            }
            // Lists again after the callbacks have run, because deleting children may have emptied
            // the directory; a null listing counts as empty.
            files = dir.listFiles();
            if(files == null || files.length == 0) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Removes all files and emptied subdirectories below dir, but never dir itself.
     */
    private void deleteFile(File dir) {
        FileCallback callBack = new FileCallback() {
            @Override
            public void handleFile(File file) {
                file.delete();
            }
        };

        walkDirectory(dir, callBack);
    }

    private long getDirSize(String rootPath) {
        File file = new File(rootPath);
        return getFileSize(file);
    }

    /**
     * A path that does not exist is not a directory, so it takes the first branch, where
     * File.length returns 0 for it.
     */
    private long getFileSize(File file) {
        long size = 0;

        if (file == null) {
            size = 0;
        } else {
            if (!file.isDirectory()) {
                size = file.length();
            } else {
                // Make sure the dir exists
                if (!file.exists())
                    return size;

                // recursively go through and calculate the real size
                File[] childs = file.listFiles();
                if(childs == null || childs.length < 1) {
                    size = 0;
                } else {
                    for (File childFile : childs) {
                        if (childFile.isFile()) {
                            size += childFile.length();
                        } else if (childFile.isDirectory()) {
                            size += getFileSize(childFile);
                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * Receives each writable file and each directory that walkDirectory found empty; both
     * implementations here delete what they receive.
     */
    public interface FileCallback {
        public void handleFile(File file);
    }

}
