package com.weibo.abtest.db;

/**
 * Key/value access to the ab_test_config table.
 */
public interface ABConfigDao {

    void insert(ABConfig config);

    ABConfig getConfig(String key);

}
