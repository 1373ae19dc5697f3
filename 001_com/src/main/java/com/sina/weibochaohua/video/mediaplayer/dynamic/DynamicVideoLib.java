/*
 * Tracks whether the dynamic "video" resource is ready and whether its native library directory
 * has been added to this class's class loader. A lazily created shared instance keeps the last
 * resource it saw and an installed flag. isVideoLibReady clears the flag whenever the resource
 * from ResourceManager changes, and ensureInstalled installs again only after such a reset or
 * after a failed attempt. As written, isDynamicLoadEnabled returns false, so both checks return
 * true at once and nothing is fetched or installed.
 */
package com.sina.weibochaohua.video.mediaplayer.dynamic;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.install.NativeLibInstaller;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.io.File;

public class DynamicVideoLib {
    private static DynamicVideoLib instance;
    private DynamicResource resource;
    private boolean installed;

    public static DynamicVideoLib getInstance() {
        if (instance == null) {
            instance = new DynamicVideoLib();
        }
        return instance;
    }

    private DynamicVideoLib() {

    }

    public boolean isDynamicLoadEnabled() {
        return false;
    }

    public boolean isVideoLibReady() {
        if (!isDynamicLoadEnabled()) {
            return true;
        }
        DynamicResource dynamicResource = fetchVideoResource();
        // A null stored resource, or one not equal to the fetched one, counts as a change: it is
        // replaced and installed is cleared, so the next ensureInstalled installs again. The
        // stored value becomes null when the fetch returns null.
        if (resource == null || !resource.equals(dynamicResource)) {
            resource = dynamicResource;
            installed = false;
        }
        // 状态 2 表示资源已就绪
        return dynamicResource != null && dynamicResource.getState() == 2;
    }

    /**
     * 获取视频的动态资源
     */
    public DynamicResource fetchVideoResource() {
        DynamicResource dynamicResource = AppBootstrap.getInstance().getService(ResourceManager.class).getResource("video", 0);
        return dynamicResource;
    }

    public boolean ensureInstalled() {
        if (!isDynamicLoadEnabled()) {
            return true;
        }
        if (!installed) {
            installed = installNativeLibs();
        }
        return installed;

    }

    private boolean installNativeLibs() {
        ResourceManager dynamicResourceManager = AppBootstrap.getInstance().getService(ResourceManager.class);
        DynamicResource dynamicResource = dynamicResourceManager.getResource("video", 0);
        // Uses the same readiness test as isVideoLibReady; a missing or not-ready resource returns
        // false without throwing, so ensureInstalled retries on its next call.
        if (dynamicResource == null || dynamicResource.getState() != 2) {
            return false;
        }
        String soLibDir = dynamicResourceManager.getSoDirPath(dynamicResource);
        File soLibDirFile = new File(soLibDir);
        try {
            NativeLibInstaller.installNativeLibDir(DynamicVideoLib.class.getClassLoader(), soLibDirFile);
        } catch (Throwable e) {
            // An installer failure is rethrown unchecked instead of returning false, so the caller
            // gets an exception and installed stays false.
            throw new RuntimeException(e);
        }
        return true;
    }
}
