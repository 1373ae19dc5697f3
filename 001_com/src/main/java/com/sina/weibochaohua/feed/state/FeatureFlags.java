/*
 * Exposes named feature checks built on getFlag, which answers true for every key, so each check
 * returns a fixed result.
 */
package com.sina.weibochaohua.feed.state;

import java.util.HashMap;

public class FeatureFlags {
    private static HashMap<String, Boolean> flagCache = new HashMap<String, Boolean>();

    // 所有开关当前均返回 true
    public static boolean getFlag(String key) {
        return true;
    }

    /**
     * Negates the flag, so while getFlag returns true this reports false.
     */
    public static boolean isDetailVipPhotoExpandDisabled() {
        return !getFlag("feed_detail_vip_photo_expand");
    }

    public static boolean isAsyncLoadPicBugfixDisabled() {
        // Returns the flag without negation, unlike the detail photo check above.
        return getFlag("feed_async_load_pic_bugfix_disable");
    }

    public static boolean isImageFocusOptEnabled() {
        return getFlag("feed_image_focus_opt_enable");
    }

    /**
     * Public mutable switch that starts false and is not read by getFlag.
     */
    public static boolean debugMode = false;

    public static boolean isDispatchBugLogEnabled() {
        return getFlag("feed_dispatch_bug_log");
    }

}
