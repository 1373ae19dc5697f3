/*
 * Gathers a named log's content and extras together with the statistics of the page's statistics
 * stack into bundles.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcff.statistics.StatisticsAware;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.utils.BundleUtils;

import java.util.Map;

public class StatisticsLogger {
    public static void logEntry(NamedLog loggable, StatisticsAware statisticsAware) {
        String actionName = loggable.getActionName();
        Bundle content = loggable.getContent();
        Bundle extras = loggable.getExtras();

        buildLogData(actionName, content, extras, statisticsAware);
    }

    /**
     * Statistics are written before content, so content wins on a shared key; the stack's extras
     * are merged into the extras bundle passed in, which changes that bundle for the caller.
     */
    public static void buildLogData(String actionName, Bundle content, Bundle extras, StatisticsAware statisticsAware) {
        Bundle statsBundle = new Bundle();
        fillStatisticsInfo(statisticsAware, statsBundle, extras);

        if (content != null) {
            statsBundle.putAll(content);
        }

    }

    /**
     * Copies the stack's info map into statsBundle and its extras map into extraBundle; a null
     * anywhere along the way, from the source itself to either target bundle, skips that part
     * without error. Keys already in the targets are replaced by the stack's values.
     */
    public static void fillStatisticsInfo(StatisticsAware statisticsAware, Bundle statsBundle, Bundle extraBundle) {
        if (statisticsAware != null) {
            StackStatisticsInfo statisticsInfo = statisticsAware.getStatisticsStack();
            if (statisticsInfo != null) {
                Map<String, String> infos = statisticsInfo.getInfo();
                if (infos != null) {
                    Bundle bundle = BundleUtils.mapToBundle(infos);
                    if (statsBundle != null) {
                        statsBundle.putAll(bundle);
                    }
                }

                Map<String, String> extras = statisticsInfo.getExtras();
                if (extras != null) {
                    Bundle bundle = BundleUtils.mapToBundle(extras);
                    if (extraBundle != null) {
                        extraBundle.putAll(bundle);
                    }
                }
            }
        }
    }
}
