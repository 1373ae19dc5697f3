/*
 * Hands out a registered configuration by its integer type code.
 */
package com.sina.weibo.wcff.config;

public interface ConfigProvider {
    <T extends Configurable> T getConfig(int type);
}
