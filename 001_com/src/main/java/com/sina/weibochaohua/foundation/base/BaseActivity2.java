package com.sina.weibochaohua.foundation.base;

/**
 * Base of the account screens that build their own title bar.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
