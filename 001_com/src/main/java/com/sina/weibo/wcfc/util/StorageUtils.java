/*
 * File-system helpers on plain java.io: path checks, directory creation and recursive deletion,
 * file copies, and zip extraction that refuses entries resolving outside the target directory.
 * copyFile and unzip share the buffered copy loop and the quiet close, and unzipFile combines
 * deleteDir and unzip to extract beside the archive.
 */
package com.sina.weibo.wcfc.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File system helpers: existence checks, directories, copies and zip extraction.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isFileExists(String path) {
        // False for an empty or null path and for a path naming a directory.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDirExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageAvailable();
    }

    /**
     * Creates the directory (and its parents) when missing; false when it cannot exist.
     */
    public static boolean ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // True when the directory already exists or mkdirs created it; a path taken by a plain
        // file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories go through deleteDir because File.delete() fails on a directory that still
        // has entries.
        return file.isDirectory() ? deleteDir(file) : file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null when the directory cannot be listed; then only the directory itself
        // is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Child results are not checked; a child left behind keeps the directory non-empty, so
        // this delete and the returned value are false.
        return dir.delete();
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // The parent is created first because opening a FileOutputStream in a missing directory
        // throws FileNotFoundException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            copy(in, out);
        } finally {
            // Both streams are closed even when the copy throws; errors while closing are
            // swallowed.
            close(in);
            close(out);
        }
    }

    /**
     * Extracts the zip into the directory; entries that would land outside it are refused.
     */
    public static void unzip(File zipFile, String targetDir) throws IOException {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        // The trailing separator makes the prefix test exact: with base "/data/out/", an entry
        // resolving to "/data/outside/a" fails the test while "/data/out/a" passes.
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../a" lands beside
                // the target and throws; files extracted before it stay on disk.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created here too, as a file entry can arrive without a directory
                // entry of its own.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    // Reading a ZipInputStream stops at the end of the current entry, so each pass
                    // writes exactly one entry.
                    copy(zip, os);
                } finally {
                    close(os);
                }
            }
        } finally {
            close(zip);
        }
    }

    /**
     * Extracts the zip into a directory beside it (its name without extension, plus "_unzip") and
     * returns that directory's path.
     */
    public static String unzipFile(File zipFile) throws IOException {
        String name = zipFile.getName();
        // Worked name: "pack.v2.zip" keeps "pack.v2" and becomes "pack.v2_unzip"; a name whose
        // only dot is first, like ".zip", has dot 0 and is kept whole.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File dir = new File(zipFile.getParentFile(), name + "_unzip");
        if (dir.exists()) {
            // An earlier extraction is removed so its stale files do not mix with the new ones.
            deleteDir(dir);
        }
        unzip(zipFile, dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end; only count bytes are written, since a read may fill the
        // buffer partly.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
                // nothing more can be done
            }
        }
    }
}
