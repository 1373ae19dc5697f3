/*
 * Turns log entries into analytics actions: content is layered over statistics taken from the
 * page's statistics stack, the stack's extras are merged into the caller's extras, and the action
 * goes to the analytics service from the app bootstrap. One path logs through a channel-specific
 * manager with no feedback; the other logs through the top-level manager, reports the outcome to a
 * callback and sends no extras.
 */
package com.sina.weibo.wcff.log;

import android.os.Bundle;

import com.sina.weibo.wcff.analytics.AnalyticsManager;
import com.sina.weibo.wcff.analytics.model.AnalyticsAction;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.network.ResultCallback;
import com.sina.weibo.wcff.statistics.StatisticsAware;
import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;
import com.sina.weibo.wcff.utils.BundleUtils;

import java.util.Map;

public class AnalyticsLogger {
    /**
     * 上传日志
     *
     * @param statisticsAware 日志内容扩展对象
     */
    public static void uploadLog(Loggable loggable, StatisticsAware statisticsAware) {
        uploadLog(loggable, false, statisticsAware);
    }

    /**
     * 上传日志
     *
     * @param immediately     是否立即上传
     * @param statisticsAware 日志内容扩展对象
     */
    public static void uploadLog(Loggable loggable, boolean immediately, StatisticsAware statisticsAware) {
        // The loggable's action type, not its action name, becomes the analytics action's name.
        String actionType = loggable.getActionType();
        Bundle content = loggable.getContent();
        Bundle extras = loggable.getExtras();

        uploadAction(actionType, content, extras, immediately, statisticsAware);
    }

    public static void uploadAction(String actionName, Bundle content, Bundle extras, boolean immediately, StatisticsAware statisticsAware) {
        Bundle statsBundle = new Bundle();
        // Statistics go in first and content is merged after, so content wins on a shared key:
        // stack info uid=1 and content uid=2 upload uid=2. The stack's extras are written into the
        // caller's extras bundle itself.
        fillStatisticsInfo(statisticsAware, statsBundle, extras);

        if (content != null) {
            statsBundle.putAll(content);
        }

        AnalyticsManager sysManager = AppBootstrap.getInstance().getService(AnalyticsManager.class);
        // Actions on this path are logged through the manager for one named channel rather than
        // through the top-level service.
        AnalyticsManager newAnalyticsManager = sysManager.getManager(AnalyticsManager.Channel.WEIBO);

        AnalyticsAction action = new AnalyticsAction();
        action.setActionName(actionName);
        action.fillContent(statsBundle);
        action.fillExtra(extras);
        newAnalyticsManager.log(action);
    }

    /**
     * Each step is null-guarded: a missing statistics source, stack, info map, extras map or
     * target bundle just skips that part, so a null extras bundle drops the stack's extras.
     */
    private static void fillStatisticsInfo(StatisticsAware statisticsAware, Bundle statsBundle, Bundle extraBundle) {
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

    public static void uploadAction(String actionName, Bundle content, ResultCallback<UploadResult> callback) {
        uploadAction(actionName, content, null, callback);
    }

    public static void uploadAction(String actionName, Bundle content, StatisticsAware statisticsAware, ResultCallback<UploadResult> callback) {
        Bundle statsBundle = new Bundle();
        // No extras bundle is passed here, so any extras of the statistics stack are dropped.
        fillStatisticsInfo(statisticsAware, statsBundle, null);

        if (content != null) {
            statsBundle.putAll(content);
        }

        AnalyticsManager sysManager = AppBootstrap.getInstance().getService(AnalyticsManager.class);

        AnalyticsAction action = new AnalyticsAction();
        action.setActionName(actionName);
        action.fillContent(statsBundle);

        sysManager.logWithResult(action, callback);
    }
}
