/*
 * isLauncher reports whether a process of any home-screen app runs in the foreground. openScheme
 * starts a VIEW intent for a scheme uri, preferring this app's own activities. Both catch every
 * exception, log it, and fall back to false or to doing nothing.
 */
package com.sina.push.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Scheme helpers of the push SDK: whether the home screen (launcher) is in front, and opening a
 * scheme as a new task.
 */
public class SchemeHelper {

    public static boolean isLauncher(Context context) {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> homes = pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procs = am != null ? am.getRunningAppProcesses() : null;
            if (homes == null || procs == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo p : procs) {
                if (p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }
                for (ResolveInfo ri : homes) {
                    // A process matches only when its name equals a home app's package name
                    // exactly, so a home app running in a differently named process is not found.
                    if (ri.activityInfo != null && p.processName != null && p.processName.equals(ri.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.error("SchemeHelper.isLauncher: " + e.getMessage());
        }
        return false;
    }

    public static void openScheme(Context context, String scheme) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            // If none of this app's activities handle the uri, the package restriction is dropped
            // so another app may open it. With no handler at all, startActivity throws and the
            // error is only logged.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                intent.setPackage(null);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PushLog.error("SchemeHelper.openScheme: " + e.getMessage());
        }
    }
}
