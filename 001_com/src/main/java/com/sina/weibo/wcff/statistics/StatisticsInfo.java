package com.sina.weibo.wcff.statistics;

import java.io.Serializable;
import java.util.Map;

/**
 * this interface is used for saving one single statistics info.
 */
public interface StatisticsInfo extends Serializable {

    /**
     * In the shown implementation a later put replaces the value already stored under the same
     * key.
     */
    void put(String key, String value);

    void put(Map<String, String> data);

    Map<String, String> getInfo();

    /**
     * get extra info
     *
     * @return
     */
    Map<String, String> getExtras();

    /**
     * Copies the other entry's info and extras into this one.
     */
    void merge(StatisticsInfo statisticsInfo);

}
