/*
 * Does nothing when run; it lets the local type yield a handler instead of null.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcff.PageContext;

/**
 * 本地操作，不执行任何处理
 *
 */
public class LocalAction extends BaseAction {

    public LocalAction(PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {
    }
}
