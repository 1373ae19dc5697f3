/*
 * Walks the cache root on external storage in the background. Loose files at the top level are
 * deleted, and each module directory has its four sub-directories handled in a fixed order through
 * the shared CacheManager. TEMP and EXPIRED are always passed to trimDirectory, while LIMIT and
 * KEEP are passed only after getDirSize shows them above getSizeLimit for that module and type.
 * The type number given to trimDirectory and getSizeLimit is the index into CacheManager.SUB_DIRS
 * of the directory being handled.
 */
package com.sina.weibochaohua.sdk.utils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

import java.io.File;

/**
 * Background pass over every module directory: TEMP is emptied, EXPIRED is aged out, and LIMIT and
 * KEEP are trimmed only when over their size limit.
 */
class CacheTrimTask extends ExtendedAsyncTask<Void, Void, Void> {
    /**
     * Must be set before execution, because doInBackground dereferences it without a null check.
     */
    CacheManager cacheManager;

    @Override
    protected Void doInBackground(Void... params) {
        // A null path skips the whole pass, and the task returns null.
        String root = WeiboUtils.getSdCardPath();
        if (root != null) {
            File cacheDir = new File(root, "/sina/weibo/cache/");
            // There is nothing to trim when the cache root is missing, and the task ends without
            // creating it.
            if (!cacheDir.exists()) {
                return null;
            }
            // The returned size is discarded.
            CacheManager.getDirSize(cacheDir);
            File[] files = cacheDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory, so a
            // null array ends the pass with nothing done.
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        // Loose files directly under the cache root are deleted, except the
                        // .nomedia marker.
                        if (!file.getName().equalsIgnoreCase(".nomedia")) {
                            file.delete();
                        }
                    } else if (file.isDirectory()) {
                        // The directory name is the module id, which drives the size limits and
                        // the choice of KEEP filter.
                        String module = file.getName();
                        // 优先清理模块TEMP文件夹内所有文件
                        File subFile = new File(file,
                                CacheManager.SUB_DIRS[0]);
                        // Each sub-directory is checked for existence and type first, so a module
                        // that lacks one of the four is only skipped for that one.
                        if (subFile.exists() && subFile.isDirectory()) {
                            cacheManager.trimDirectory(subFile, module, 0);
                        }
                        // 再清理模块EXPIRED文件夹内过期文件
                        subFile = new File(file, CacheManager.SUB_DIRS[1]);
                        if (subFile.exists() && subFile.isDirectory()) {
                            cacheManager.trimDirectory(subFile, module, 1);
                        }
                        // 模块LIMIT文件夹超过限制大小，则清理
                        subFile = new File(file, CacheManager.SUB_DIRS[2]);
                        if (subFile.exists() && subFile.isDirectory()) {
                            // A directory exactly at the limit is left alone; only a size strictly
                            // greater than getSizeLimit triggers trimming.
                            long subSize = CacheManager.getDirSize(subFile);
                            // Type 2 trimming deletes every file, so going over the limit empties
                            // the whole LIMIT directory, not just the excess.
                            if (subSize > cacheManager.getSizeLimit(module, 2)) {
                                cacheManager.trimDirectory(subFile, module, 2);
                            }
                        }
                        // 模块KEEP文件夹超过限制大小，尝试清理
                        subFile = new File(file, CacheManager.SUB_DIRS[3]);
                        if (subFile.exists() && subFile.isDirectory()) {
                            long subSize = CacheManager.getDirSize(subFile);
                            // For KEEP, the module's ShrinkFilter decides which files go, so the
                            // directory may still be over the limit afterwards.
                            if (subSize > cacheManager.getSizeLimit(module, 3)) {
                                cacheManager.trimDirectory(subFile, module, 3);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
