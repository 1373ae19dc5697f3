/*
 * Holds one page's statistics as two string maps, main fields and extras, each starting empty. put
 * and putExtras write into them, merge copies both maps of another info over these so incoming
 * values win on shared keys, and the getters return the live maps.
 */
package com.sina.weibo.wcff.statistics.basic;

import com.sina.weibo.wcff.statistics.StatisticsInfo;

import java.util.HashMap;
import java.util.Map;

public class SessionStatisticsInfo implements StatisticsInfo {

    private Map<String, String> mInfo;
    private Map<String, String> mExtras;

    public SessionStatisticsInfo() {
        mInfo = new HashMap<String, String>();
        mExtras = new HashMap<String, String>();
    }

    @Override
    public void put(String key, String value) {
        mInfo.put(key, value);
    }

    @Override
    public void put(Map<String, String> data) {
        mInfo.putAll(data);
    }

    public void putExtras(Map<String, String> extraDatas) {
        mExtras.putAll(extraDatas);
    }

    @Override
    public Map<String, String> getInfo() {
        return mInfo;
    }

    @Override
    public Map<String, String> getExtras() {
        return mExtras;
    }

    @Override
    public void merge(StatisticsInfo statisticsInfo) {
        // A null argument leaves both maps unchanged.
        if (statisticsInfo != null) {
            mInfo.putAll(statisticsInfo.getInfo());
            mExtras.putAll(statisticsInfo.getExtras());
        }
    }
}
