/*
 * Lays out and trims a per-module file cache. getCacheFile builds a path from the storage root,
 * the fixed cache prefix, a module, one of four policy folders, an optional subfolder and an
 * optional name, and creates any missing folder on the way. trimDirectory walks a folder tree and
 * passes each writable file other than .nomedia to trimFile, which deletes by policy. The policy
 * int, 0 to 3, selects both the folder and the trimming rule.
 */
package com.sina.weibochaohua.sdk.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class CacheManager {

    public interface ShrinkFilter {
        boolean shouldDelete(File file);
    }

    /**
     * Indexed by policy: 0 TEMP, 1 EXPIRED, 2 LIMIT, 3 KEEP; the range check in getCacheFile keeps
     * indexes inside these four.
     */
    static final String[] SUB_DIRS = new String[]{"TEMP", "EXPIRED", "LIMIT",
            "KEEP"};
    private static final String ROOT = "/sina/weibo/cache/";
    private static final String NO_MEDIA = ".nomedia";

    private CacheManager() {
    }

    /**
     * The holder class, and with it the single instance, is initialized on the first call; the JVM
     * runs that initialization only once, so no lock is needed.
     */
    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取模块缓存大小限制
     * 
     * @param module 模块标识
     * @param type 缓存策略
     * @return 限制大小
     */
    final long getSizeLimit(String module, int type) {
        // Policy 0 gives 0, policy 1 gives 604800000 (seven days in milliseconds), policies 2 and
        // 3 give 52428800 (50 × 1024 × 1024 bytes), and any other policy gives -1; "feed" with 2
        // or 3 gets 104857600 (100 × 1024 × 1024) instead. A null module throws
        // NullPointerException at the string switch.
        long limit;

        switch (module) {
        case "feed":
            switch (type) {
            case 2:
            case 3:
                return 104857600; // feed模块100M大小限制
            default:
                break;
            }
            break;
        default:
            break;
        }

        switch (type) {
        case 0:
            limit = 0; // 临时缓存总是删除
            break;
        case 1:
            limit = 604800000L; // 7天过期
            break;
        case 2:
            limit = 52428800; // 默认50M大小限制
            break;
        case 3:
            limit = 52428800; // 默认50M大小限制
            break;
        default:
            limit = -1;
            break;
        }
        return limit;
    }

    /**
     * 获取或创建缓存文件
     *
     * @param module 模块标识
     * @param type 缓存策略
     * @param subDir 缓存文件子文件夹
     * @param name 缓存文件名
     * @return 缓存文件
     */
    public File getCacheFile(String module, int type, String subDir,
            String name) {
        File file = null;
        String root = WeiboUtils.getSdCardPath();
        if (root == null || root.length() == 0)
            return null;

        ArrayList<String> dirs = new ArrayList<>();
        if (module == null || module.length() == 0)
            return null;
        dirs.add(module);

        // Returns null before any folder is made, because SUB_DIRS has only four entries.
        if (type < 0 || type > 3)
            return null;
        dirs.add(SUB_DIRS[type]);

        if (subDir != null && subDir.length() > 0) {
            dirs.add(subDir);
        }

        // Each later level is made with mkdir, which needs its parent to exist, so dirs must stay
        // in order. Creation results are not checked here; when a name is given, the exists test
        // below then returns null.
        File cacheDir = new File(root, ROOT);
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        for (int i = 0; i < dirs.size(); i++) {
            String dir = dirs.get(i);
            cacheDir = new File(cacheDir, dir);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        }

        // With no name the folder itself is returned, e.g. ("feed", 2, "img", null) gives root +
        // ROOT + feed/LIMIT/img.
        if (name == null || name.length() == 0)
            return cacheDir;

        try {
            if (cacheDir.exists()) {
                file = new File(cacheDir, name);
                if (!file.exists() && !file.createNewFile())
                    file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 获取文件夹内文件总大小
     * 
     * @param file 文件夹
     * @return 文件夹内文件总大小
     */
    public static long getDirSize(File file) {
        // Sums file lengths recursively. Null, a missing folder or an unreadable one (listFiles
        // returning null) counts as 0, and a plain file counts as its own length.
        if (file == null)
            return 0;
        if (!file.isDirectory())
            return file.length();

        long dirSize = 0;
        if(!file.exists()){
            return dirSize;
        }
        File[] files = file.listFiles();
        if (files == null || files.length < 1)
            return 0;

        for (File value : files) {
            if (value.isFile()) {
                dirSize += value.length();
            } else if (value.isDirectory()) {
                dirSize += getDirSize(value);
            }
        }
        return dirSize;
    }

    /**
     * 清理文件夹
     * 
     * @param file 需要清理的文件或文件夹
     * @param module 模块标识
     * @param type 缓存策略
     * 
     *            <pre>
     * 0 - 临时文件，清理所有 
     * 1 - 过期文件，清理过期的文件 
     * 2 - 存储文件，清理所有文件
     * 3 - 常驻文件，由过滤器决定清理的文件
     *            </pre>
     */
    final void trimDirectory(File file, String module, int type) {
        // Folders are walked but never deleted. A file passed in directly is deleted whatever the
        // policy; only files found inside a folder go through trimFile.
        if (file.isDirectory()) {
            File[] allFiles = file.listFiles();
            if (allFiles == null)
                return;
            for (File value : allFiles) {
                if (!value.exists() || !value.canWrite())
                    continue;
                if (value.isDirectory()) {
                    trimDirectory(value, module, type);
                } else if (value.isFile()
                        && !value.getName().equalsIgnoreCase(NO_MEDIA)) {
                    trimFile(value, module, type);
                }
            }
        } else if (file.isFile() && file.exists() && file.canWrite()
                && !file.getName().equalsIgnoreCase(NO_MEDIA)) {
            file.delete();
        }
    }

    /**
     * 清理文件
     *
     * @param file 文件
     * @param module 模块标识
     * @param type 缓存策略
     */
    private void trimFile(File file, String module, int type) {
        switch (type) {
        // 临时文件清理所有，存储文件优先清理所有。
        case 0:
        case 2:
            file.delete();
            break;
        // 过期文件根据文件最后修改时间和有效期限判断删除
        case 1:
            // e.g. a file last changed eight days ago is 691200000 ms old, which is above
            // 604800000, so it is deleted.
            if (System.currentTimeMillis() - file.lastModified() > 604800000L) {
                file.delete();
            }
            break;
        // 常驻文件根据返回的过滤器来判断是否删除
        case 3:
            switch (module) {
            case "weiyou":
            default:
                // 拼接出相应工程的 Shrink 过滤类路径
                String className = String.format("com.sina.weibo.%s.mpc.SHRINK", module);
                try {
                    // 获取 Shrink 过滤类，并且创建过滤器对象
                    Class<?> clazz = Class.forName(className);
                    Constructor<?> constructor = clazz.getConstructor();
                    ShrinkFilter shrinkCache = (ShrinkFilter) constructor
                            .newInstance();
                    // 由过滤器判断文件是否删除
                    if (shrinkCache != null && shrinkCache.shouldDelete(file)) {
                        file.delete();
                    }
                    // 无法获取 Shrink 过滤类时直接删除文件
                } catch (Exception e) {
                    file.delete();
                }
                break;
            }
            break;
        default:
            file.delete();
            break;
        }
    }

    private static class InstanceHolder {
        private static CacheManager INSTANCE = new CacheManager();
    }
}
