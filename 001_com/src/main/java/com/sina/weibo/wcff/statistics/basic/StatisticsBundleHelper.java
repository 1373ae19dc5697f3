/*
 * Carries a stack of statistics infos between pages by storing it in a Bundle or Intent under one
 * serializable key and reading it back. When writing, a session source already in the bundle is
 * copied into the current info. When reading from an intent, a top entry is ensured and the
 * uicode, fid and source values from the intent's data Uri are merged into it. The create methods
 * build fresh infos from a PageContext.
 */
package com.sina.weibo.wcff.statistics.basic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.log.SessionLog;
import com.sina.weibo.wcff.statistics.StatisticsInfo;

import java.io.Serializable;

/**
 * bundle 相关操作
 *
 */
public class StatisticsBundleHelper {

    /**
     * The bundle starts empty, so the session-source branch below never fires here and only the
     * stack is added.
     */
    public static void putStatisticsIntoIntent(Intent intent, StackStatisticsInfo statisticsInfo) {
        Bundle bundle = new Bundle();
        putStatisticsIntoBundle(bundle, statisticsInfo);
        intent.putExtras(bundle);
    }

    public static void putStatisticsIntoBundle(Bundle bundle, StackStatisticsInfo statisticsInfo) {
        // The source must already be in the bundle, for example through putSessionSource, so that
        // call has to come first.
        String sessionSource = bundle.getString("source_sight");
        if (!TextUtils.isEmpty(sessionSource)) {
            if (statisticsInfo != null) {
                StatisticsInfo info = statisticsInfo.getCurrentStatisticsInfo();
                if (info != null) {
                    info.put("source_sight", sessionSource);
                }
            } else {
                // With no stack given, a one-entry stack holding just the source is built so the
                // value still travels.
                SessionStatisticsInfo info = new SessionStatisticsInfo();
                info.put("source_sight", sessionSource);

                statisticsInfo = new StackStatisticsInfo();
                statisticsInfo.push(info);
            }
        }
        // With a null stack and no source nothing is written, and getStatisticsFromBundle later
        // returns null.
        if (statisticsInfo != null) {
            bundle.putSerializable("key_statisticsInfo", statisticsInfo);
        }
    }

    public static StackStatisticsInfo getStatisticsFromIntent(Intent intent) {
        StackStatisticsInfo statisticsInfo;

        if (intent == null) {
            statisticsInfo = null;
        } else {
            Bundle bundle = intent.getExtras();
            statisticsInfo = getStatisticsFromBundle(bundle);
            // Ensures a top entry for the Uri merge below, so the result is non-null whenever the
            // intent is.
            if (statisticsInfo == null) {
                statisticsInfo = new StackStatisticsInfo();
                SessionStatisticsInfo emptyInfo = new SessionStatisticsInfo();
                statisticsInfo.push(emptyInfo);
            } else {
                StatisticsInfo topInfo = statisticsInfo.peek();
                if (topInfo == null) {
                    SessionStatisticsInfo emptyInfo = new SessionStatisticsInfo();
                    statisticsInfo.push(emptyInfo);
                }
            }
            // get statistics from data
            Uri data = intent.getData();
            // Null for missing data or an opaque Uri, in which case merge leaves the top info as
            // it is.
            SessionStatisticsInfo sessionStatisticsInfo = parseStatisticsFromUri(data);

            // merge two statistics
            StatisticsInfo topInfo = statisticsInfo.peek();
            if (topInfo != null) {
                // Uri values overwrite same-named keys, so lfid=123 in the Uri sets fid to 123 on
                // the top info.
                topInfo.merge(sessionStatisticsInfo);
            }
        }

        return statisticsInfo;
    }

    private static SessionStatisticsInfo parseStatisticsFromUri(Uri data) {
        SessionStatisticsInfo sessionStatisticsInfo = null;
        if (data != null && data.isHierarchical()) {
            // Parameters lose their l prefix when stored, and empty or absent ones are skipped, so
            // the info may stay empty.
            String uicode = data.getQueryParameter("luicode");
            String fid = data.getQueryParameter("lfid");
            String sessionSource = data.getQueryParameter("source_sight");

            sessionStatisticsInfo = new SessionStatisticsInfo();
            if (!TextUtils.isEmpty(uicode)) {
                sessionStatisticsInfo.put("uicode", uicode);
            }
            if (!TextUtils.isEmpty(fid)) {
                sessionStatisticsInfo.put("fid", fid);
            }
            if (!TextUtils.isEmpty(sessionSource)) {
                sessionStatisticsInfo.put("source_sight", sessionSource);
            }
        }
        return sessionStatisticsInfo;
    }

    public static StackStatisticsInfo getStatisticsFromBundle(Bundle bundle) {
        StackStatisticsInfo stackStatisticsInfo = null;
        if (bundle != null) {
            Serializable statisticsInfo = bundle.getSerializable("key_statisticsInfo");
            if (statisticsInfo != null) {
                // Any other Serializable under this key makes the cast throw ClassCastException.
                stackStatisticsInfo = (StackStatisticsInfo) statisticsInfo;
            }
        }
        return stackStatisticsInfo;
    }

    public static StatisticsInfo createSessionStatistics(PageContext context) {
        SessionStatisticsInfo statisticsInfo = new SessionStatisticsInfo();
        SessionLog sessionLog = context.getLogger();
        if (sessionLog != null) {
            statisticsInfo.put(sessionLog.getFields());
            statisticsInfo.putExtras(sessionLog.getExtraFields());
        }
        return statisticsInfo;
    }

    public static StackStatisticsInfo createStackStatistics(PageContext context) {
        StackStatisticsInfo stackStatistics = new StackStatisticsInfo();
        // The context's stack goes in first and its current info second.
        stackStatistics.push(context.getStackStatistics());
        StatisticsInfo info = context.getStatisticsInfo();
        stackStatistics.push(info);
        return stackStatistics;
    }

    public static void putSessionSource(Bundle bundle, String sessionSource) {
        bundle.putString("source_sight", sessionSource);
    }
}
