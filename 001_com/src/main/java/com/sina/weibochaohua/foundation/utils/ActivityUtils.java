package com.sina.weibochaohua.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtils {
    /**
     * 检查 Context 是否为已失效的 Activity
     * 不是 Activity 的 Context 视为有效
     *
     * @param context Context
     */
    public static boolean isContextInvalid(Context context) {
        // A Context that is not an Activity has no lifecycle to check, so it is treated as valid.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return isActivityInvalid(activity);
    }

    /**
     * 检查它的状态
     * 1. Activity 可能已经被销毁，判断一下 isFinishing 和 isDestroyed（API 17之后）
     *
     * @param activity Activity
     */
    public static boolean isActivityInvalid(Activity activity) {
        // isDestroyed only exists from API 17, so older devices fall back to isFinishing alone; a
        // null activity counts as invalid.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

}
