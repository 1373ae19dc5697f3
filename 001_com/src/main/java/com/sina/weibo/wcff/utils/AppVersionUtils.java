/*
 * Returns the app's version code from the package manager and keeps it in a static field, so later
 * calls skip the lookup.
 */
package com.sina.weibo.wcff.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.wcfc.util.CommonUtils;

public class AppVersionUtils {

    private static final Object lock = new Object();
    /**
     * -1 means the code is not yet known. A failed or missing lookup leaves it at -1, so the next
     * call asks the package manager again.
     */
    private static int cachedVersionCode = -1;

    public static int getVersionCode() {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        } else {
            try {
                PackageManager packageManager = CommonUtils.getAppContext().getPackageManager();
                PackageInfo pInfo = packageManager.getPackageInfo("com.sina.weibochaohua", PackageManager.GET_CONFIGURATIONS);
                if (pInfo != null) {
                    cachedVersionCode = pInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return cachedVersionCode;
        }
    }

}
