/*
 * Static entry points that wrap an action code and optional content and extras bundles in an
 * action log and pass it, with the page's statistics source, to the analytics uploader without
 * immediate upload.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcff.statistics.StatisticsAware;

public class ActionLogger {
    public static void logAction(String actionCode, StatisticsAware statisticsAware) {
        logAction(actionCode, null, null, statisticsAware);
    }

    public static void logAction(String actionCode, Bundle content, Bundle extras, StatisticsAware statisticsAware) {
        // The code goes into content as act_code and caller content is merged after it, so a
        // content entry with that same key replaces the code.
        ActionLog2 log = new ActionLog2(actionCode);
        if (content != null) {
            log.putAllContent(content);
        }

        if (extras != null) {
            log.putAllExtras(extras);
        }

        AnalyticsLogger.uploadLog(log, statisticsAware);
    }

    /**
     * Other names callers use for {@link #logAction(String, Bundle, Bundle, StatisticsAware)}.
     */
    public static void log(String actionCode, Bundle content, Bundle extras, StatisticsAware statisticsAware) {
        logAction(actionCode, content, extras, statisticsAware);
    }

    public static void addClick(String actionCode, Bundle content, Bundle extras, StatisticsAware statisticsAware) {
        logAction(actionCode, content, extras, statisticsAware);
    }

    /**
     * Uploads an already built log with the page's statistics.
     */
    public static void log(Loggable log, StatisticsAware statisticsAware) {
        AnalyticsLogger.uploadLog(log, statisticsAware);
    }
}
