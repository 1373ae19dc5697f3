package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcff.statistics.StatisticsAware;

public class ActionLogger {
    public static void logAction(String actionCode, StatisticsAware statisticsAware) {
        logAction(actionCode, null, null, statisticsAware);
    }

    /**
     * The action code is set first, so a content bundle with "act_code" replaces it.
     */
    public static void logAction(String actionCode, Bundle content, Bundle extras, StatisticsAware statisticsAware) {
        ActionLog2 log = new ActionLog2(actionCode);
        if (content != null) {
            log.putAllContent(content);
        }

        if (extras != null) {
            log.putAllExtras(extras);
        }

        AnalyticsLogger.uploadLog(log, statisticsAware);
    }
}
