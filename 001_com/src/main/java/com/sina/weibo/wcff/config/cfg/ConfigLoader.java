/*
 * Reads the bundled asset cfg.json once and parses it with Gson into a ConfigModel held in a
 * static cache. getWm and getHosts serve fields from that cached model.
 */
package com.sina.weibo.wcff.config.cfg;

import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.config.impl.Host;
import com.sina.weibo.wcff.utils.FileUtils;

import java.util.List;

public class ConfigLoader {

    private static ConfigModel cache;

    public static ConfigModel load(AppContext context) {

        if (context == null) {
            return null;
        }

        // A parsed model is reused. After a failed read or parse the cache stays null, so the next
        // call tries the file again.
        if (cache != null) {
            return cache;
        }

        try {
            String data = FileUtils.readAssetFile(context.getSysApplication(), "cfg.json");
            cache = GsonUtils.fromJson(data, ConfigModel.class);
        } catch (Exception e) {
            Logger.error(e);
        }

        return cache;
    }

    public static String getWm(AppContext context) {
        final ConfigModel cfg = ConfigLoader.load(context);
        // Null when the context is null or the file could not be loaded or parsed.
        return cfg == null ? null : cfg.wm;
    }

    public static List<Host> getHosts(AppContext context) {
        final ConfigModel cfg = ConfigLoader.load(context);
        return cfg == null ? null : cfg.hosts;
    }
}
