/*
 * Finds the current process's name and checks whether it is the app's main process, whose name
 * equals the package name. The name comes from the platform first, then from the running-process
 * list, and last from /proc/<pid>/cmdline.
 */
package com.sina.weibo.wcff.process;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {

    /**
     * Returns the first line of /proc/<pid>/cmdline, trimmed, or null if the file cannot be read;
     * the reader is closed in every case.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim drops every leading and trailing char at or below a space, which
                // includes the NUL bytes that end cmdline entries.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getCurrentProcessName(context, pid);
        // A null name, which results when every lookup fails, counts as not the main process.
        return processName != null && processName.equals(context.getPackageName());
    }

    /**
     * The name the platform gives this process; /proc is read only when the platform does not
     * say (its cmdline is not the process name on every host).
     */
    private static String getCurrentProcessName(Context context, int pid) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String name = android.app.Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        try {
            android.app.ActivityManager manager =
                    (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes =
                    manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (RuntimeException ignore) {
            // fall back to /proc
        }
        return getProcessName(pid);
    }
}
