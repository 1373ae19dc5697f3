package com.sina.weibochaohua.foundation.base;

/**
 * Base of the screens with a title bar.
 */
public abstract class BaseTitleBarActivity extends BaseActivity2 {
}
