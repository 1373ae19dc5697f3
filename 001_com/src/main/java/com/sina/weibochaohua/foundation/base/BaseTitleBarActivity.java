package com.sina.weibochaohua.foundation.base;

/**
 * A title-bar screen that names its bar titleBarView.
 */
public abstract class BaseTitleBarActivity extends BaseActivity2 {

    protected TitleBar titleBarView;

    @Override
    protected void initTitleBar() {
        // Aliased before super.initTitleBar, so any code that call reaches already sees it set.
        titleBarView = titleBar;
        super.initTitleBar();
    }
}
