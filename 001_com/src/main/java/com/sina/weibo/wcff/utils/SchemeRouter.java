/*
 * Static entry point that forwards a page's scheme to SchemeHelper and returns its boolean result
 * unchanged.
 */
package com.sina.weibo.wcff.utils;

import com.sina.weibo.wcff.PageContext;

/**
 * Opens a scheme from a page.
 */
public final class SchemeRouter {

    private SchemeRouter() {
    }

    public static boolean open(PageContext context, String scheme) {
        return SchemeHelper.openSchemeFromWeiboContext(context, scheme);
    }
}
