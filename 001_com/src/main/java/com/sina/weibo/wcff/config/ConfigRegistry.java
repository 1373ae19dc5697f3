package com.sina.weibo.wcff.config;

/**
 * Name some callers use for the config lookup service; the registered {@link ConfigProvider}
 * implements it, so the locator returns the same instance under both names.
 */
public interface ConfigRegistry extends ConfigProvider {
}
