/*
 * Lazily caches the density scale, truncated to an int.
 */
package com.sina.weibochaohua.foundation.utils;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

/**
 * 常量数字持有类
 */
public class CachedIntHolder {
    private static int cachedValue;

    /**
     * 持有的常量
     *
     * @return 常量值
     */
    public static int getCachedValue() {
        // Zero means not yet computed: 2.75 is kept as 2, while a scale below 1 becomes 0 and is
        // recomputed on each call.
        if (cachedValue == 0) {
            cachedValue = (int) WeiboUtils.getDensityScale(CommonUtils.getAppContext());
        }

        return cachedValue;
    }
}
