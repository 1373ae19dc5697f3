package com.sina.weibochaohua.foundation.contract;

/**
 * 是一个内容的标记
 */
public interface Marker {
}
