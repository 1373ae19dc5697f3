package com.sina.weibochaohua.foundation.business.base;

/**
 * Marker of a screen's MVP contract (its view, presenter and model interfaces nest inside).
 */
public interface BaseContract {
}
