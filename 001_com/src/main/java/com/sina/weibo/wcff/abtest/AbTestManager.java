package com.sina.weibo.wcff.abtest;

import java.util.Map;

/**
 * ABTest管理接口
 */
public interface AbTestManager {

    /**
     * 初始化
     */
    void init();

    /**
     * 设置配置项
     *
     * @param field 字段名
     * @param value 字段值
     */
    void setConfig(String field, String value);

    /**
     * 返回所有的配置
     */
    Map<String, String> getConfigs();

    /**
     * Asks for the configuration to be loaded again from the network.
     */
    void refresh();

    void clear();

    void reset();
}
