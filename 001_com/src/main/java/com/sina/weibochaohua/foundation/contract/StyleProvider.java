/*
 * Declares a single method through which implementers supply a Style object.
 */
package com.sina.weibochaohua.foundation.contract;

import com.sina.weibochaohua.foundation.view.cellview.Style;

/**
 * 样式提供者
 */

public interface StyleProvider {
    Style provideStyle();
}
