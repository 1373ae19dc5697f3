/*
 * Marks a configuration that is set up through a separate init call.
 */
package com.sina.weibo.wcff.config;

public interface Configurable {
    void init();
}
