/*
 * Sets activity transition animations by calling the activity's overridePendingTransition through
 * reflection.
 */
package com.sina.weibochaohua.sdk.utils;

import android.app.Activity;
import android.os.Build;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;
import com.sina.weibochaohua.cardlist.R;

public class ActivityUtils {

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                // invoked by reflection
                ReflectionHelper helper = new ReflectionHelper();
                // Below Eclair the call is skipped. Any exception from the reflective call is
                // swallowed, so the transition is not changed.
                helper.invokeMethod(activity, "overridePendingTransition", new Class[] { Integer.TYPE,
                        Integer.TYPE }, new Object[] { Integer.valueOf(enterAnim), Integer.valueOf(exitAnim) });
            } catch (Exception e) {
            }
        }
    }

    public static void applyFadeTransition(Activity activity) {
        // Passes the fading_in resource for the entering activity and fade_exit for the leaving
        // one.
        overridePendingTransition(activity, R.anim.fading_in, R.anim.fade_exit);
    }
}
