package com.sina.weibo.wcff.statistics;

import android.content.Intent;

import com.sina.weibo.wcff.statistics.basic.StackStatisticsInfo;

/**
 * Gives access to statistics info and attaches it to intents.
 */
public interface StatisticsAware {

    /**
     * Adds this page's statistics to an intent before it is used to start another page.
     */
    public void attachStatistics(Intent intent);

    public void attachStatisticsForResult(Intent intent, int requestCode);

    /**
     * getStatisticsInfo for current
     *
     * @return
     */
    public StatisticsInfo getStatisticsInfo();

    public StackStatisticsInfo getStatisticsStack();

}
