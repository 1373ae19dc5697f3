package com.sina.weibochaohua.foundation.contract;

/**
 * 扩展契约操作
 */
public interface Extension {
}
