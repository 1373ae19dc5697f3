/*
 * Loads a native library by absolute path from the native-library directory of the dynamic "video"
 * resource, instead of through the default library search; the resource is looked up through
 * DynamicVideoLib on every call.
 */
package com.sina.weibochaohua.video.mediaplayer.dynamic;

import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.model.DynamicResource;

import java.io.File;

import tv.danmaku.ijk.media.player.IjkLibLoader;

/**
 * 动态加载so库
 */

public class DynamicLibLoader implements IjkLibLoader {
    @Override
    public void loadLibrary(String libName) {
        DynamicResource dynamicResource = DynamicVideoLib.getInstance().fetchVideoResource();
        ResourceManager dynamicResourceManager = AppBootstrap.getInstance().getService(ResourceManager.class);
        // The file name follows the lib<name>.so convention, so a libName of "foo" resolves to
        // libfoo.so inside that directory.
        File distFile = new File(dynamicResourceManager.getSoDirPath(dynamicResource), "lib" + libName + ".so");
        System.load(distFile.getAbsolutePath());
    }
}
