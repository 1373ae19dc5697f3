package com.sina.weibochaohua.foundation.business.base;

/**
 * A screen's context built from its activity (or another page context): the BaseContext every
 * presenter and task of the screen gets.
 */
public class PageContext extends BaseContext {

    /**
     * Wraps the framework's PageContext; nothing is added here.
     */
    public PageContext(com.sina.weibo.wcff.PageContext context) {
        super(context);
    }
}
